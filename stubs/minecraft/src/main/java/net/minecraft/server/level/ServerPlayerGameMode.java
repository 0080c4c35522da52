/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        boolean changed = type != gameModeForPlayer;
        gameModeForPlayer = type;
        return changed;
    }

    /**
     * The player breaks the block: it is removed; in survival a pickaxe or axe wears by one (and breaks at its last
     * use), and the drops spawn when the held tool is correct for a block that needs one.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (gameModeForPlayer == GameType.CREATIVE) return true;
        ItemStack tool = player.getMainHandItem();
        boolean drops = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        if (state.getBlock().hardness > 0 && tool.getItem().tool != null) {
            tool.setDamageValue(tool.getDamageValue() + 1);
            if (tool.getDamageValue() >= tool.getMaxDamage()) player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        if (drops) dropResources(state.getBlock(), pos);
        return true;
    }

    private void dropResources(Block block, BlockPos pos) {
        String id = block.drop == null ? BuiltInRegistries.BLOCK.getKey(block).getPath() : block.drop;
        double x = pos.getX() + 0.5, y = pos.getY() + 0.5, z = pos.getZ() + 0.5;
        if (!id.isEmpty()) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)));
            level.addFreshEntity(new ItemEntity(level, x + offset(), y + offset(), z + offset(), stack));
        }
        if (block.experience) level.addFreshEntity(new ExperienceOrb(level, x, y, z, 1));
    }

    private double offset() {
        return level.random.nextDouble() * 0.5 - 0.25;
    }
}
