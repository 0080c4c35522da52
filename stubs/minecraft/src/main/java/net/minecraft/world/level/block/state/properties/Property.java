/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.level.block.state.properties;

/** A block state property with its name and the value a block's default state has. */
public record Property<T>(String name, T defaultValue) {}
