/*
 * Checks the data pack that the mod writes to disk and registers. Each test starts with no pack
 * folder, starts the mod through LoaderExample on a fresh bus, posts AddPackFindersEvent for one
 * pack type, and then reads the generated files. The block registry is filled once for the class
 * with mymod logs, wood, stems, hyphae and leaves, plus three ids that must stay out of the
 * output. The first two tests check which ids reach the tags, fall functions and predicates, and
 * the order of the commands; the third checks that client resources and a failed write register no
 * pack.
 */
package com.lanbenor.moretree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatapackGeneratorTest {
    /**
     * The folder the tests expect the generated pack in; they read from it and delete it directly.
     */
    private static final Path PACK = FMLPaths.CONFIGDIR.get().resolve("tp_more_tree_datapack");

    /**
     * Runs once per class, so every test sees the same eight ids; the expected logs.json lists the
     * mymod ids in the order they are put here.
     */
    @BeforeAll
    static void registerBlocks() {
        for (String id : List.of("mymod:oak_log", "mymod:oak_wood", "mymod:glow_stem", "mymod:glow_hyphae",
                "mymod:oak_leaves", "minecraft:birch_log", "atimber:test_log", "mymod:oak_planks")) {
            BuiltInRegistries.BLOCK.put(ResourceLocation.parse(id), id);
        }
    }

    /**
     * Removes the pack a previous test left behind, so each test's assertions only see what its
     * own run wrote.
     */
    @BeforeEach
    void removePack() throws IOException {
        if (Files.exists(PACK)) {
            try (Stream<Path> files = Files.walk(PACK)) {
                // Reverse order puts children ahead of their parents, so each directory is already
                // empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    private static List<String> packIds(PackType type) {
        // Each call starts a new bus, so the mod is constructed and set up again before packs are
        // gathered.
        return LoaderExample.gatherPacks(LoaderExample.start(), type).stream().map(Pack::getId).toList();
    }

    private static String read(String file) throws IOException {
        return Files.readString(PACK.resolve(file));
    }

    @Test
    void writesAndRegistersThePackForModdedLogsAndLeaves() throws IOException {
        assertEquals(List.of("tp_more_tree_generated"), packIds(PackType.SERVER_DATA));

        // Of the eight ids, only the four mymod log and stem blocks appear, in registration order;
        // birch_log, test_log and oak_planks are left out.
        assertEquals("{\"replace\":false,\"values\":[\"mymod:oak_log\",\"mymod:oak_wood\",\"mymod:glow_stem\",\"mymod:glow_hyphae\"]}",
                read("data/atimber/tags/block/logs.json"));
        assertEquals("{\"replace\":false,\"values\":[\"mymod:oak_leaves\"]}", read("data/minecraft/tags/block/leaves.json"));
        assertTrue(read("data/atimber/function/fall/logs/mymod/glow_hyphae.mcfunction")
                .contains("summon falling_block ~ ~ ~ {BlockState:{Name:\"mymod:glow_hyphae\"}"));
        assertTrue(read("data/atimber/function/fall/leaves/mymod/oak_leaves.mcfunction")
                .contains("summon falling_block ~ ~ ~ {BlockState:{Name:\"mymod:oak_leaves\",Properties:{persistent:\"false\"}}"));
        assertTrue(read("data/atimber/function/tree/stem/logtype/type.mcfunction")
                .contains("execute if block ~ ~ ~ mymod:oak_wood run summon marker"));
        // The id sits inside an escaped string in the predicate JSON, so the file holds \" around
        // it.
        assertTrue(read("data/atimber/predicate/item/log.json").contains("id:\\\"mymod:glow_stem\\\""));
        assertTrue(read("data/atimber/predicate/item/leaves.json").contains("id:\\\"mymod:oak_leaves\\\""));
        for (String file : List.of("data/atimber/function/fall/logs.mcfunction", "data/atimber/function/tree/stem/logtype/type.mcfunction",
                "data/atimber/predicate/item/log.json", "data/atimber/predicate/item/leaves.json")) {
            String content = read(file);
            assertFalse(content.contains("birch_log") || content.contains("test_log") || content.contains("oak_planks"), file);
        }
        assertFalse(Files.exists(PACK.resolve("data/atimber/function/fall/logs/minecraft")));
    }

    @Test
    void dispatchAndTypeFunctionsKeepTheirOrder() throws IOException {
        // The pack ids are ignored here; the call only makes the pack get written.
        packIds(PackType.SERVER_DATA);

        for (String kind : List.of("logs", "leaves")) {
            String fall = read("data/atimber/function/fall/" + kind + ".mcfunction").strip();
            assertTrue(fall.endsWith("kill @s"), fall);
            // The first and last positions match only if kill @s occurs exactly once.
            assertEquals(fall.indexOf("kill @s"), fall.lastIndexOf("kill @s"), fall);
            // The block must be cleared before the per-namespace function is called.
            assertTrue(fall.indexOf("setblock ~ ~ ~ air") < fall.indexOf("run function atimber:fall/" + kind + "/mymod/"), fall);
        }
        String leafType = read("data/atimber/function/tree/stem/leaves/leavetype/type.mcfunction");
        int leafMarker = leafType.indexOf("execute if block ~ ~ ~ mymod:oak_leaves run summon marker");
        // The modded leaf check has to come before the generic #leaves check.
        assertTrue(leafMarker >= 0 && leafMarker < leafType.indexOf("execute if block ~ ~ ~ #leaves[distance=1]"), leafType);
    }

    @Test
    void otherPackTypesAndFailuresRegisterNothing() throws IOException {
        assertEquals(List.of(), packIds(PackType.CLIENT_RESOURCES));
        assertFalse(Files.exists(PACK));

        Files.createDirectories(PACK.getParent());
        // A plain file at the pack's path stops the folder from being created, which the test
        // expects to show up as FileAlreadyExistsException.
        Files.writeString(PACK, "a file where the pack's folder should be");
        PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard error with autoflush, so the failure message can be searched
        // afterwards.
        System.setErr(new PrintStream(printed, true));
        try {
            assertEquals(List.of(), packIds(PackType.SERVER_DATA));
        } finally {
            // Restores standard error and removes the blocking file even when the assertion fails.
            System.setErr(stderr);
            Files.delete(PACK);
        }
        assertTrue(printed.toString().contains("[TP_MORE_TREE] Failed to generate dynamic datapack!"), printed.toString());
        assertTrue(printed.toString().contains("FileAlreadyExistsException"), printed.toString());
    }
}
