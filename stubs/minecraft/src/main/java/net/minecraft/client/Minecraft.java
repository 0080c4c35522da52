/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * The client: options with the key mappings, the open screen, and in a singleplayer world an integrated server
 * (ticked with the client) with the local player on it. No window: input comes as lines (see {@link #input}).
 */
public class Minecraft {
    /** What the loader hooks into the client. */
    public interface Hooks {
        /** The mods' ids, whose languages load. */
        List<String> modIds();
        /** The key mappings of the options: vanilla's and those the mods registered. */
        default KeyMapping[] keyMappings(KeyMapping[] vanilla) { return vanilla; }
        default void tickEnd(Minecraft mc) {}
        default void joined(Minecraft mc) {}
        /** The mod list's config screen of a mod, or null when it has none. */
        default Screen configScreen(String modId, Screen parent) { return null; }
        MinecraftServer.Hooks server();
    }

    /** The GUI size of the window (854 x 600 pixels at GUI scale 2). */
    public static final int WIDTH = 427, HEIGHT = 300;

    private static Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    private final Hooks hooks;
    private final Queue<String> inputs = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private MinecraftServer server;
    private volatile boolean running = true;

    public Minecraft(Hooks hooks) {
        instance = this;
        this.hooks = hooks;
        Component.loadLanguage(hooks.modIds());
        this.options = new Options(hooks.keyMappings(new KeyMapping[0]));
        setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() { return instance; }
    public ClientPacketListener getConnection() { return connection; }
    public MinecraftServer getSingleplayerServer() { return server; }
    public boolean isRunning() { return running; }

    public void stop() {
        running = false;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Singleplayer: an integrated server starts and the local player "Player" joins it. */
    public void joinWorld() {
        server = new MinecraftServer(hooks.server());
        connection = new ClientPacketListener(server, server.join("Player"));
        player = new LocalPlayer();
        setScreen(null);
        hooks.joined(this);
    }

    public void leaveWorld() {
        server.stopServer();
        server = null;
        connection = null;
        player = null;
        setScreen(new TitleScreen());
    }

    public void tick() {
        for (String line; (line = inputs.poll()) != null; ) {
            try {
                System.out.println(input(line));
            } catch (RuntimeException e) {
                System.out.println("Could not take '" + line + "': " + e);
            }
        }
        if (server != null) server.tick();
        hooks.tickEnd(this);
    }

    /**
     * One line of player input: key CODE (a key press; 256 is Escape), click N (the open screen's widget N),
     * type TEXT (into the clicked edit box), screen (lists the open screen's widgets), config MODID (the mod
     * list's config button), world, leave, quit; a line starting with / is a command on the integrated server.
     */
    public String input(String line) {
        String[] a = line.trim().split(" ", 2);
        switch (a[0]) {
            case "key" -> {
                int key = Integer.parseInt(a[1]);
                if (screen != null) screen.keyPressed(key);
                else if (key != InputConstants.KEY_ESCAPE) KeyMapping.click(key);
            }
            case "click" -> screen.click(Integer.parseInt(a[1]));
            case "type" -> {
                EditBox box = screen.focused();
                if (box == null) return "No text box is selected";
                box.insertText(a[1]);
            }
            case "config" -> {
                Screen config = hooks.configScreen(a[1], screen);
                if (config == null) return "No config screen for " + a[1];
                setScreen(config);
            }
            case "world" -> joinWorld();
            case "leave" -> leaveWorld();
            case "quit" -> stop();
            case "screen" -> { return describe(); }
            default -> {
                if (server != null && line.startsWith("/")) return server.command(line.replaceAll("@s", "Player"));
                return "Unknown input: " + line;
            }
        }
        return describe();
    }

    private String describe() {
        if (screen == null) return player == null ? "(no screen)" : "(in the world)";
        StringBuilder out = new StringBuilder("Screen: " + screen.getTitle().getString());
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            out.append("\n  ").append(i).append(": ").append(w.getClass().getSimpleName()).append(" '")
                    .append(w instanceof EditBox box ? box.getValue() : w.getMessage().getString()).append("'");
            if (w.getTooltip() != null) out.append(" - ").append(w.getTooltip().message().getString());
        }
        return out.toString();
    }

    /** Ticks 20 times a second until stopped, reading input lines from the console. */
    public void run() {
        MinecraftServer.loop(inputs, () -> running, this::tick);
        if (server != null) leaveWorld();
    }

    /** The game's start, which the loader's start calls: server, or client [--world] (straight into a world). */
    public static void main(String[] args, Supplier<Minecraft> client, Supplier<MinecraftServer> server) {
        if (args.length > 0 && args[0].equals("client")) {
            Minecraft mc = client.get();
            if (List.of(args).contains("--world")) mc.joinWorld();
            mc.run();
        } else {
            server.get().run();
        }
    }
}
