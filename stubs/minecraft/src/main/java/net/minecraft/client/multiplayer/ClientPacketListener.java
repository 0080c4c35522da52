/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.multiplayer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The client's connection to the (integrated) server, with the server's player at its other end. */
public class ClientPacketListener {
    private final MinecraftServer server;
    public final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return server.hooks().codec(type) != null;
    }

    /** Encodes the payload into a buffer; the server decodes it with the same codec and handles it. */
    public void send(ServerboundCustomPayloadPacket packet) {
        StreamCodec<ByteBuf, CustomPacketPayload> codec = server.hooks().codec(packet.payload().type());
        if (codec == null) return;
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, packet.payload());
        server.hooks().handle(player, codec.decode(buffer));
    }
}
