/* Stand-in of NeoForge / FML (named in README.md): only what the mod and the stand-in starts call. */
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A serverbound channel: its codec and handler. */
    public record Channel(StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    private final Map<CustomPacketPayload.Type<?>, Channel> channels;

    public PayloadRegistrar(Map<CustomPacketPayload.Type<?>, Channel> channels) {
        this.channels = channels;
    }

    /** Clients and servers without the channel may still connect. */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (channels.putIfAbsent(type, new Channel(codec, handler)) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is registered already");
        return this;
    }
}
