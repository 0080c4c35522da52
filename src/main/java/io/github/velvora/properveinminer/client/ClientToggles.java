/*
 * Holds the client's ore and tree vein-mining switches and flips them from key presses or a direct
 * call. After each change it sends both flags to the server and shows their state above the
 * hotbar. tick must run every client tick and does nothing until a player exists. Several presses
 * consumed in one tick still give a single send and a single message.
 */
package io.github.velvora.properveinminer.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.velvora.properveinminer.ProperVeinMiner;
import io.github.velvora.properveinminer.TogglePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The keys that switch vein mining for ores and trees on and off. */
public final class ClientToggles {

    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(ProperVeinMiner.id(ProperVeinMiner.MOD_ID, "main"));

    /**
     * Bound to key 5 by default, while the two single-kind keys start unbound.
     */
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.properveinminer.toggle",
            InputConstants.KEY_5,
            CATEGORY);

    public static final KeyMapping TOGGLE_ORES = new KeyMapping(
            "key.properveinminer.toggle_ores", InputConstants.UNKNOWN.getValue(), CATEGORY);
    public static final KeyMapping TOGGLE_TREES = new KeyMapping(
            "key.properveinminer.toggle_trees", InputConstants.UNKNOWN.getValue(), CATEGORY);

    /**
     * Both switches start on when the class loads.
     */
    private static boolean ores = true;
    private static boolean trees = true;

    private ClientToggles() {}

    public static KeyMapping[] keys() {
        return new KeyMapping[] {TOGGLE, TOGGLE_ORES, TOGGLE_TREES};
    }

    public static void tick(Minecraft mc) {
        if (mc.player == null) return;

        // Each loop drains every click queued since the last tick, so two presses of one key flip
        // its flag twice. changed merges all of them into one send and one message.
        boolean changed = false;
        while (TOGGLE.consumeClick()) {
            toggleBoth();
            changed = true;
        }
        while (TOGGLE_ORES.consumeClick()) {
            ores = !ores;
            changed = true;
        }
        while (TOGGLE_TREES.consumeClick()) {
            trees = !trees;
            changed = true;
        }
        if (changed) {
            send();
            overlay(mc, PvmConfigScreen.tr("properveinminer.status", state(ores), state(trees)));
        }
    }

    /** Both off if either is still on, so one press turns the whole mod on or off. */
    static void toggleBoth() {
        // Example: ores on and trees off gives on = false, so both turn off. Both turn on only
        // when both were already off.
        boolean on = !ores && !trees;
        ores = on;
        trees = on;
    }

    /** The same as pressing the toggle key. */
    public static void pressToggle(Minecraft mc) {
        toggleBoth();
        send();
        overlay(mc, PvmConfigScreen.tr("properveinminer.status", state(ores), state(trees)));
    }

    private static Component state(boolean on) {
        return PvmConfigScreen.tr(on ? "properveinminer.on" : "properveinminer.off");
    }

    private static void overlay(Minecraft mc, Component message) {
        mc.player.sendOverlayMessage(message);
    }

    /**
     * Sends the current pair of flags together, whichever one changed.
     */
    public static void send() {
        ClientNetwork.send(new TogglePayload(ores, trees));
    }

    public static boolean ores() {
        return ores;
    }

    public static boolean trees() {
        return trees;
    }
}
