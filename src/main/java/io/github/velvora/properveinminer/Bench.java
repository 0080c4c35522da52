/*
 * A queue of Step records drives the run: start fills it through plan and publishes the instance
 * in the static running field. startTick stamps the tick's start time. Each endTick call then pops
 * one step, runs its action and hands the time since that stamp to the step's consumer. The
 * results map collects milliseconds per label in first-seen order, and report turns each list into
 * statistics once the queue is empty. plan also changes the live config before any step runs.
 */
package io.github.velvora.properveinminer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.LongConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Timing bench: plays a fixed tick script server-side, then logs the timings and halts the server.
 * Per case it records:
 *
 * <ul>
 *   <li>the break tick, {@code <name>: break tick},</li>
 *   <li>the summed cost of the three ticks right after the break, {@code <name>: next 3 ticks together},</li>
 *   <li>the vein search on its own, {@code <scene>: vein search alone (N found)}.</li>
 * </ul>
 *
 * Each round builds the ore, tree and stone scenes; each scene is measured once with the mod and
 * once with plain vanilla breaking on the same blocks. The summary reads median / p90 / max, in ms.
 */
public final class Bench {
    /**
     * Rounds that run fully but record nothing, so the measured labels each end up with ROUNDS
     * values.
     */
    private static final int WARMUP = 5;
    private static final int ROUNDS = 20;
    /**
     * Untimed empty ticks between building a scene and breaking it.
     */
    private static final int SETTLE = 5;
    /**
     * Empty ticks timed right after each break; their times are summed into a single value.
     */
    private static final int AFTER = 3;

    /**
     * The ore scene spans -1..5 on each axis, the tree sits 20 blocks along x and the stone cube
     * 20 along z, so the three scenes never overlap.
     */
    private static final BlockPos ORE = SelfTest.HOME;
    private static final BlockPos TREE = SelfTest.HOME.offset(20, 0, 0);
    private static final BlockPos STONE = SelfTest.HOME.offset(0, 0, 20);
    private static final int ORE_SIZE = 5; // 125 ore blocks
    private static final int TRUNK = 64; // 2x2 trunk, 256 logs
    private static final int STONE_SIZE = 10; // 1000 stone blocks

    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;

    /**
     * time is null for steps that are run but not timed.
     */
    private record Step(Runnable action, LongConsumer time) {}

    private final ArrayDeque<Step> steps = new ArrayDeque<>();
    private final Map<String, List<Double>> results = new LinkedHashMap<>();
    /**
     * Stays 0 until startTick first runs; endTick skips timing while it is 0.
     */
    private long tickStart;

    /**
     * Only one bench runs at a time; while this is null both tick hooks do nothing.
     */
    private static Bench running;

    private Bench(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.level = server.overworld();
        this.player = player;
    }

    /**
     * Nothing runs here: the planned steps only execute as endTick is called, one per call.
     */
    public static void start(MinecraftServer server, ServerPlayer player) {
        Bench bench = new Bench(server, player);
        bench.plan();
        running = bench;
        ProperVeinMiner.LOGGER.info("[PVM bench] started: {} ticks (Minecraft {})", bench.steps.size(), ProperVeinMiner.MINECRAFT);
    }

    public static void startTick() {
        if (running != null) running.tickStart = System.nanoTime();
    }

    public static void endTick() {
        if (running == null) return;
        // Each call consumes exactly one step, so the plan's length is the run's length in ticks:
        // 100 idle + 25 rounds × 6 cases × 10 steps = 1600.
        Step step = running.steps.poll();
        if (step == null) {
            running.report();
            MinecraftServer server = running.server;
            // Cleared before halting, so any further hook call returns at once.
            running = null;
            server.halt(false);
            return;
        }
        step.action().run();
        // The time is taken after the action has run, so it includes the action's own cost.
        if (step.time() != null && running.tickStart != 0L)
            step.time().accept(System.nanoTime() - running.tickStart);
    }

