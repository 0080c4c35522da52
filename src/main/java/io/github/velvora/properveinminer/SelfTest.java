package io.github.velvora.properveinminer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A self-test that builds ore veins and trees, breaks them through the player's
 * {@code gameMode.destroyBlock}, checks the results, logs the verdict and halts the server.
 */
public final class SelfTest {
    private final ServerLevel level;
    private final ServerPlayer player;
    /**
     * A failed check is recorded and the run goes on, so every check is logged.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Counts every call to check, passed or failed.
     */
    private int checks;
    private final BlockPos home;

    private SelfTest(ServerLevel level, ServerPlayer player) {
        this.level = level;
        this.player = player;
        // Every test rebuilds its scene at this one position, and spot() clears it first.
        this.home = HOME;
    }

    /** The test area. */
    static final BlockPos HOME = new BlockPos(3000, 200, 3000);

    /** Force-loads the chunks around the test area. */
    public static void prepare(MinecraftServer server) {
        // Block to chunk coordinates: 3000 >> 4 = 187, so chunks 185 to 189 on both axes are
        // forced. That covers the cleared box and the radius-20 entity search around it.
        int cx = HOME.getX() >> 4;
        int cz = HOME.getZ() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                server.overworld().setChunkForced(cx + dx, cz + dz, true);
            }
        }
    }

    public static void run(MinecraftServer server, ServerPlayer player) {
        SelfTest test = new SelfTest(server.overworld(), player);
        // Catches Throwable, so even an Error still reaches the verdict and the halt below.
        try {
            test.all();
        } catch (Throwable t) {
            // A crash still counts as a failure in the verdict
            test.failures.add("crashed: " + t);
            ProperVeinMiner.LOGGER.error("[PVM selftest] crashed", t);
        }
        String result = test.failures.isEmpty()
                ? "PASS all " + test.checks + " checks"
                : "FAIL " + test.failures.size() + " of " + test.checks + ": " + test.failures;
        ProperVeinMiner.LOGGER.info("[PVM selftest] {} (Minecraft {})", result, ProperVeinMiner.MINECRAFT);
        // The server stops after every run, passed or failed.
        server.halt(false);
    }

    private void check(boolean ok, String what) {
        checks++;
        ProperVeinMiner.LOGGER.info("[PVM selftest] {} {}", ok ? "PASS" : "FAIL", what);
        if (!ok) {
            failures.add(what);
        }
    }

    /** Clears the test area of blocks, items and experience orbs. */
    private BlockPos spot() {
        for (BlockPos pos : BlockPos.betweenClosed(home.offset(-7, -4, -7),
                home.offset(7, 12, 7))) {
            // UPDATE_CLIENTS alone sends the change to clients without neighbour updates, so
            // clearing sets off no block updates around the box.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Radius 20 is wider than the 16 searched by drops(), so no item left by an earlier test
        // is counted in the next.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(home).inflate(20)).forEach(e -> e.discard());
        level.getEntitiesOfClass(ExperienceOrb.class, new AABB(home).inflate(20)).forEach(e -> e.discard());
        return home;
    }

    private void hold(ItemStack tool) {
        this.player.setItemInHand(InteractionHand.MAIN_HAND, tool);
    }

    private int count(BlockPos base, Block block) {
        int n = 0;
        // This is the same box spot() clears, so every block placed by ironVein or tree lies
        // inside it.
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-7, -4, -7),
                base.offset(7, 12, 7))) {
            if (level.getBlockState(pos).is(block)) {
                n++;
            }
        }
        return n;
    }

    private int drops(BlockPos base, Item item) {
        // Sums stack sizes, so 10 items count as 10 whether they lie in one entity or several.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(base).inflate(16)).stream()
                .filter(e -> e.getItem().is(item))
                .mapToInt(e -> e.getItem().getCount()).sum();
    }

    private int ores(BlockPos base) {
        // The vein mixes both variants, so both must be counted.
        return count(base, Blocks.IRON_ORE) + count(base, Blocks.DEEPSLATE_IRON_ORE);
    }

    /** Breaks the block the way a player would. */
    private boolean breakAt(BlockPos pos) {
        // Goes through the player's game mode, so the break takes the same path as a real
        // player's. Returns true when the first block broke.
        return this.player.gameMode.destroyBlock(pos);
    }

    /**
     * Places a vein of ten iron ores: a row alternating normal and deepslate ore, with a bend going
     * up from its end.
     */
    private BlockPos ironVein(BlockPos base) {
        // Even i gets normal ore and odd i deepslate, three of each. With the four of the bend
        // that makes ten.
        for (int i = 0; i < 6; i++) {
            level.setBlock(base.east(i),
                    (i % 2 == 0 ? Blocks.IRON_ORE : Blocks.DEEPSLATE_IRON_ORE).defaultBlockState(),
                    Block.UPDATE_CLIENTS);
        }
        // A bend going up from the end of the row
        for (int i = 1; i <= 4; i++) {
            level.setBlock(base.east(5).above(i), Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return base;
    }

    /** A pillar of logs with or without a crown of leaves, to test the lumberjack on its own ground. */
    private void tree(BlockPos base, boolean leaves) {
        for (int i = 0; i < 6; i++) {
            level.setBlock(base.above(i), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        if (leaves) {
            // Natural (not persistent) leaves one step from a log, as on a grown tree.
            BlockState leaf = Blocks.OAK_LEAVES.defaultBlockState()
                    .setValue(LeavesBlock.PERSISTENT, false)
                    .setValue(LeavesBlock.DISTANCE, 1);
            // Eight leaves ring the top log at height 5, and one more sits above it at height 6.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        level.setBlock(base.offset(dx, 5, dz), leaf, Block.UPDATE_CLIENTS);
                    }
                }
            }
            level.setBlock(base.above(6), leaf, Block.UPDATE_CLIENTS);
        }
    }

    private void all() {
        // Survival, so breaking costs durability and spawns drops, which the checks count.
        this.player.setGameMode(GameType.SURVIVAL);
        this.player.setShiftKeyDown(false);
        PvmConfig config = ProperVeinMiner.config();

        // 1. A fake player must not mine a vein
        BlockPos base0 = ironVein(spot());
        this.hold(new ItemStack(Items.IRON_PICKAXE));
        // The player from SelfTestHooks is a fake player, so turning fake players off must stop
        // the vein.
        config.fake_players = false;
        this.breakAt(base0);
        this.check(this.ores(base0) == 9,
                "a fake player (a machine) breaks one ore only (left " + this.ores(base0) + " of 10)");
        // Later tests use the same fake player and need this back on.
        config.fake_players = true;

        // 2. The main proof: the whole vein including the deepslate variant is mined
        BlockPos base = ironVein(spot());
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        this.hold(pick);
        this.check(this.breakAt(base), "the first ore breaks");
        this.check(this.ores(base) == 0,
                "the whole iron vein (normal + deepslate) is mined (left " + this.ores(base) + ")");
        // One durability point per mined ore: 10 ores, 10 points.
        this.check(this.player.getMainHandItem().getDamageValue() == 10,
                "the pickaxe lost 10 durability (was " + this.player.getMainHandItem().getDamageValue() + ")");
        // An unenchanted iron pickaxe gives one raw iron per ore.
        this.check(this.drops(base, Items.RAW_IRON) == 10,
                "10 raw iron dropped (got " + this.drops(base, Items.RAW_IRON) + ")");

        // 3. Sneaking suppresses the veinminer
        base = ironVein(spot());
        this.hold(new ItemStack(Items.IRON_PICKAXE));
        this.player.setShiftKeyDown(true);
        this.breakAt(base);
        this.player.setShiftKeyDown(false);
        this.check(this.ores(base) == 9, "sneaking breaks only one ore (left " + this.ores(base) + " of 10)");

        // 3a. The player's own key switches the vein miner off
        base = ironVein(spot());
        this.hold(new ItemStack(Items.IRON_PICKAXE));
        PlayerToggles.set(this.player, false, true);
        this.breakAt(base);
        // Restored at once, so the following tests run with both toggles on.
        PlayerToggles.set(this.player, true, true);
        this.check(this.ores(base) == 9,
                "the vein miner switched off by the player's key breaks one ore (left " + this.ores(base) + " of 10)");

        // 3b. A wooden pickaxe does not veinmine iron
        base = ironVein(spot());
        this.hold(new ItemStack(Items.WOODEN_PICKAXE));
        // The wooden pickaxe cannot harvest iron, but the first ore still breaks, leaving 9.
        this.breakAt(base);
        this.check(this.ores(base) == 9,
                "a wooden pickaxe does not vein mine iron (left " + this.ores(base) + " of 10)");

        // 3c. A worn pickaxe stops the veinminer at its last durability point instead of breaking
        base = ironVein(spot());
        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        // Four points left. Three ores use three, and the fourth would use the last, so the tool
        // should stop at 1 with 7 ores remaining.
        worn.setDamageValue(worn.getMaxDamage() - 4);
        this.hold(worn);
        this.breakAt(base);
        ItemStack after = this.player.getMainHandItem();
        // This check fails outright when protect_tool is off.
        this.check(config.protect_tool && !after.isEmpty()
                        && after.getMaxDamage() - after.getDamageValue() == 1,
                "a worn pickaxe stops at its last durability point");
        this.check(this.ores(base) == 7, "and mined 3 ores with it (left " + this.ores(base) + " of 10)");

        // 4. A lumberjack: the whole tree is felled
        base = spot();
        tree(base, true);
        this.hold(new ItemStack(Items.IRON_AXE));
        this.breakAt(base);
        this.check(this.count(base, Blocks.OAK_LOG) == 0, "the whole tree is felled");
        // Six logs, six points.
        this.check(this.player.getMainHandItem().getDamageValue() == 6,
                "the axe lost 6 durability (was " + this.player.getMainHandItem().getDamageValue() + ")");
        this.check(this.drops(base, Items.OAK_LOG) == 6,
                "6 oak logs dropped (got " + this.drops(base, Items.OAK_LOG) + ")");

        // 5. A log pillar without leaves is not a tree - only the one log is cut
        base = spot();
        tree(base, false);
        this.hold(new ItemStack(Items.IRON_AXE));
        this.breakAt(base);
        // Only the struck bottom log goes, so 5 of 6 remain.
        this.check(this.count(base, Blocks.OAK_LOG) == 5,
                "a log pillar without leaves is not felled (left " + this.count(base, Blocks.OAK_LOG) + " of 6)");

        // 5b. The player's own key switches the lumberjack off
        base = spot();
        tree(base, true);
        this.hold(new ItemStack(Items.IRON_AXE));
        PlayerToggles.set(this.player, true, false);
        this.breakAt(base);
        PlayerToggles.set(this.player, true, true);
        this.check(this.count(base, Blocks.OAK_LOG) == 5,
                "the lumberjack switched off by the player's key cuts one log (left "
                        + this.count(base, Blocks.OAK_LOG) + " of 6)");

        // 6. The lumberjack does not strike with a pickaxe
        base = spot();
        tree(base, true);
        this.hold(new ItemStack(Items.IRON_PICKAXE));
        this.breakAt(base);
        this.check(this.count(base, Blocks.OAK_LOG) == 5,
                "a pickaxe does not fell trees (left " + this.count(base, Blocks.OAK_LOG) + " of 6)");

        // 7. Drops are gathered at the first block broken
        BlockPos first = ironVein(spot());
        this.hold(new ItemStack(Items.DIAMOND_PICKAXE));
        this.breakAt(first);
        // Any item entity more than two blocks (Manhattan) from the first ore counts as scattered.
        long far = level.getEntitiesOfClass(ItemEntity.class, new AABB(first).inflate(16)).stream()
                .filter(e -> e.blockPosition().distManhattan(first) > 2).count();
        int gathered = this.drops(first, Items.RAW_IRON);
        // && binds tighter than ||, so with gather_drops off the check passes without looking at
        // the counts.
        this.check(!config.gather_drops || far == 0 && gathered >= 10,
                "the drops are gathered at the first block ("
                        + gathered + " there, " + far + " elsewhere)");
        // The vein dropped one kind of item, so it should end up as a single item entity
        long stacks = level.getEntitiesOfClass(ItemEntity.class, new AABB(first).inflate(16)).stream()
                .filter(e -> e.getItem().is(Items.RAW_IRON))
                .count();
        // Ten raw iron fit in one stack, so merging should leave a single entity.
        this.check(!config.gather_drops || stacks == 1,
                "and merged into one stack (" + stacks + " item entities)");
    }
}
