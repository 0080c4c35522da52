/*
 * Decides whether a player's block break should start vein mining and of which kind, then finds
 * the connected blocks and breaks them. kind() checks activation, per-player toggles, block
 * classification and the held tool. breakVein() calls find() for a breadth-first search and breaks
 * each found position through the player's game mode while a thread-local flag is set, so those
 * nested breaks never start another vein. It then optionally calls gather() to pull the fresh
 * drops and orbs to the origin. Block classification is cached per Block in a static map, which
 * invalidate() clears lazily through a generation counter.
 */
package io.github.velvora.properveinminer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Finding and breaking a vein. One engine, two modes: ORE and TREE.
 *
 * The vein's other blocks are broken through `player.gameMode.destroyBlock(...)`,
 * so drops, experience and tool durability follow the normal rules.
 */
public final class VeinMiner {
    /**
     * ORE follows the same block or the same ore family; TREE follows logs and watches for natural
     * leaves along the way.
     */
    public enum Kind {ORE, TREE}

    /**
     * Common-namespace tags, checked beside the vanilla ones: the block tags in computeOre and
     * computeLog, the item tags in rightTool.
     */
    private static final TagKey<Block> C_ORES = TagKey.create(Registries.BLOCK, ProperVeinMiner.id("c", "ores"));
    private static final TagKey<Block> C_LOGS = TagKey.create(Registries.BLOCK, ProperVeinMiner.id("c", "logs"));
    private static final TagKey<Item> C_AXES = TagKey.create(Registries.ITEM, ProperVeinMiner.id("c", "tools/axe"));
    private static final TagKey<Item> C_PICKAXES = TagKey.create(Registries.ITEM, ProperVeinMiner.id("c", "tools/pickaxe"));

    // Break recursion guard: our own `destroyBlock` for every block in the vein
    // goes through here again; without this guard we would start mining from every block.
    private static final ThreadLocal<Boolean> BREAKING = ThreadLocal.withInitial(() -> false);

    /** What we know about a block: whether it is ore/log and its "family" for mixing. Cached per block. */
    private record Info(boolean ore, boolean log, String family, String name) {
    }

    // Cache by block instance (IdentityHashMap, keys are registry blocks).
    // Cleared lazily after `invalidate()` bumps the generation.
    private static final Map<Block, Info> INFO = new IdentityHashMap<>();
    /**
     * Bumped by invalidate(); info() compares it with infoGeneration, which only info() reads and
     * writes.
     */
    private static volatile int generation;
    private static int infoGeneration;

    private VeinMiner() {
    }

    /** Drop the info cache. */
    public static void invalidate() {
        // Only the counter changes here; the map is emptied by the next info() call that sees the
        // mismatch.
        generation++;
    }

    private static Info info(BlockState state) {
        // A mismatch means invalidate() ran since the last lookup, so every cached Info is dropped
        // before this one is resolved.
        if (infoGeneration != generation) {
            INFO.clear();
            infoGeneration = generation;
        }
        Block block = state.getBlock();
        Info info = INFO.get(block);
        if (info == null) {
            // Family and stripped name are computed only for ores and stay null otherwise; sameOre
            // returns before reading them when ore is false.
            boolean ore = computeOre(state);
            info = new Info(
                    ore,
                    computeLog(state),
                    ore ? computeFamily(state) : null,
                    ore ? nameFamily(state) : null
            );
            // The cached flags depend on the config's excluded and extra lists, so config changes
            // only take effect after invalidate().
            INFO.put(block, info);
        }
        return info;
    }

    // ---- recursion guard ----

    public static boolean breaking() {
        // True only while breakVein is running its break loop on this thread.
        return BREAKING.get();
    }

    /**
     * Package-private; a caller that sets true must set false again, or every later kind() on this
     * thread returns null.
     */
    static void setBreaking(boolean value) {
        BREAKING.set(value);
    }

    // ---- block classification (cached by block instance) ----
    //
    // Classification is cached by Block, since the tags of a block do not
    // change until the cache is invalidated.

    private static Stream<TagKey<Block>> tags(BlockState state) {
        return state.tags();
    }

