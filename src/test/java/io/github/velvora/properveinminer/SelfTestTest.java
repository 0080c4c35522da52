/*
 * Starts a server with chosen system properties and ticks it until the mod stops it, returning
 * what was written to standard error meanwhile. Other tests reuse run with their own property
 * sets.
 */
package io.github.velvora.properveinminer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SelfTestTest {
    /** Starts a server with the default config and the properties set, ticks it until it halts; returns the log. */
    static String run(String... properties) throws IOException {
        // Without the file the start uses the default config, so edits left by earlier tests do
        // not carry over.
        Files.deleteIfExists(Path.of("config", "properveinminer.json"));
        for (String property : properties) System.setProperty(property, "");
        ByteArrayOutputStream log = Host.log();
        MinecraftServer server = Host.server();
        // At most 5000 ticks; a server still running after that fails the assertion below instead
        // of hanging the test.
        for (int i = 0; i < 5000 && server.isRunning(); i++) server.tick();
        assertFalse(server.isRunning());
        return log.toString();
    }

    @Test
    void theSelfTestPassesSixtyTicksAfterTheStartAndHalts() throws IOException {
        assertTrue(run("pvm.selftest").contains("[PVM selftest] PASS all 18 checks (Minecraft 26.3)"));
    }
}
