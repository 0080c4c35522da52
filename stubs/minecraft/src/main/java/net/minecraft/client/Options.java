/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client;

public class Options {
    public final KeyMapping[] keyMappings;

    public Options(KeyMapping[] keyMappings) {
        this.keyMappings = keyMappings;
    }
}