    private void plan() {
        this.player.setGameMode(GameType.SURVIVAL);
        this.player.setShiftKeyDown(false);

        // Let the bench player vein mine without tool protection, with caps large enough for the scenes.
        PvmConfig config = ProperVeinMiner.config();
        config.fake_players = true;
        config.protect_tool = false;
        // 5 × 5 × 5 = 125; Math.max keeps a larger configured cap. The live config object is
        // changed and not saved.
        config.ores.max_blocks = Math.max(config.ores.max_blocks, ORE_SIZE * ORE_SIZE * ORE_SIZE);
        config.trees.max_blocks = Math.max(config.trees.max_blocks, 256);

        // 100 idle ticks recorded even though they are not measured (always = true), giving a
        // baseline under "idle tick".
        for (int i = 0; i < 100; i++) add(() -> {}, timer("idle tick", false, true));
        for (int round = 0; round < WARMUP + ROUNDS; round++) {
            // Rounds 0 to 4 are warm-up; from round 5 on, timings are kept.
            boolean measured = round >= WARMUP;
            round("ore vein 125, mod", measured, this::buildOre, () -> breakAt(ORE), true);
            round("ore vein 125, vanilla", measured, this::buildOre, () -> vanilla(oreBlocks()), false);
            round("tree 256 logs, mod", measured, this::buildTree, () -> breakAt(TREE), true);
            round("tree 256 logs, vanilla", measured, this::buildTree, () -> vanilla(logBlocks()), false);
            round("1000 stone one by one, mod", measured, this::buildStone, () -> each(stoneBlocks()), true);
            round("1000 stone one by one, vanilla", measured, this::buildStone, () -> vanilla(stoneBlocks()), false);
        }
    }

    private void add(Runnable action, LongConsumer time) {
        this.steps.add(new Step(action, time));
    }

    /**
     * always lets a timer record during warm-up too; only the idle ticks use it.
     */
    private LongConsumer timer(String name, boolean measured, boolean always) {
        return nanos -> {
            if (measured || always) {
                this.results.computeIfAbsent(name, k -> new ArrayList<>()).add(nanos / 1_000_000.0);
            }
        };
    }

    private void round(String name, boolean measured, Runnable build, Runnable action, boolean mod) {
        add(() -> {
            clearDrops();
            // The tool is picked by name prefix: "tree" gets an axe, any other case a pickaxe, so
            // renaming a case changes its tool.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(name.startsWith("tree") ? Items.NETHERITE_AXE : Items.NETHERITE_PICKAXE));
            build.run();
            // Skips the separate search timing for vanilla cases and for the stone case (prefix
            // "1000").
            if (mod && !name.startsWith("1000")) {
                BlockPos origin = name.startsWith("tree") ? TREE : ORE;
                BlockState state = level.getBlockState(origin);
                VeinMiner.Kind kind = VeinMiner.kind(player, state);
                long t = System.nanoTime();
                // -1 stands for no vein kind, giving a label such as "(-1 found)".
                int found = kind == null ? -1 : VeinMiner.find(level, origin, state, kind).size();
                long nanos = System.nanoTime() - t;
                // The found count is part of the key, so runs with different counts land in
                // separate rows.
                if (measured) this.results.computeIfAbsent(name.replace(", mod", "") + ": vein search alone (" + found + " found)", k -> new ArrayList<>()).add(nanos / 1_000_000.0);
            }
        }, null);
        for (int i = 0; i < SETTLE; i++) add(() -> {}, null);
        add(action, timer(name + ": break tick", measured, false));

        // One list per round call, shared by its three after-ticks.
        List<Double> after = new ArrayList<>();
        for (int i = 0; i < AFTER; i++) {
            boolean last = i == AFTER - 1;
            // Each after-tick appends its time; the last one sums all three only in measured
            // rounds. A tick skipped for lack of tickStart never appends.
            add(() -> {}, nanos -> {
                after.add(nanos / 1_000_000.0);
                if (last && measured) this.results.computeIfAbsent(name + ": next " + AFTER + " ticks together", k -> new ArrayList<>())
                    .add(after.stream().mapToDouble(Double::doubleValue).sum());
            });
        }
    }

