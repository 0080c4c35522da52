/*
 * Client entry point that registers the toggle key mappings, with their tick and join handlers,
 * only when the key-mapping, lifecycle and networking modules are all loaded. When the
 * pvm.screenshots property is set, it enables the screenshot scene and ticks it at the end of
 * every client tick.
 */
package io.github.velvora.properveinminer;

import io.github.velvora.properveinminer.client.ClientToggles;
import io.github.velvora.properveinminer.client.ScreenshotScene;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

public class ProperVeinMinerFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        FabricLoader loader = FabricLoader.getInstance();
        if (loader.isModLoaded("fabric-key-mapping-api-v1")
                && loader.isModLoaded("fabric-lifecycle-events-v1")
                && loader.isModLoaded("fabric-networking-api-v1")) {
            Keys.register();
        }
        if (System.getProperty("pvm.screenshots") != null) {
            ScreenshotScene.enable();
            ClientTickEvents.END_CLIENT_TICK.register(ScreenshotScene::tick);
        }
    }

    /** Touches fabric-key-mapping/-lifecycle/-networking classes directly; only used when those modules are loaded. */
    static final class Keys {
        static void register() {
            for (KeyMapping key : ClientToggles.keys()) KeyMappingHelper.registerKeyMapping(key);

            ClientTickEvents.END_CLIENT_TICK.register(ClientToggles::tick);
            // Sends the current toggles on each join, so a server that forgot them at disconnect
            // starts each session with the client's state.
            ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientToggles.send());
        }
    }
}
