package io.github.velvora.properveinminer;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Starts {@link SelfTest} after a delay, so the server and the player have finished loading. */
final class SelfTestHooks {
    /** How many ticks until the test starts. */
    private static final int DELAY = 60;

    /**
     * Stays -1 until the server has started, then counts ticks. The test fires once at DELAY (60
     * ticks, three seconds at 20 ticks per second), since later values never equal it again.
     */
    private static int ticks = -1;

    private SelfTestHooks() {
    }

    private static void started(MinecraftServer server) {
        SelfTest.prepare(server);
        ticks = 0;
    }

    private static void tick(MinecraftServer server) {
        if (ticks >= 0 && ++ticks == DELAY) {
            // With the pvm.bench property set, the benchmark runs instead of the self-test
            if (System.getProperty("pvm.bench") != null) {
                Bench.start(server, player(server));
            } else {
                SelfTest.run(server, player(server));
            }
        }
        // Called every tick, whether or not the bench runs.
        Bench.endTick();
    }

    private static ServerPlayer player(MinecraftServer server) {
        // The shared fake player of the overworld, which is why the fake_players setting applies
        // to the test.
        return Platform.FABRIC ? FabricPlayer.get(server) : NeoForgePlayer.get(server);
    }

    /** The bench measures each tick between its start and its end event. */
    static void neoforge() {
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> started(event.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) -> Bench.startTick());
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> tick(event.getServer()));
    }

    static void fabric() {
        ServerLifecycleEvents.SERVER_STARTED.register(SelfTestHooks::started);
        ServerTickEvents.START_SERVER_TICK.register(server -> Bench.startTick());
        ServerTickEvents.END_SERVER_TICK.register(SelfTestHooks::tick);
    }

    /** Each loader's fake player class is touched only when that loader runs. */
    static final class FabricPlayer {
        static ServerPlayer get(MinecraftServer server) {
            return FakePlayer.get(server.overworld());
        }
    }

    static final class NeoForgePlayer {
        static ServerPlayer get(MinecraftServer server) {
            return FakePlayerFactory.getMinecraft(server.overworld());
        }
    }
}