    private static String id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).toString();
    }

    public static boolean isOre(BlockState state) {
        return info(state).ore();
    }

    /** This is an ore/ancient debris, not excluded by config. */
    private static boolean computeOre(BlockState state) {
        // Exclusion beats everything, then extra_blocks, then tags, then ancient debris, then the
        // name heuristics.
        PvmConfig.Ores config = ProperVeinMiner.config().ores;
        String id = id(state.getBlock());
        if (config.excluded_blocks.contains(id)) {
            return false;
        }
        if (config.extra_blocks.contains(id)) {
            return true;
        }
        if (state.is(C_ORES)) {
            return true;
        }
        if (state.is(Blocks.ANCIENT_DEBRIS)) {
            return true;
        }
        // Name and tag heuristics for ores outside the common tag.
        String path = id.substring(id.indexOf(':') + 1);
        return path.endsWith("_ore") || path.startsWith("ore_")
                || tags(state).anyMatch(t -> t.location().getPath().endsWith("_ores"));
    }

    public static boolean isLog(BlockState state) {
        return info(state).log();
    }

    private static boolean computeLog(BlockState state) {
        PvmConfig.Trees config = ProperVeinMiner.config().trees;
        String id = id(state.getBlock());
        if (config.excluded_blocks.contains(id)) {
            return false;
        }
        // As with ores, an excluded id is rejected even when it also carries a log tag.
        return config.extra_blocks.contains(id) || state.is(BlockTags.LOGS) || state.is(C_LOGS);
    }

    /** "Natural" leaves: wart blocks, or leaves that are not persistent. */
    private static boolean isNaturalLeaves(BlockState state) {
        if (state.is(BlockTags.WART_BLOCKS)) {
            return true;
        }
        if (!state.is(BlockTags.LEAVES)) {
            return false;
        }
        // Leaves without a PERSISTENT property count as natural; leaves with it count only when it
        // is false.
        return !state.hasProperty(LeavesBlock.PERSISTENT) || !state.getValue(LeavesBlock.PERSISTENT);
    }

    // ---- "identical" ore families ----
    //
    // family: the first common ore tag (`c:ores/...`, excluding `ores_in_ground`),
    // otherwise "name:<type>" with world prefixes (deepslate_/stone_/...) stripped.
    // Two ores match if their families are equal or their stripped names are equal.

    private static String computeFamily(BlockState state) {
        // Takes the first matching common tag in the order the state reports them; a block tagged
        // c:ores/gold gets the family "c:ores/gold".
        Optional<String> tag = tags(state)
                .map(TagKey::location)
                .filter(l -> l.getNamespace().equals("c") && l.getPath().startsWith("ores/")
                        && !l.getPath().startsWith("ores_in_ground"))
                .map(Identifier::toString)
                .findFirst();
        if (tag.isPresent()) {
            return tag.get();
        }
        // No such tag: the family falls back to the stripped name, for example "name:gold_ore".
        return "name:" + nameFamily(state);
    }

    /** Strip typical world-prefixes from the block name: deepslate_gold_ore -> gold_ore. */
    private static String nameFamily(BlockState state) {
        String id = id(state.getBlock());
        String path = id.substring(id.indexOf(':') + 1);
        // Only the first prefix that matches, in array order, is stripped, and only once; the
        // length check keeps a path that is exactly a prefix unchanged.
        String[] prefixes = {"deepslate_", "nether_", "end_", "stone_", "netherrack_",
                "blackstone_", "basalt_", "granite_", "diorite_", "andesite_", "tuff_", "calcite_"};
        for (String prefix : prefixes) {
            if (path.startsWith(prefix) && path.length() > prefix.length()) {
                return path.substring(prefix.length());
            }
        }
        return path;
    }

    /** Same block / same "family" for ore mixing. */
    private static boolean sameOre(Block origin, Info originInfo, BlockState other) {
        // The identical block always matches, even with mix_variants off.
        if (other.getBlock() == origin) {
            return true;
        }
        // Air is rejected before the cache lookup, so air never gets an Info entry here.
        if (!ProperVeinMiner.config().ores.mix_variants || other.isAir()) {
            return false;
        }
        Info info = info(other);
        if (!info.ore()) {
            return false;
        }
        // Family match, for example both "c:ores/gold"; otherwise stripped names decide, so
        // deepslate_gold_ore and nether_gold_ore both reduce to "gold_ore" and match.
        if (info.family().equals(originInfo.family())) {
            return true;
        }
        return info.name().equals(originInfo.name());
    }

    // ---- tools ----

    private static boolean rightTool(Kind kind, ItemStack tool, BlockState state) {
        // An empty hand never starts a vein.
        if (tool.isEmpty()) {
            return false;
        }
        if (kind == Kind.ORE) {
            // When the block needs the correct tool for drops, only that rule decides; otherwise a
            // pickaxe tag or any tool faster than 1.0 on the block is enough.
            if (state.requiresCorrectToolForDrops()) {
                return tool.isCorrectToolForDrops(state);
            }
            return tool.is(ItemTags.PICKAXES) || tool.is(C_PICKAXES) || tool.getDestroySpeed(state) > 1.0f;
        }
        // TREE: an axe tag, or any tool that breaks the log faster than 1.0.
        return tool.is(ItemTags.AXES) || tool.is(C_AXES) || tool.getDestroySpeed(state) > 1.0f;
    }

    // ---- activation ----

    /** Whether vein mining is active for this player right now. */
    private static boolean active(ServerPlayer player) {
        PvmConfig config = ProperVeinMiner.config();
        if (player.isCreative() && !config.in_creative) {
            return false;
        }
        if (!config.fake_players && Platform.isFakePlayer(player)) {
            return false;
        }
        // Any activation value other than the two named ones acts as "active unless sneaking".
        return switch (config.activation) {
            case "always" -> true;
            case "while_sneaking" -> player.isShiftKeyDown();
            default -> !player.isShiftKeyDown();
        };
    }

    /** Would this break now start a mining, and what kind — or null. */
    public static Kind kind(ServerPlayer player, BlockState state) {
        // The breaking() check is what makes breakVein's own destroyBlock calls return null here.
        if (breaking() || !active(player)) {
            return null;
        }
        PvmConfig config = ProperVeinMiner.config();
        ItemStack tool = player.getMainHandItem();
        // ORE is tested first, so a block that is both ore and log is mined as ORE.
        if (config.ores.enabled && PlayerToggles.ores(player)
                && isOre(state) && rightTool(Kind.ORE, tool, state)) {
            return Kind.ORE;
        }
        if (config.trees.enabled && PlayerToggles.trees(player)
                && isLog(state) && rightTool(Kind.TREE, tool, state)) {
            return Kind.TREE;
        }
        return null;
    }

    // ---- search ----

    /** BFS over the 3x3x3 neighbourhood. The origin block is not included in the result. */
    static List<BlockPos> find(ServerLevel level, BlockPos origin, BlockState originState, Kind kind) {
        PvmConfig config = ProperVeinMiner.config();
        // The cap counts the origin: max_blocks 64 gives at most 63 found positions; 0 or a
        // negative value clamps to 1, giving 0, so the loop never runs and the result is empty.
        int max = Math.max(1, kind == Kind.ORE ? config.ores.max_blocks : config.trees.max_blocks) - 1;

        List<BlockPos> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The origin is marked seen up front, so it is never re-added to found.
        seen.add(origin);
        queue.add(origin);
        boolean leaves = false;

        Block originBlock = originState.getBlock();
        // Info of the origin resolved once for the whole search: every neighbour
        // that has the same block skips even the cache lookup.
        Info originInfo = kind == Kind.ORE ? info(originState) : null;

        // Breadth-first order means that once the cap is hit, the kept blocks are the ones closest
        // to the origin in steps.
        while (!queue.isEmpty() && found.size() < max) {
            BlockPos pos = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = pos.offset(dx, dy, dz);
                        // seen.add runs first, so a position that is unloaded or rejected is
                        // marked seen and never checked again in this search.
                        if (!seen.add(next) || found.size() >= max || !level.isLoaded(next)) {
                            continue;
                        }
                        BlockState state = level.getBlockState(next);
                        if (state.isAir()) {
                            continue;
                        }
                        if (kind == Kind.TREE) {
                            // Leaves are never enqueued, so the search never passes through leaves
                            // to reach another tree's logs.
                            if (isNaturalLeaves(state)) {
                                leaves = true;
                                continue; // Leaves only mark a tree; they are not part of the vein.
                            }
                            if (!isLog(state)) {
                                continue;
                            }
                            // Logs below the origin are neither kept nor enqueued, so they cannot
                            // act as a bridge to other logs.
                            if (config.trees.only_upwards && next.getY() < origin.getY()) {
                                continue;
                            }
                        } else if (!sameOre(originBlock, originInfo, state)) {
                            continue;
                        }
                        found.add(next);
                        queue.add(next);
                    }
                }
            }
        }

        // Leaves count only if one was seen next to a visited log before the cap stopped the
        // search.
        if (kind == Kind.TREE && config.trees.require_leaves && !leaves) {
            return List.of(); // No natural leaves: placed logs, not a tree.
        }
        return found;
    }

    // ---- execution ----

    private static boolean toolLeft(ItemStack tool, Item item) {
        // Compares against the Item captured before the loop, so switching to another tool also
        // stops the work.
        if (tool.isEmpty() || tool.getItem() != item) {
            return false; // Tool broke or changed mid-work.
        }
        if (tool.isDamageableItem() && ProperVeinMiner.config().protect_tool) {
            // Stops with one point of durability left: max 250 and damage 249 give 1, which is not
            // above 1.
            return tool.getMaxDamage() - tool.getDamageValue() > 1;
        }
        return true;
    }

    /** Break the whole vein. Returns the number of successfully broken blocks (without the origin). */
    public static int breakVein(ServerPlayer player, ServerLevel level, BlockPos origin, BlockState originState, Kind kind) {
        List<BlockPos> vein = find(level, origin, originState, kind);
        if (vein.isEmpty()) {
            return 0;
        }
        // Captured once, so toolLeft can detect a changed or broken tool on each step.
        Item item = player.getMainHandItem().getItem();
        int broken = 0;
        // Set before the loop and cleared in finally, so an exception from destroyBlock cannot
        // leave the flag set.
        BREAKING.set(true);
        try {
            for (BlockPos pos : vein) {
                // Checked before every block, against the stack currently held, since each break
                // may damage the tool.
                if (!toolLeft(player.getMainHandItem(), item)) {
                    break;
                }
                // Only breaks reported as successful are counted and returned.
                if (player.gameMode.destroyBlock(pos)) {
                    broken++;
                }
            }
        } finally {
            BREAKING.set(false);
        }
        // gather gets the whole found list, including blocks that failed or were skipped, so its
        // box covers all of them.
        if (broken > 0 && ProperVeinMiner.config().gather_drops) {
            gather(level, origin, vein);
        }
        return broken;
    }

    // ---- drop gathering ----

    /**
     * Pull the drops spawned this tick (tickCount == 0) around the vein
     * to the origin block, packing same items into one stack.
     */
    private static void gather(ServerLevel level, BlockPos origin, List<BlockPos> vein) {
        // The bounds start at the origin, so the box always includes it even though find() left it
        // out.
        int minX = origin.getX(), minY = origin.getY(), minZ = origin.getZ();
        int maxX = minX, maxY = minY, maxZ = minZ;
        for (BlockPos pos : vein) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // A block at x spans x to x+1, so this adds one block of margin on every side: blocks at x
        // 10..12 give a box from 9 to 14.
        AABB box = new AABB(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2);
        Vec3 target = Vec3.atCenterOf(origin);

        List<ItemEntity> kept = new ArrayList<>();
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box,
                entity -> entity.tickCount == 0)) {
            // Works on a copy so shrinking it does not change this entity's own stack until
            // setItem or discard decides its fate.
            ItemStack stack = item.getItem().copy();
            for (ItemEntity into : kept) {
                ItemStack there = into.getItem();
                int room = there.getMaxStackSize() - there.getCount();
                // Skips full stacks and stacks whose item or components differ.
                if (room <= 0 || !ItemStack.isSameItemSameComponents(there, stack)) {
                    continue;
                }
                int moved = Math.min(room, stack.getCount());
                // The target gets a new stack with the summed count rather than having its stack
                // changed in place.
                into.setItem(there.copyWithCount(there.getCount() + moved));
                stack.shrink(moved);
                if (stack.isEmpty()) {
                    break;
                }
            }
            if (stack.isEmpty()) {
                // Fully merged into earlier entities, so this one is removed.
                item.discard();
            } else {
                item.setItem(stack);
                // The leftover moves to the origin's centre, stops, and becomes a merge target for
                // the items that come after it.
                item.setPos(target.x, target.y, target.z);
                item.setDeltaMovement(Vec3.ZERO);
                kept.add(item);
            }
        }

        // Orbs are only moved to the origin, never merged.
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, box,
                entity -> entity.tickCount == 0)) {
            orb.setPos(target.x, target.y, target.z);
        }
    }
}
