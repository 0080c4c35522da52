/*
 * Runs ScreenshotTest's check under NeoForge.
 */
package io.github.velvora.properveinminer.client;

import org.junit.jupiter.api.Test;

class ScreenshotNeoForgeTest {
    @Test
    void theScreenshotCheckPasses() throws Exception {
        ScreenshotTest.run();
    }
}
