/*
 * Stand-in of FML's start (named in README.md): reads every META-INF/neoforge.mods.toml on the class path,
 * constructs each @Mod class of those mods (client ones only on a client) with a mod bus and a container, posts
 * the mod-bus events, and posts NeoForge's events from the game. Run with
 * -Djava.system.class.loader=stubs.launch.GameLoader, which applies the mods' mixins.
 * Arguments: server, or client [--world] (straight into a singleplayer world).
 */
package net.neoforged.fml.loading;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import stubs.launch.GameLoader;

public final class Main {
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Channel> CHANNELS = new HashMap<>();

    private Main() {}

    public static void main(String[] args) {
        Minecraft.main(args, Main::client, Main::server);
    }

    /** Loads the mods for a dedicated server and starts it; its loop is not yet running. */
    public static MinecraftServer server() {
        loadMods(Dist.DEDICATED_SERVER);
        return new MinecraftServer(SERVER);
    }

    /** Loads the mods for a client and starts it at the title screen; its loop is not yet running. */
    public static Minecraft client() {
        loadMods(Dist.CLIENT);
        return new Minecraft(CLIENT);
    }

    private static void loadMods(Dist dist) {
        for (URL url : GameLoader.all("META-INF/neoforge.mods.toml")) {
            List<String> classes = modClasses(url);
            for (Map<String, String> table : GameLoader.toml(url)) {
                if (!"mods".equals(table.get(""))) continue;
                String modId = table.get("modId");
                ModContainer container = new ModContainer(modId);
                IEventBus modBus = BusBuilder.builder().build();
                CONTAINERS.put(modId, container);
                MOD_BUSES.add(modBus);
                for (String name : classes) {
                    try {
                        Class<?> type = Class.forName(name, false, ClassLoader.getSystemClassLoader());
                        Mod mod = type.getAnnotation(Mod.class);
                        if (mod == null || !mod.value().equals(modId) || !List.of(mod.dist()).contains(dist)) continue;
                        // Only a constructor taking exactly (IEventBus, ModContainer) is used
                        // here, while NeoForge also accepts mod constructors with fewer of its
                        // injectable arguments or with others, such as Dist.
                        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not construct " + name, e);
                    }
                }
            }
        }
        // This is the only mod-bus event posted at load here, while NeoForge also fires registry
        // and lifecycle events such as FMLCommonSetupEvent on the mod buses.
        MOD_BUSES.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent(CHANNELS)));
    }

    /** The classes beside a mods file that carry @Mod, by name order, found by their bytes as FML's scan does. */
    private static List<String> modClasses(URL modsFile) {
        String text = modsFile.toString();
        URI root = URI.create(text.substring(0, text.length() - "META-INF/neoforge.mods.toml".length()));
        try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
             Stream<Path> files = Files.walk(jar != null ? jar.getPath("/") : Path.of(root))) {
            Path base = jar != null ? jar.getPath("/") : Path.of(root);
            List<String> found = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                        found.add(base.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", ""));
                    }
                }
            }
            return found;
        } catch (IOException e) {
            throw new IllegalStateException(text, e);
        }
    }

    private static final MinecraftServer.Hooks SERVER = new MinecraftServer.Hooks() {
        @Override public void started(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)); }
        @Override public void tickStart(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server)); }
        @Override public void tickEnd(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)); }
        @Override public void tagsLoaded(MinecraftServer server) { NeoForge.EVENT_BUS.post(new TagsUpdatedEvent()); }
        @Override public void left(ServerPlayer player) { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)); }

        @Override
        @SuppressWarnings("unchecked")
        public StreamCodec<ByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
            PayloadRegistrar.Channel channel = CHANNELS.get(type);
            return channel == null ? null : (StreamCodec<ByteBuf, CustomPacketPayload>) channel.codec();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handle(ServerPlayer player, CustomPacketPayload payload) {
            ((IPayloadHandler<CustomPacketPayload>) CHANNELS.get(payload.type()).handler()).handle(payload, () -> player);
        }
    };

    private static final Minecraft.Hooks CLIENT = new Minecraft.Hooks() {
        // The list holds only minecraft and the loaded mods, whereas NeoForge's mod list also
        // shows neoforge itself.
        @Override public List<String> modIds() { return Stream.concat(Stream.of("minecraft"), CONTAINERS.keySet().stream()).toList(); }
        @Override public MinecraftServer.Hooks server() { return SERVER; }
        @Override public void tickEnd(Minecraft mc) { NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
        @Override public void joined(Minecraft mc) { NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn()); }

        @Override
        public KeyMapping[] keyMappings(KeyMapping[] vanilla) {
            List<KeyMapping> keys = new ArrayList<>(List.of(vanilla));
            MOD_BUSES.forEach(bus -> bus.post(new RegisterKeyMappingsEvent(keys)));
            return keys.toArray(KeyMapping[]::new);
        }

        /** The mod list's config button: the screen of the mod's registered factory, with the current screen as parent. */
        @Override
        public Screen configScreen(String modId, Screen parent) {
            ModContainer container = CONTAINERS.get(modId);
            IConfigScreenFactory factory = container == null ? null : container.extensionPoint(IConfigScreenFactory.class);
            return factory == null ? null : factory.createScreen(container, parent);
        }
    };
}
