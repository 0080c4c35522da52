/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry();
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super ByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is registered already");
    }

    /** The codec of a registered type, or null. */
    @SuppressWarnings("unchecked")
    public StreamCodec<ByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
        return (StreamCodec<ByteBuf, CustomPacketPayload>) codecs.get(type);
    }
}
