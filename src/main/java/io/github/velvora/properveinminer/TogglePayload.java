package io.github.velvora.properveinminer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A player's choice of the two toggles, one bit each: vein mining of ores and felling of trees.
 */
public record TogglePayload(boolean ores, boolean trees) implements CustomPacketPayload {
    /**
     * Channel id. Sender and receiver must register the same one.
     */
    public static final CustomPacketPayload.Type<TogglePayload> TYPE =
            new CustomPacketPayload.Type<>(ProperVeinMiner.id(ProperVeinMiner.MOD_ID, "toggle"));

    /**
     * ores is written before trees and read back in that order into the constructor. Both ends
     * depend on this order.
     */
    public static final StreamCodec<ByteBuf, TogglePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, TogglePayload::ores,
            ByteBufCodecs.BOOL, TogglePayload::trees,
            TogglePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
