/*
 * Mod entry point: the constructor attaches an empty common-setup listener to the mod event bus,
 * then uses reflection to print each declared method of TagLoader with its parameter types.
 */
package com.lanbenor.moretree;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.tags.TagLoader;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod(TpMoreTree.MODID)
public class TpMoreTree {
    public static final String MODID = "tp_more_tree";

    public TpMoreTree(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        
        // Debug output: lists the declared methods of TagLoader
        try {
            // Any reflection exception is only printed, so construction of the mod continues.
            for (Method m : TagLoader.class.getDeclaredMethods()) {
                System.out.println("[TP_DEBUG] TAGLOADER METHOD: " + m.getName() + " params: " + Arrays.toString(m.getParameterTypes()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }
}
