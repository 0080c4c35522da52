/*
 * Drives a client through its text input commands (world, leave, key, click, type and config) and
 * checks the mod's toggle keys, overlay and settings screen against the server and the config
 * file. The two public methods are also run by the NeoForge client test, which sets mc itself. One
 * client is shared by all tests and set once before them.
 */
package io.github.velvora.properveinminer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.velvora.properveinminer.Host;
import io.github.velvora.properveinminer.PlayerToggles;
import io.github.velvora.properveinminer.ProperVeinMiner;
import io.github.velvora.properveinminer.PvmConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's jobs, played through the stand-in client's input as a player gives it. */
public class ClientTest {
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = Host.client();
    }

    static String message(int widget) {
        // The label of the widget at that index on the screen now open.
        return mc.screen.widgets().get(widget).getMessage().getString();
    }

    /** The toggle key, in a world: both kinds off, the overlay says so, and the server's next ore breaks alone. */
    public static void toggleKeyTellsTheServer() {
        // The mod's keys have to be among the options' key mappings.
        assertTrue(List.of(mc.options.keyMappings).containsAll(List.of(ClientToggles.keys())));
        mc.input("world");
        // Both kinds start on, so the toggle key turns both off; the tick after it shows the
        // overlay.
        mc.input("key 53");
        mc.tick();
        assertEquals("Vein mining: ores Off, trees Off", mc.player.overlay.getString());
        ServerPlayer player = mc.getConnection().player;
        // Host.mine places blocks in Host.level, so it is pointed at the integrated server's
        // overworld first.
        Host.level = mc.getSingleplayerServer().overworld();
        // The server got the toggle: only the first ore breaks and 2 remain.
        assertEquals(2, Host.mine(player, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        mc.input("leave");
        mc.input("world");
        // The server drops toggles on leave, so ores being off here shows the client sent its
        // state again on joining.
        assertFalse(PlayerToggles.ores(mc.getConnection().player));
        mc.input("key 53");
        mc.tick();
        // With both off, the toggle key turns both on.
        assertTrue(PlayerToggles.ores(mc.getConnection().player) && PlayerToggles.trees(mc.getConnection().player));
        mc.input("leave");
    }

    /** The settings screen from the mod list: edits stay in the screen until Done, and survive the key binds. */
    public static void settingsScreenAppliesItsEditsOnDone() throws Exception {
        PvmConfig config = new PvmConfig();
        config.ores.max_blocks = 24;
        config.trees.max_blocks = 5000;
        // The screen shows 16 and 1024 below, not the values set here.
        ProperVeinMiner.apply(config);
        Screen title = mc.screen;
        mc.input("config properveinminer");
        assertEquals("Max blocks: 16", message(10));
        assertEquals("Max blocks: 1024", message(11));
        assertEquals("Stop before the tool's last durability point, so it never breaks.", mc.screen.widgets().get(3).getTooltip().message().getString());
        // Widget 3 flips protect_tool and widget 20 takes the excluded-blocks text; neither
        // reaches the config before Done.
        mc.input("click 3");
        mc.input("click 20");
        // The blank entry and the trailing comma are dropped and spaces trimmed, giving the two
        // ids checked below.
        mc.input("type minecraft:coal_ore, ,minecraft:dirt,");
        assertTrue(ProperVeinMiner.config().protect_tool);
        Screen settings = mc.screen;
        // Widget 23 opens the key binds; leaving them returns to the same settings screen with its
        // edit kept.
        mc.input("click 23");
        assertInstanceOf(KeyBindsScreen.class, mc.screen);
        mc.input("key 256");
        assertSame(settings, mc.screen);
        assertEquals("Protect tool: Off", message(3));
        // Widget 24 is Done: it applies the edits, saves the file and returns to the screen that
        // was open before.
        mc.input("click 24");
        assertSame(title, mc.screen);
        assertFalse(ProperVeinMiner.config().protect_tool);
        assertEquals(List.of("minecraft:coal_ore", "minecraft:dirt"), ProperVeinMiner.config().ores.excluded_blocks);
        assertTrue(Files.readString(Path.of("config", "properveinminer.json")).contains("\"minecraft:dirt\""));
    }

    @Test
    void toggleKeys() {
        toggleKeyTellsTheServer();
    }

    @Test
    void settingsScreen() throws Exception {
        settingsScreenAppliesItsEditsOnDone();
    }

    @Test
    void theToggleKeyTurnsBothOffWhileEitherIsOnAndAPerKindKeyFlipsOneOnceBound() {
        ClientToggles.send(); // No connection yet: nothing is sent.
        mc.input("world");
        // Binds the per-kind key in row 1 of the key binds screen to key 79, then presses it in
        // the world: only ores flip off.
        mc.setScreen(new KeyBindsScreen(null, mc.options));
        mc.input("click 1");
        mc.input("key 79");
        mc.setScreen(null);
        mc.input("key 79");
        mc.tick();
        assertEquals("Vein mining: ores Off, trees On", mc.player.overlay.getString());
        // With either kind on, the toggle key turns both off; pressed again, it turns both on.
        mc.input("key 53");
        mc.tick();
        assertFalse(ClientToggles.ores() || ClientToggles.trees());
        mc.input("key 53");
        mc.tick();
        assertTrue(ClientToggles.ores() && ClientToggles.trees());
        mc.input("leave");
    }
}
