/* Stand-in of NeoForge / FML (named in README.md): only what the mod and the stand-in starts call. */
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
