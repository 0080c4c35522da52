/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.server;

import io.netty.buffer.ByteBuf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server: an overworld, its players, a 20 tick per second loop and the console's commands. */
public class MinecraftServer {
    /** What the loader hooks into the server, as Fabric API's mixins and NeoForge's patches do. */
    public interface Hooks {
        default void started(MinecraftServer server) {}
        default void tickStart(MinecraftServer server) {}
        default void tickEnd(MinecraftServer server) {}
        default void tagsLoaded(MinecraftServer server) {}
        default void left(ServerPlayer player) {}
        /** The codec registered for a serverbound payload type, or null for a channel the server lacks. */
        default StreamCodec<ByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) { return null; }
        default void handle(ServerPlayer player, CustomPacketPayload payload) {}
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final Hooks hooks;
    private final ServerLevel overworld = new ServerLevel(this);
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Queue<String> console = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public MinecraftServer(Hooks hooks) {
        this.hooks = hooks;
        // Loads the block and item tables, as the game's bootstrap does.
        net.minecraft.world.item.Items.AIR.getClass();
        hooks.tagsLoaded(this);
        hooks.started(this);
        LOGGER.info("Done! Server started for Minecraft 26.3");
    }

    public Hooks hooks() { return hooks; }
    public ServerLevel overworld() { return overworld; }
    public boolean isRunning() { return running; }

    public void halt(boolean wait) {
        running = false;
    }

    public void tick() {
        for (String line; (line = console.poll()) != null; ) LOGGER.info(command(line));
        hooks.tickStart(this);
        overworld.tick();
        hooks.tickEnd(this);
    }

    /** Ticks 20 times a second until halted, reading commands from the console. */
    public void run() {
        loop(console, () -> running, this::tick);
        stopServer();
    }

    /** Ticks 20 times a second while running, with the console's lines read into the queue by a thread of its own. */
    public static void loop(Queue<String> console, BooleanSupplier running, Runnable tick) {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line);
            } catch (java.io.IOException ignored) {
                // The console closed.
            }
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        while (running.getAsBoolean()) {
            long start = System.nanoTime();
            tick.run();
            long left = 50_000_000L - (System.nanoTime() - start);
            if (left > 0) try { Thread.sleep(left / 1_000_000L); } catch (InterruptedException e) { break; }
        }
    }

    public void stopServer() {
        LOGGER.info("Stopping server");
        for (ServerPlayer player : List.copyOf(players.values())) leave(player);
    }

    /** A player joins with a connection, as a client's join does. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        player.connection = new ServerGamePacketListenerImpl(player);
        players.put(name, player);
        LOGGER.info("{} joined the game", name);
        return player;
    }

    public void leave(ServerPlayer player) {
        if (players.remove(player.getName()) == null) return;
        hooks.left(player);
        LOGGER.info("{} left the game", player.getName());
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name);
        return player;
    }

    /**
     * Runs one console command and returns its answer. Vanilla's: setblock, fill, give (into the main hand;
     * ITEM[damage=N] for a worn tool), gamemode, reload, stop. The stand-in's own, in place of a player's hands
     * and eyes: join NAME, leave NAME, sneak NAME on|off, break NAME X Y Z, block X Y Z, count X1 Y1 Z1 X2 Y2 Z2,
     * hand NAME, entities X Y Z RADIUS.
     */
    public String command(String line) {
        String[] a = line.trim().replaceFirst("^/", "").split("\\s+");
        try {
            switch (a[0]) {
                case "setblock" -> overworld.setBlock(pos(a, 1), state(a[4]), 3);
                case "fill" -> {
                    for (BlockPos p : BlockPos.betweenClosed(pos(a, 1), pos(a, 4))) overworld.setBlock(p, state(a[7]), 2);
                }
                case "give" -> {
                    String id = a[2].replaceAll("\\[.*", "");
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                    if (stack.isEmpty()) return "Unknown item " + id;
                    if (a[2].contains("[damage=")) stack.setDamageValue(Integer.parseInt(a[2].replaceAll(".*damage=(\\d+).*", "$1")));
                    player(a[1]).setItemInHand(InteractionHand.MAIN_HAND, stack);
                }
                case "gamemode" -> player(a[2]).setGameMode(GameType.valueOf(a[1].toUpperCase()));
                case "reload" -> hooks.tagsLoaded(this);
                case "stop" -> halt(false);
                case "join" -> join(a[1]);
                case "leave" -> leave(player(a[1]));
                case "sneak" -> player(a[1]).setShiftKeyDown(a[2].equals("on"));
                case "break" -> { return "broken: " + player(a[1]).gameMode.destroyBlock(pos(a, 2)); }
                case "block" -> { return overworld.getBlockState(pos(a, 1)).toString(); }
                case "hand" -> { return player(a[1]).getMainHandItem().toString(); }
                case "count" -> {
                    Map<String, Integer> counts = new TreeMap<>();
                    for (BlockPos p : BlockPos.betweenClosed(pos(a, 1), pos(a, 4))) {
                        BlockState s = overworld.getBlockState(p);
                        if (!s.isAir()) counts.merge(BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString(), 1, Integer::sum);
                    }
                    return counts.toString();
                }
                case "entities" -> {
                    StringBuilder out = new StringBuilder();
                    for (Entity e : overworld.getEntitiesOfClass(Entity.class, new AABB(pos(a, 1)).inflate(Double.parseDouble(a[4])))) {
                        out.append(e instanceof ItemEntity i ? i.getItem().toString() : "experience orb " + ((ExperienceOrb) e).value)
                            .append(String.format(java.util.Locale.ROOT, " at %.2f %.2f %.2f%n", e.getX(), e.getY(), e.getZ()));
                    }
                    return out.toString().trim();
                }
                default -> { return "Unknown command: " + a[0]; }
            }
            return "Done: " + line.trim();
        } catch (RuntimeException e) {
            return "Could not run '" + line.trim() + "': " + e;
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** "oak_leaves" or "oak_leaves[persistent=true,distance=1]". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState state(String text) {
        String id = text.replaceAll("\\[.*", "");
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        BlockState state = block.defaultBlockState();
        if (text.contains("[")) for (String pair : text.substring(text.indexOf('[') + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            Property property = state.property(kv[0]);
            Object value = property.defaultValue() instanceof Integer ? Integer.valueOf(kv[1]) : Boolean.valueOf(kv[1]);
            state = state.setValue(property, value);
        }
        return state;
    }
}
