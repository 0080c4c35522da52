package io.github.velvora.properveinminer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Starts the game through the stand-in start of the loader on the class path, and reads the log. */
public final class Host {
    public static final BlockPos AT = new BlockPos(0, 64, 0);
    public static MinecraftServer server;
    public static ServerLevel level;

    private Host() {}

    public static MinecraftServer server() {
        server = Platform.FABRIC ? net.fabricmc.loader.impl.Main.server() : net.neoforged.fml.loading.Main.server();
        level = server.overworld();
        return server;
    }

    /** Places the row eastwards from AT, the player breaks AT with the tool; returns the blocks left. */
    public static int mine(ServerPlayer player, ItemStack tool, Block... row) {
        for (int i = 0; i < row.length; i++) level.setBlock(AT.east(i), row[i].defaultBlockState(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        player.gameMode.destroyBlock(AT);
        int left = 0;
        for (int i = 0; i < row.length; i++) if (!level.getBlockState(AT.east(i)).isAir()) left++;
        return left;
    }

    public static Minecraft client() {
        return Platform.FABRIC ? net.fabricmc.loader.impl.Main.client() : net.neoforged.fml.loading.Main.client();
    }

    /** What is logged from now on. */
    public static ByteArrayOutputStream log() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        return out;
    }
}
