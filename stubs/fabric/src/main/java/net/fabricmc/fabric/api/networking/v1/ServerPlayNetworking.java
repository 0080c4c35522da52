/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().codec(type) == null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** The receiver of a payload type, or null. */
    @SuppressWarnings("unchecked")
    public static PlayPayloadHandler<CustomPacketPayload> receiver(CustomPacketPayload.Type<?> type) {
        return (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();
    }
}
