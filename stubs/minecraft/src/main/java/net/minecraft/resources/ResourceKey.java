/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {}
