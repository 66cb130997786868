// Stand-in for Minecraft's TagLoader: the class alone; the mod only lists its methods.
package net.minecraft.tags;

public class TagLoader {
}