    private void set(BlockPos pos, BlockState state) {
        // UPDATE_CLIENTS sends the change to clients without neighbour updates, so building a scene
        // does not itself trigger block updates.
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    private void clearDrops() {
        // The unit box at HOME grown by 40 sideways and 80 up and down covers all three scenes,
        // including the tree's top at y 64.
        AABB box = new AABB(SelfTest.HOME).inflate(40, 80, 40);
        level.getEntitiesOfClass(ItemEntity.class, box).forEach(e -> e.discard());
        level.getEntitiesOfClass(ExperienceOrb.class, box).forEach(e -> e.discard());
    }

    private void buildOre() {
        // Loops -1..5 per axis: 7³ = 343 blocks, of which 218 are a stone shell around 125 ores.
        // Parity alternates the ore: (0,0,0) gets iron ore, (1,0,0) deepslate iron ore.
        for (int x = -1; x <= ORE_SIZE; x++) for (int y = -1; y <= ORE_SIZE; y++) for (int z = -1; z <= ORE_SIZE; z++) {
            boolean inside = x >= 0 && y >= 0 && z >= 0 && x < ORE_SIZE && y < ORE_SIZE && z < ORE_SIZE;
            Block block = !inside ? Blocks.STONE
                : (x + y + z) % 2 == 0 ? Blocks.IRON_ORE : Blocks.DEEPSLATE_IRON_ORE;
            set(ORE.offset(x, y, z), block.defaultBlockState());
        }
    }

    private List<BlockPos> oreBlocks() {
        List<BlockPos> list = new ArrayList<>();
        for (int x = 0; x < ORE_SIZE; x++) for (int y = 0; y < ORE_SIZE; y++) for (int z = 0; z < ORE_SIZE; z++)
            list.add(ORE.offset(x, y, z));
        return list;
    }

    private void buildTree() {
        // Non-persistent leaves at distance 1.
        BlockState leaf = Blocks.OAK_LEAVES.defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, false)
            .setValue(LeavesBlock.DISTANCE, 1);
        for (int y = 0; y < TRUNK; y++) {
            for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) set(TREE.offset(x, y, z), Blocks.OAK_LOG.defaultBlockState());
            // Leaf rings on y = 8, 12, … 60, which makes 14 layers. Each layer is a 4×4 square
            // minus the 2×2 trunk, so 12 leaves.
            if (y >= TRUNK / 8 && y % 4 == 0) for (int x = -1; x <= 2; x++) for (int z = -1; z <= 2; z++) {
                if (x < 0 || x > 1 || z < 0 || z > 1) set(TREE.offset(x, y, z), leaf);
            }
        }
        // Four leaves capping the trunk at y = 64.
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) set(TREE.offset(x, TRUNK, z), leaf);
    }

    private List<BlockPos> logBlocks() {
        List<BlockPos> list = new ArrayList<>();
        for (int y = 0; y < TRUNK; y++) for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) list.add(TREE.offset(x, y, z));
        return list;
    }

    private void buildStone() {
        for (BlockPos pos : stoneBlocks()) set(pos, Blocks.STONE.defaultBlockState());
    }

    private List<BlockPos> stoneBlocks() {
        List<BlockPos> list = new ArrayList<>();
        for (int x = 0; x < STONE_SIZE; x++) for (int y = 0; y < STONE_SIZE; y++) for (int z = 0; z < STONE_SIZE; z++)
            list.add(STONE.offset(x, y, z));
        return list;
    }

    private void breakAt(BlockPos pos) {
        // A single break at the scene's origin block.
        this.player.gameMode.destroyBlock(pos);
    }

    // Breaks every block through the mod, one by one within the same tick.
    private void each(List<BlockPos> blocks) {
        for (BlockPos pos : blocks) this.player.gameMode.destroyBlock(pos);
    }

    private void vanilla(List<BlockPos> blocks) {
        // The flag stays set for the whole loop, and finally clears it even if a break throws, so
        // the following cases start with it off.
        VeinMiner.setBreaking(true);
        try {
            for (BlockPos pos : blocks) this.player.gameMode.destroyBlock(pos);
        } finally {
            VeinMiner.setBreaking(false);
        }
    }

    private void report() {
        ProperVeinMiner.LOGGER.info("[PVM bench] results (Minecraft {}, {} rounds after {} warm-up, ms: median / p90 / max)", ProperVeinMiner.MINECRAFT, ROUNDS, WARMUP);
        for (Map.Entry<String, List<Double>> e : this.results.entrySet()) {
            List<Double> v = new ArrayList<>(e.getValue());
            Collections.sort(v);
            // size/2 picks the upper middle value: with 20 values, index 10.
            double median = v.get(v.size() / 2);
            // With 20 values: ceil(18.0) - 1 = index 17, the 18th smallest.
            double p90 = v.get(Math.min(v.size() - 1, (int) Math.ceil(v.size() * 0.9) - 1));
            double max = v.get(v.size() - 1);
            ProperVeinMiner.LOGGER.info("[PVM bench] {}: {} / {} / {}", e.getKey(), fmt(median), fmt(p90), fmt(max));
        }
        ProperVeinMiner.LOGGER.info("[PVM bench] done");
    }

    private static String fmt(double ms) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale is.
        return String.format(Locale.ROOT, "%.3f", ms);
    }
}
