// Stand-in for Minecraft's PackType: resource packs for the client, data packs for the server.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
