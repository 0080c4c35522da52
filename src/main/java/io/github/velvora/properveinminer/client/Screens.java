package io.github.velvora.properveinminer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opening a screen on the client, and the screen now open. */
final class Screens {

    private Screens() {}

    static void open(Minecraft mc, Screen screen) {
        mc.setScreen(screen);
    }

    static Screen current(Minecraft mc) {
        return mc.screen;
    }
}
