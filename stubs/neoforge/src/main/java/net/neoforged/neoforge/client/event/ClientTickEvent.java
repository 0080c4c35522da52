/* Stand-in of NeoForge / FML (named in README.md): only what the mod and the stand-in starts call. */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {}
}
