/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.networking.v1;

/** The stand-in sends nothing through it: join events hand on null. */
public interface PacketSender {}
