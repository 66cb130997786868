// Stand-in for Minecraft's BuiltInRegistries: the block registry as a map from block id to block, filled by the loader.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class BuiltInRegistries {
    /**
     * A plain mutable map of any object, unlike Minecraft's block registry.
     */
    public static final Map<ResourceLocation, Object> BLOCK = new LinkedHashMap<>();
}
