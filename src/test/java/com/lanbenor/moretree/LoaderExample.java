package com.lanbenor.moretree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/** Does the game loader's part for this mod: registers the block ids given, starts the mod and prints the ids of the server data packs that it adds. */
public class LoaderExample {

    /**
     * Registers the ids in the order given, before the mod starts, as the tests do.
     */
    public static void main(String[] args) {
        for (String id : args) {
            BuiltInRegistries.BLOCK.put(ResourceLocation.parse(id), id);
        }
        for (Pack pack : gatherPacks(start(), PackType.SERVER_DATA)) {
            System.out.println(pack.getId());
        }
    }

    /** Constructs the mod on a new mod bus and posts the common setup. */
    static IEventBus start() {
        IEventBus modBus = BusBuilder.builder().build();
        new TpMoreTree(modBus, new ModContainer());
        modBus.register(DatapackGenerator.class); // what the @EventBusSubscriber(bus = MOD) scan does
        modBus.post(new FMLCommonSetupEvent());
        return modBus;
    }

    /** Posts AddPackFindersEvent for one pack type and loads the packs of the sources that it gathered. */
    static List<Pack> gatherPacks(IEventBus modBus, PackType type) {
        List<RepositorySource> sources = new ArrayList<>();
        // Listeners only collect sources during the post. Their packs are loaded after it returns,
        // in the order the sources were added.
        modBus.post(new AddPackFindersEvent(type, sources::add));
        List<Pack> packs = new ArrayList<>();
        sources.forEach(source -> source.loadPacks(packs::add));
        return packs;
    }
}
