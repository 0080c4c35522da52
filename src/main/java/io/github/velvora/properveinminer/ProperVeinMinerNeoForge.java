/*
 * NeoForge server-side entry point. The constructor loads the shared config first, then wires the
 * loader's events to the shared classes. A client packet carrying two toggles is stored per player
 * until logout, and a tag reload invalidates VeinMiner. Self-test hooks are installed only when
 * the pvm.selftest system property is present.
 */
package io.github.velvora.properveinminer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@Mod(ProperVeinMiner.MOD_ID)
public class ProperVeinMinerNeoForge {
    public ProperVeinMinerNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        ProperVeinMiner.init();

        // Registers the toggle payload under version "1" as optional, so the connection does not
        // depend on the other side having the payload. The handler casts the sender to
        // ServerPlayer.
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1").optional().playToServer(
            TogglePayload.TYPE,
            TogglePayload.CODEC,
            (TogglePayload payload, IPayloadContext context) -> PlayerToggles.set(
                (ServerPlayer) context.player(),
                payload.ores(),
                payload.trees()
            )
        ));
        // Drops the stored toggles on logout, so a player who rejoins counts as enabled again
        // until the client sends its toggles.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                PlayerToggles.forget(player);
            }
        });
        // Tags can change which blocks match, so VeinMiner state is invalidated on every tag
        // reload.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent event) -> VeinMiner.invalidate());
        // Any value, even an empty one, turns the self-test on; only presence is checked.
        if (System.getProperty("pvm.selftest") != null) {
            SelfTestHooks.neoforge();
        }
    }
}
