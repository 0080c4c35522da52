/*
 * Stand-in of Fabric Loader's start (named in README.md): reads every fabric.mod.json on the class path, calls the
 * mods' main (and on a client their client) entry points, hands the modmenu ones to Mod Menu, and fires Fabric
 * API's events from the game. Run with -Djava.system.class.loader=stubs.launch.GameLoader, which applies the
 * mods' mixins. Arguments: server, or client [--world] (straight into a singleplayer world).
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.netty.buffer.ByteBuf;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import stubs.launch.GameLoader;

public final class Main {
    private static final Map<String, ModMenuApi> MOD_MENU = new HashMap<>();
    private static final List<String> MOD_IDS = new ArrayList<>(List.of("minecraft"));

    private Main() {}

    public static void main(String[] args) {
        Minecraft.main(args, Main::client, Main::server);
    }

    /** Loads the mods for a dedicated server and starts it; its loop is not yet running. */
    public static MinecraftServer server() {
        loadMods(false);
        return new MinecraftServer(SERVER);
    }

    /** Loads the mods for a client and starts it at the title screen; its loop is not yet running. */
    public static Minecraft client() {
        loadMods(true);
        return new Minecraft(CLIENT);
    }

    private static void loadMods(boolean client) {
        List<JsonObject> mods = GameLoader.fabricMods();
        Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "fabricloader", "java"));
        for (JsonObject mod : mods) {
            ids.add(mod.get("id").getAsString());
            if (mod.has("provides")) mod.getAsJsonArray("provides").forEach(p -> ids.add(p.getAsString()));
        }
        for (JsonObject mod : mods) {
            // Only the presence of each depends id is checked, unlike Fabric Loader, which also
            // matches the version ranges given as the values.
            if (mod.has("depends")) for (String needed : mod.getAsJsonObject("depends").keySet()) {
                if (!ids.contains(needed)) throw new IllegalStateException("Mod " + mod.get("id").getAsString() + " needs " + needed);
            }
            MOD_IDS.add(mod.get("id").getAsString());
        }
        new FabricLoader(ids, Path.of("config").toAbsolutePath());
        // Server entry points are never run here, unlike Fabric Loader, which calls them on a
        // dedicated server; each kind runs for every mod before the next kind starts.
        for (String kind : client ? List.of("main", "client", "modmenu") : List.of("main")) {
            for (JsonObject mod : mods) for (Object entry : entrypoints(mod, kind)) {
                if (entry instanceof ModInitializer init && kind.equals("main")) init.onInitialize();
                else if (entry instanceof ClientModInitializer init && kind.equals("client")) init.onInitializeClient();
                else if (entry instanceof ModMenuApi api) MOD_MENU.put(mod.get("id").getAsString(), api);
                else throw new IllegalStateException(entry.getClass() + " is no " + kind + " entry point");
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> entries = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) return entries;
        // Each entry is read as a plain class name string, unlike Fabric Loader, which also
        // accepts Class::member references and objects with adapter and value keys.
        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
            try {
                entries.add(Class.forName(name.getAsString(), true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entry point " + name, e);
            }
        }
        return entries;
    }

    private static final MinecraftServer.Hooks SERVER = new MinecraftServer.Hooks() {
        @Override public void started(MinecraftServer server) { ServerLifecycleEvents.SERVER_STARTED.handlers().forEach(h -> h.onServerStarted(server)); }
        @Override public void tickStart(MinecraftServer server) { ServerTickEvents.START_SERVER_TICK.handlers().forEach(h -> h.onStartTick(server)); }
        @Override public void tickEnd(MinecraftServer server) { ServerTickEvents.END_SERVER_TICK.handlers().forEach(h -> h.onEndTick(server)); }
        // Handlers get null registries and false here, unlike Fabric API, which passes the
        // registry access and a real client flag.
        @Override public void tagsLoaded(MinecraftServer server) { CommonLifecycleEvents.TAGS_LOADED.handlers().forEach(h -> h.onTagsLoaded(null, false)); }

        @Override
        public void left(ServerPlayer player) {
            ServerPlayConnectionEvents.DISCONNECT.handlers().forEach(h -> h.onPlayDisconnect(player.connection, player.level().getServer()));
        }

        @Override
        public StreamCodec<ByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
            return ServerPlayNetworking.receiver(type) == null ? null : PayloadTypeRegistry.serverboundPlay().codec(type);
        }

        @Override
        public void handle(ServerPlayer player, CustomPacketPayload payload) {
            ServerPlayNetworking.receiver(payload.type()).receive(payload, () -> player);
        }
    };

    private static final Minecraft.Hooks CLIENT = new Minecraft.Hooks() {
        @Override public List<String> modIds() { return MOD_IDS; }
        @Override public MinecraftServer.Hooks server() { return SERVER; }
        @Override public void tickEnd(Minecraft mc) { ClientTickEvents.END_CLIENT_TICK.handlers().forEach(h -> h.onEndTick(mc)); }
        // The packet sender argument is null here, unlike Fabric API, which passes one.
        @Override public void joined(Minecraft mc) { ClientPlayConnectionEvents.JOIN.handlers().forEach(h -> h.onPlayReady(mc.getConnection(), null, mc)); }

        @Override
        public KeyMapping[] keyMappings(KeyMapping[] vanilla) {
            return Stream.concat(Stream.of(vanilla), KeyMappingHelper.registered().stream()).toArray(KeyMapping[]::new);
        }

        /** Mod Menu's config button: the screen of the mod's factory, with the current screen as parent. */
        @Override
        public Screen configScreen(String modId, Screen parent) {
            ModMenuApi api = MOD_MENU.get(modId);
            return api == null ? null : api.getModConfigScreenFactory().create(parent);
        }
    };
}
