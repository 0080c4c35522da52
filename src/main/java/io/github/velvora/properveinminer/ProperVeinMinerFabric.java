/*
 * Common entry point that runs the shared setup, then connects optional Fabric API modules through
 * nested bridge classes. Networking registers the serverbound toggle payload, stores each player's
 * ore and tree toggles when one arrives, and forgets that player's toggles on disconnect.
 * Lifecycle clears cached vein data after tags load. The self-test hook runs last, and only when
 * the pvm.selftest system property is set.
 */
package io.github.velvora.properveinminer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

public class ProperVeinMinerFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Runs unconditionally, so the core setup happens even when neither optional Fabric API
        // module is present.
        ProperVeinMiner.init();

        // Each bridge is a nested class that touches its Fabric API module only when that module is loaded.
        if (FabricLoader.getInstance().isModLoaded("fabric-networking-api-v1")) {
            Networking.register();
        }
        if (FabricLoader.getInstance().isModLoaded("fabric-lifecycle-events-v1")) {
            Lifecycle.register();
        }
        if (System.getProperty("pvm.selftest") != null) SelfTestHooks.fabric();
    }

    static final class Lifecycle {
        static void register() {
            // Drop cached vein data whenever tags are (re)loaded
            CommonLifecycleEvents.TAGS_LOADED.register((registries, client) -> VeinMiner.invalidate());
        }
    }

    static final class Networking {
        static void register() {
            // The payload type and its codec are registered before the receiver, because Fabric
            // needs a payload type to be known before a handler can be attached to it.
            PayloadTypeRegistry.serverboundPlay().register(TogglePayload.TYPE, TogglePayload.CODEC);
            ServerPlayNetworking.registerGlobalReceiver(TogglePayload.TYPE,
                    (payload, context) -> PlayerToggles.set(context.player(), payload.ores(), payload.trees()));
            ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PlayerToggles.forget(handler.player));
        }
    }
}
