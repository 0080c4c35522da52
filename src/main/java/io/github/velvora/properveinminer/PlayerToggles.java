package io.github.velvora.properveinminer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * The per-player vein miner toggles, as last sent by that player's client.
 * A player that never sent a packet counts as enabled for every feature.
 */
public final class PlayerToggles {
    private record State(boolean ores, boolean trees) {}

    /**
     * Keyed by UUID. A missing entry counts as enabled for both features.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private PlayerToggles() {}

    public static void set(ServerPlayer player, boolean ores, boolean trees) {
        STATES.put(player.getUUID(), new State(ores, trees));
    }

    public static boolean ores(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state == null || state.ores();
    }

    public static boolean trees(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        return state == null || state.trees();
    }

    /**
     * Called on logout, so the player counts as fully enabled again until their client sends new
     * toggles.
     */
    public static void forget(ServerPlayer player) {
        STATES.remove(player.getUUID());
    }
}
