package io.github.velvora.properveinminer.client;

import io.github.velvora.properveinminer.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client's jobs through NeoForge's key mapping event, tick and login events, and the mod list. */
class ClientNeoForgeTest {
    @BeforeAll
    static void start() {
        ClientTest.mc = Host.client();
    }

    @Test
    void toggleKeys() {
        ClientTest.toggleKeyTellsTheServer();
    }

    @Test
    void settingsScreen() throws Exception {
        ClientTest.settingsScreenAppliesItsEditsOnDone();
    }
}
