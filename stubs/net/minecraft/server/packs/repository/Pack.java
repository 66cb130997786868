// Stand-in for Minecraft's Pack: a pack whose pack.mcmeta has been read.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public class Pack {
    public enum Position {
        TOP
    }

    private final PackLocationInfo location;

    private Pack(PackLocationInfo location) {
        this.location = location;
    }

    /** Reads the pack's pack.mcmeta; null where it is missing or has no "pack" section. */
    public static Pack readMetaAndCreate(PackLocationInfo location, PathPackResources.PathResourcesSupplier resources,
            PackType type, PackSelectionConfig selectionConfig) {
        try {
            String mcmeta = Files.readString(resources.content().resolve("pack.mcmeta"));
            return JsonParser.parseString(mcmeta).getAsJsonObject().has("pack") ? new Pack(location) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }
}
