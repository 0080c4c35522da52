/*
 * Starts a vein break after a player successfully destroys a block on the server. The head hook
 * records the block's state and its vein kind before the block is removed, and the return hook
 * reads that record, clears it and calls the vein breaker. Both hooks do nothing while the vein
 * miner is itself breaking blocks.
 */
package io.github.velvora.properveinminer.mixin;

import io.github.velvora.properveinminer.VeinMiner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    @Shadow
    protected ServerLevel level;
    @Shadow
    @Final
    protected ServerPlayer player;

    @Unique
    private BlockState properveinminer$state;
    @Unique
    private VeinMiner.Kind properveinminer$kind;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void properveinminer$before(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Blocks broken by the vein miner itself must not start another vein
        if (VeinMiner.breaking()) return;
        // The state must be read at the head, because once the block is destroyed this position no
        // longer holds it.
        properveinminer$state = level.getBlockState(pos);
        properveinminer$kind = VeinMiner.kind(player, properveinminer$state);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void properveinminer$after(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        VeinMiner.Kind kind = properveinminer$kind;
        BlockState state = properveinminer$state;
        if (VeinMiner.breaking()) return;
        // The fields are cleared before breakVein runs, so a later ordinary break never reuses
        // this record.
        properveinminer$kind = null;
        properveinminer$state = null;
        // The vein runs only when destroyBlock returned true, meaning the original block was
        // actually destroyed.
        if (kind != null && cir.getReturnValueZ()) {
            VeinMiner.breakVein(player, level, pos, state, kind);
        }
    }
}
