package io.github.velvora.properveinminer.client;

import io.github.velvora.properveinminer.ProperVeinMiner;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;

/** Opens the settings screen by itself so its layout can be checked, then stops the game. */
public final class ScreenshotScene {

    private static boolean enabled;
    /**
     * -1 means waiting for the title screen; from 0 it counts client ticks.
     */
    private static int tick = -1;

    private ScreenshotScene() {}

    public static void enable() {
        enabled = true;
    }

    public static void tick(Minecraft mc) {
        if (!enabled) return;

        if (tick < 0) {
            // Wait for the title screen before opening anything
            if (Screens.current(mc) instanceof TitleScreen) tick = 0;
            return;
        }

        tick++;
        // Opens at 20, screenshots at 60, checks at 70 and stops at 80; each step relies on the
        // screen opened earlier still being current.
        if (tick == 20) {
            Screens.open(mc, new PvmConfigScreen(Screens.current(mc)));
        } else if (tick == 60) {
            shot(mc, "pvm_config");
        } else if (tick == 70) {
            // Verifies that the toggle key is registered and the settings screen is open
            boolean keys = Arrays.asList(mc.options.keyMappings).contains(ClientToggles.TOGGLE);
            // Reports FAIL if anything replaced the settings screen between ticks 20 and 70.
            boolean screen = Screens.current(mc) instanceof PvmConfigScreen;
            ProperVeinMiner.LOGGER.info("[PVM client] {} keys registered: {}, settings screen open: {} (Minecraft {})",
                    keys && screen ? "PASS" : "FAIL", keys, screen, ProperVeinMiner.MINECRAFT);
        } else if (tick == 80) {
            mc.stop();
        }
    }

    private static void shot(Minecraft mc, String name) {
        Screenshot.grab(mc, name, false);
    }
}
