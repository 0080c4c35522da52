/*
 * Sends a toggle payload to the server over the current connection, and drops it without error
 * when there is no connection or the server has not announced the payload's channel.
 */
package io.github.velvora.properveinminer.client;

import io.github.velvora.properveinminer.TogglePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

/** Client-side sender, only sends when the server has the channel. */
final class ClientNetwork {

    private ClientNetwork() {}

    static void send(TogglePayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null && connection.hasChannel(TogglePayload.TYPE)) {
            connection.send(new ServerboundCustomPayloadPacket(payload));
        }
    }
}
