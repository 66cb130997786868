/*
 * Builds a server datapack on disk from the block registry and registers it as a built-in pack. On
 * the server-data pack-finder event, the handler calls generateDatapack. That method sorts each
 * non-vanilla, non-atimber block id into log and leaf lists by path suffix. It then writes tag
 * files, per-block mcfunction files, dispatch functions and item predicates, filling text
 * templates read from the mod jar. The handler wraps the folder as a Pack placed at the top and
 * marked required; any exception in generation or registration is caught and printed, and then no
 * pack is added.
 */
package com.lanbenor.moretree;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Subscribing on the mod bus lets the static handler receive AddPackFindersEvent without manual
 * registration.
 */
@EventBusSubscriber(modid = TpMoreTree.MODID, bus = EventBusSubscriber.Bus.MOD)
public class DatapackGenerator {

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The event also fires for client resources; only server data gets this pack, since
        // everything it writes is tags, functions and predicates.
        if (event.getPackType() == PackType.SERVER_DATA) {
            // The folder sits under the config directory and its files are overwritten in place on
            // each server-data pack search.
            Path packPath = FMLPaths.CONFIGDIR.get().resolve("tp_more_tree_datapack");
            try {
                generateDatapack(packPath);
                
                PackLocationInfo packInfo = new PackLocationInfo(
                        "tp_more_tree_generated",
                        Component.literal("TP More Tree Generated Physics"),
                        PackSource.BUILT_IN,
                        Optional.empty());
                
                // Required, placed at TOP and not fixed in position, so its functions take
                // precedence over same-named ones in packs below it.
                PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);
                
                // Reads back the pack.mcmeta written a moment earlier; the null check below covers
                // the case where no pack is produced, and then nothing is registered.
                Pack pack = Pack.readMetaAndCreate(
                        packInfo,
                        new PathPackResources.PathResourcesSupplier(packPath),
                        PackType.SERVER_DATA,
                        selectionConfig
                );
                
                if (pack != null) {
                    // The lambda captures this one Pack instance, so every later repository scan
                    // is handed the same object.
                    event.addRepositorySource(consumer -> consumer.accept(pack));
                    System.out.println("[TP_MORE_TREE] Successfully registered dynamic datapack with physics!");
                }
            } catch (Exception e) {
                System.err.println("[TP_MORE_TREE] Failed to generate dynamic datapack!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the whole pack under root in a fixed order: pack.mcmeta, both tags, per-block
     * functions, dispatch and type functions, then predicates. An empty registry match still
     * writes every file, just with no per-block entries.
     */
    private static void generateDatapack(Path root) throws Exception {
        List<ResourceLocation> logs = new ArrayList<>();
        List<ResourceLocation> leaves = new ArrayList<>();

        // Collect modded log-like and leaf blocks by their registry path suffix
        for (ResourceLocation rl : BuiltInRegistries.BLOCK.keySet()) {
            // Vanilla and atimber blocks are skipped, so the generated dispatch covers other
            // namespaces only.
            if (rl.getNamespace().equals("minecraft") || rl.getNamespace().equals("atimber")) continue;
            String path = rl.getPath();
            // A path is a log if it ends with any of the four suffixes, otherwise a leaf if it
            // ends with _leaves; e.g. mymod:cherry_wood goes to logs, mymod:cherry_leaves to
            // leaves, mymod:cherry_planks to neither.
            if (path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae")) {
                logs.add(rl);
            } else if (path.endsWith("_leaves")) {
                leaves.add(rl);
            }
        }

        Files.createDirectories(root);
        
        JsonObject mcmeta = new JsonObject();
        JsonObject pack = new JsonObject();
        // pack_format is a fixed literal here; readMetaAndCreate reads it back from this file.
        pack.addProperty("pack_format", 48);
        pack.addProperty("description", "TP More Tree Generated Physics");
        mcmeta.add("pack", pack);
        Files.writeString(root.resolve("pack.mcmeta"), mcmeta.toString(), StandardCharsets.UTF_8);

        Path logsTagsDir = root.resolve("data/atimber/tags/block");
        Files.createDirectories(logsTagsDir);
        // With replace false, these ids are merged into atimber's logs tag rather than replacing
        // its other entries.
        Files.writeString(logsTagsDir.resolve("logs.json"), generateTagJson(logs), StandardCharsets.UTF_8);

        Path mcTagsDir = root.resolve("data/minecraft/tags/block");
        Files.createDirectories(mcTagsDir);
        // Leaves are added to the vanilla minecraft:leaves tag, so the #leaves checks in the
        // templates also match them.
        Files.writeString(mcTagsDir.resolve("leaves.json"), generateTagJson(leaves), StandardCharsets.UTF_8);

        // Every template is read once before the loops; a missing one throws and aborts
        // generation, and the handler catches it.
        String logTemplate = readTemplate("/data/tp_more_tree/templates/log.mcfunction");
        String leafTemplate = readTemplate("/data/tp_more_tree/templates/leaves.mcfunction");
        String logTypeBase = readTemplate("/data/tp_more_tree/templates/logtype_type.mcfunction");
        String leafTypeBase = readTemplate("/data/tp_more_tree/templates/leavetype_type.mcfunction");
        String logsBase = readTemplate("/data/tp_more_tree/templates/logs.mcfunction");
        String leavesBase = readTemplate("/data/tp_more_tree/templates/leaves_base.mcfunction");

        // The trailing "kill @s" is stripped here and re-appended after the per-block dispatch lines
        StringBuilder logTypeBuilder = new StringBuilder(logTypeBase).append("\n");
        // replace strips every occurrence of kill @s in the template, not only the last one.
        StringBuilder logsBuilder = new StringBuilder(logsBase.replace("kill @s", ""));
        StringBuilder leavesBuilder = new StringBuilder(leavesBase.replace("kill @s", ""));
        StringBuilder leaveTypeBuilder = new StringBuilder();

        for (ResourceLocation log : logs) {
            String id = log.toString();
            // The marker joins namespace and path with an underscore, e.g. mymod:oak_log gives
            // mymod_oak_log; the summon tags and the dispatch selector both use this string and
            // must match.
            String marker = log.getNamespace() + "_" + log.getPath();
            // Adds a check that summons a marker tagged with this block's marker name when the
            // block at the current position is this log.
            logTypeBuilder.append("execute if block ~ ~ ~ ").append(id)
                .append(" run summon marker ~ ~ ~ {NoGravity:1b,Invulnerable:1b,Tags:[\"atimber.marker\",\"atimber.marker.log\",\"atimber.marker.").append(marker).append("\"]}\n");
            // Routes a marker carrying this tag to the per-block function at
            // fall/logs/namespace/path, the same path written below.
            logsBuilder.append("execute as @s[tag=atimber.marker.").append(marker).append("] run function atimber:fall/logs/")
                .append(log.getNamespace()).append("/").append(log.getPath()).append("\n");

            // Fills {BLOCK_ID} with the full id and {BLOCK_MARKER} with the marker, e.g.
            // mymod:oak_log and mymod_oak_log.
            String content = logTemplate.replace("{BLOCK_ID}", id).replace("{BLOCK_MARKER}", marker);
            // The file path mirrors the function id used in the dispatch line, so the call
            // resolves to this file.
            Path p = root.resolve("data/atimber/function/fall/logs/" + log.getNamespace() + "/" + log.getPath() + ".mcfunction");
            Files.createDirectories(p.getParent());
            Files.writeString(p, content, StandardCharsets.UTF_8);
        }

        // Mirrors the log loop, but the leaf checks go into leaveTypeBuilder, which starts empty
        // because it is spliced into the template later.
        for (ResourceLocation leaf : leaves) {
            String id = leaf.toString();
            String marker = leaf.getNamespace() + "_" + leaf.getPath();
            leaveTypeBuilder.append("execute if block ~ ~ ~ ").append(id)
                .append(" run summon marker ~ ~ ~ {NoGravity:1b,Invulnerable:1b,Tags:[\"atimber.marker\",\"atimber.marker.leaves\",\"atimber.marker.").append(marker).append("\"]}\n");
            leavesBuilder.append("execute as @s[tag=atimber.marker.").append(marker).append("] run function atimber:fall/leaves/")
                .append(leaf.getNamespace()).append("/").append(leaf.getPath()).append("\n");

            String content = leafTemplate.replace("{BLOCK_ID}", id).replace("{BLOCK_MARKER}", marker);
            Path p = root.resolve("data/atimber/function/fall/leaves/" + leaf.getNamespace() + "/" + leaf.getPath() + ".mcfunction");
            Files.createDirectories(p.getParent());
            Files.writeString(p, content, StandardCharsets.UTF_8);
        }
        
        // kill @s comes after all dispatch lines, so the marker runs its per-block function before
        // it is removed.
        leavesBuilder.append("\nkill @s\n");
        logsBuilder.append("\nkill @s\n");

        // Log checks are appended after the base template, while leaf checks are inserted before
        // the template's generic fallback.
        Path logTypeFile = root.resolve("data/atimber/function/tree/stem/logtype/type.mcfunction");
        Files.createDirectories(logTypeFile.getParent());
        Files.writeString(logTypeFile, logTypeBuilder.toString(), StandardCharsets.UTF_8);

        // Insert the specific leaf checks ahead of the generic #leaves fallback
        String leavesTypeContent = leafTypeBase.replace("execute if block ~ ~ ~ #leaves[distance=1]",
                leaveTypeBuilder.toString() + "\nexecute if block ~ ~ ~ #leaves[distance=1]");
        // If the template lacks that exact fallback line, replace changes nothing and the specific
        // leaf checks are not included.
        Path leavesTypeFile = root.resolve("data/atimber/function/tree/stem/leaves/leavetype/type.mcfunction");
        Files.createDirectories(leavesTypeFile.getParent());
        Files.writeString(leavesTypeFile, leavesTypeContent, StandardCharsets.UTF_8);

        Path logsFile = root.resolve("data/atimber/function/fall/logs.mcfunction");
        Files.createDirectories(logsFile.getParent());
        Files.writeString(logsFile, logsBuilder.toString(), StandardCharsets.UTF_8);

        Path leavesFile = root.resolve("data/atimber/function/fall/leaves.mcfunction");
        Files.createDirectories(leavesFile.getParent());
        Files.writeString(leavesFile, leavesBuilder.toString(), StandardCharsets.UTF_8);
        
        
        String predLogBase = readTemplate("/data/tp_more_tree/templates/predicate_log.json");
        String predLeavesBase = readTemplate("/data/tp_more_tree/templates/predicate_leaves.json");

        // A template without a terms array gets an empty one attached, so the loops below always
        // have an array to add to.
        JsonObject predLog = JsonParser.parseString(predLogBase).getAsJsonObject();
        JsonArray logTerms = predLog.getAsJsonArray("terms");
        if (logTerms == null) { logTerms = new JsonArray(); predLog.add("terms", logTerms); }

        JsonObject predLeaves = JsonParser.parseString(predLeavesBase).getAsJsonObject();
        JsonArray leavesTerms = predLeaves.getAsJsonArray("terms");
        if (leavesTerms == null) { leavesTerms = new JsonArray(); predLeaves.add("terms", leavesTerms); }

        // Each block adds an entity_properties term matching an item entity holding exactly one of
        // that block with Age 0s, e.g. nbt {Item:{id:"mymod:oak_log",count:1},Age:0s}.
        for (ResourceLocation log : logs) {
            JsonObject term = new JsonObject();
            term.addProperty("condition", "minecraft:entity_properties");
            term.addProperty("entity", "this");
            JsonObject predicate = new JsonObject();
            predicate.addProperty("type", "minecraft:item");
            predicate.addProperty("nbt", "{Item:{id:\"" + log.toString() + "\",count:1},Age:0s}");
            term.add("predicate", predicate);
            logTerms.add(term);
        }
        for (ResourceLocation leaf : leaves) {
            JsonObject term = new JsonObject();
            term.addProperty("condition", "minecraft:entity_properties");
            term.addProperty("entity", "this");
            JsonObject predicate = new JsonObject();
            predicate.addProperty("type", "minecraft:item");
            predicate.addProperty("nbt", "{Item:{id:\"" + leaf.toString() + "\",count:1},Age:0s}");
            term.add("predicate", predicate);
            leavesTerms.add(term);
        }

        Path logPredicateFile = root.resolve("data/atimber/predicate/item/log.json");
        Files.createDirectories(logPredicateFile.getParent());
        Files.writeString(logPredicateFile, predLog.toString(), StandardCharsets.UTF_8);
        
        Path leavesPredicateFile = root.resolve("data/atimber/predicate/item/leaves.json");
        Files.createDirectories(leavesPredicateFile.getParent());
        Files.writeString(leavesPredicateFile, predLeaves.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Returns a tag body with replace false and the ids in list order; an empty list gives an
     * empty values array.
     */
    private static String generateTagJson(List<ResourceLocation> list) {
        JsonObject obj = new JsonObject();
        obj.addProperty("replace", false);
        JsonArray values = new JsonArray();
        for (ResourceLocation rl : list) {
            values.add(rl.toString());
        }
        obj.add("values", values);
        return obj.toString();
    }

    /**
     * Loads a classpath resource by absolute path as UTF-8; a null stream becomes a
     * RuntimeException naming the path, and try-with-resources closes the stream once it is read.
     */
    private static String readTemplate(String path) throws Exception {
        try (InputStream is = DatapackGenerator.class.getResourceAsStream(path)) {
            if (is == null) {
                throw new RuntimeException("Template not found: " + path);
            }
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
