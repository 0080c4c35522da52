/*
 * NeoForge client entry point, loaded only on the client side. It exposes the config screen in the
 * mod list and registers the toggle key mappings. It runs ClientToggles on every client tick and
 * sends the current toggles when the player joins a server. When the pvm.screenshots property is
 * set, it also enables the screenshot scene and ticks it after each client tick.
 */
package io.github.velvora.properveinminer;

import io.github.velvora.properveinminer.client.ClientToggles;
import io.github.velvora.properveinminer.client.PvmConfigScreen;
import io.github.velvora.properveinminer.client.ScreenshotScene;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = ProperVeinMiner.MOD_ID, dist = Dist.CLIENT)
public class ProperVeinMinerNeoForgeClient {
    public ProperVeinMinerNeoForgeClient(IEventBus modEventBus, ModContainer modContainer) {
        // Lets the loader open PvmConfigScreen on top of the screen it came from.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
            (container, parent) -> new PvmConfigScreen(parent));
        // Key mappings have to be registered through this mod-bus event; each key from
        // ClientToggles is added.
        modEventBus.addListener((RegisterKeyMappingsEvent event) -> {
            for (KeyMapping key : ClientToggles.keys()) {
                event.register(key);
            }
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> ClientToggles.tick(Minecraft.getInstance()));
        // Sends the toggles on each login, so the server holds this client's state from the start
        // of the session.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> ClientToggles.send());
        if (System.getProperty("pvm.screenshots") != null) {
            ScreenshotScene.enable();
            // A second per-tick listener, added only when the property exists; it runs alongside
            // the ClientToggles one.
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> ScreenshotScene.tick(Minecraft.getInstance()));
        }
    }
}
