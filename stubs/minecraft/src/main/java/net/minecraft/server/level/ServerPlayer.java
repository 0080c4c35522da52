/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode;
    /** The player's connection; null for a fake player. */
    public ServerGamePacketListenerImpl connection;
    private final String name;
    private final UUID uuid;
    private ItemStack mainHand = ItemStack.EMPTY;
    private boolean sneaking;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
        // The id comes from the name, as on an offline-mode server, while Minecraft takes it from
        // the player's game profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public String getName() { return name; }
    public UUID getUUID() { return uuid; }
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    public boolean isShiftKeyDown() { return sneaking; }
    public void setShiftKeyDown(boolean down) { sneaking = down; }
    public ItemStack getMainHandItem() { return mainHand; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        // OFF_HAND is ignored here, unlike Minecraft, which puts the stack in the offhand slot.
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
    }
}
