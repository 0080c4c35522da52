/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Every character is 6 pixels wide. */
public class Font {
    public static final int CHAR = 6;

    public int width(Component text) {
        return text.getString().length() * CHAR;
    }
}
