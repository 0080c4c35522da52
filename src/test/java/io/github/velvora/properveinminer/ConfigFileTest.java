/*
 * Checks the config file at config/properveinminer.json. The file is written before the server
 * starts, so the start reads it, fills in the options it lacks and writes it back, and the test
 * then mines under the file's values. A broken or partly null file is left as it was while load
 * falls back to defaults. The joined player and the text read back after the start are kept in
 * static fields for the tests.
 */
package io.github.velvora.properveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** config/properveinminer.json under the folder the game runs in. */
class ConfigFileTest {
    static final Path FILE = Path.of("config", "properveinminer.json");
    static ServerPlayer alex;
    static String written;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(FILE.getParent());
        // Only two settings are given, so the text read back afterwards shows which options the
        // start added.
        Files.writeString(FILE, "{\"activation\": \"always\", \"ores\": {\"max_blocks\": 2}}");
        alex = Host.server().join("Alex");
        written = Files.readString(FILE);
    }

    @Test
    void theStartFillsInMissingOptionsAndTheFilesValuesTakeEffect() {
        assertTrue(written.contains("\"protect_tool\": true") && written.contains("\"require_leaves\": true"), written);
        assertTrue(written.contains("\"max_blocks\": 2,"), written);
        alex.setShiftKeyDown(true);
        // Activation is always, so sneaking still mines, and the cap of 2 counts the broken ore:
        // two of the four go and 2 remain.
        assertEquals(2, Host.mine(alex, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
    }

    @Test
    void aBrokenFileStaysAsItWasAndTheDefaultsAreUsed() throws IOException {
        // A cut-off JSON text: load falls back to the default of 128 ore blocks and does not write
        // over the file.
        Files.writeString(FILE, "{\"ores\": {\"max_blocks\": ");
        assertEquals(128, PvmConfig.load().ores.max_blocks);
        assertEquals("{\"ores\": {\"max_blocks\": ", Files.readString(FILE));
        // A null trees section also gives the defaults for that section, here 256 tree blocks.
        Files.writeString(FILE, "{\"trees\": null}");
        assertEquals(256, PvmConfig.load().trees.max_blocks);
    }
}
