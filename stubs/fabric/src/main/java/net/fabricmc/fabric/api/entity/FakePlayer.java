/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A player without a connection, for machines; one shared per level. */
public class FakePlayer extends ServerPlayer {
    private static final Map<ServerLevel, FakePlayer> SHARED = new HashMap<>();

    protected FakePlayer(ServerLevel level) {
        super(level, "[Fabric Fake Player]");
    }

    public static FakePlayer get(ServerLevel level) {
        return SHARED.computeIfAbsent(level, FakePlayer::new);
    }
}
