/*
 * Starts a client with the screenshot property, ticks it until it stops by itself, and checks the
 * PASS line in the log and that the screenshot file was written during this run. run is shared
 * with the NeoForge test.
 */
package io.github.velvora.properveinminer.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.velvora.properveinminer.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

public class ScreenshotTest {
    /** A client started with -Dpvm.screenshots opens the settings screen, saves screenshots/pvm_config.png, says PASS and stops. */
    public static void run() throws Exception {
        System.setProperty("pvm.screenshots", "");
        // One second of slack, so a file time rounded down to the second still counts as written
        // during this run.
        long start = System.currentTimeMillis() - 1000;
        ByteArrayOutputStream log = Host.log();
        Minecraft mc = Host.client();
        // At most 200 ticks; the client has to have stopped by itself within them.
        for (int i = 0; i < 200 && mc.isRunning(); i++) mc.tick();
        assertFalse(mc.isRunning());
        assertTrue(log.toString().contains("[PVM client] PASS keys registered: true, settings screen open: true (Minecraft 26.3)"), log.toString());
        File shot = new File("screenshots", "pvm_config.png");
        assertTrue(shot.isFile() && shot.lastModified() >= start);
    }

    @Test
    void theScreenshotCheckPasses() throws Exception {
        run();
    }
}
