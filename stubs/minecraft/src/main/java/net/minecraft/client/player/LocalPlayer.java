/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    /** The message shown above the hotbar now. */
    public Component overlay;

    public void sendOverlayMessage(Component message) {
        overlay = message;
        System.out.println("[overlay] " + message.getString());
    }
}
