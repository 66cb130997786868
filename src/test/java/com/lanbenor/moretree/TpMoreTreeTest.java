/*
 * Checks that the mod starts on a real event bus and that its mod id matches in the @Mod value,
 * the generator's subscriber annotation and the mods.toml manifest.
 */
package com.lanbenor.moretree;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import org.junit.jupiter.api.Test;

class TpMoreTreeTest {

    @Test
    void startsOnARealBusUnderTheModIdThatItsManifestDeclares() throws Exception {
        // Constructing the mod, registering the generator and posting common setup must not throw.
        assertDoesNotThrow(LoaderExample::start);

        assertEquals(TpMoreTree.MODID, TpMoreTree.class.getAnnotation(Mod.class).value());
        EventBusSubscriber subscriber = DatapackGenerator.class.getAnnotation(EventBusSubscriber.class);
        assertEquals(TpMoreTree.MODID, subscriber.modid());
        assertEquals(EventBusSubscriber.Bus.MOD, subscriber.bus());
        // The manifest is read from the classpath as UTF-8, and the test looks for the exact
        // modId="…" entry.
        try (InputStream manifest = TpMoreTree.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            String toml = new String(manifest.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(toml.contains("modId=\"" + TpMoreTree.MODID + "\""), toml);
        }
    }
}
