/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0, null, -1, "", false));
    public static final Block STONE = register("stone", new Block(1.5f, "pickaxe", 0, "cobblestone", false, "mineable/pickaxe"));
    public static final Block COBBLESTONE = register("cobblestone", new Block(2, "pickaxe", 0, null, false, "mineable/pickaxe"));
    public static final Block DIRT = register("dirt", new Block(0.5f, "shovel", -1, null, false, "mineable/shovel"));
    public static final Block COAL_ORE = register("coal_ore", ore(3, 0, "coal", true, "coal"));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(4.5f, 0, "coal", true, "coal"));
    public static final Block IRON_ORE = register("iron_ore", ore(3, 1, "raw_iron", false, "iron"));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(4.5f, 1, "raw_iron", false, "iron"));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(30, "pickaxe", 3, null, false, "mineable/pickaxe"));
    public static final Block OAK_LOG = register("oak_log", new Block(2, "axe", -1, null, false, "logs", "oak_logs", "mineable/axe"));
    public static final Block BIRCH_LOG = register("birch_log", new Block(2, "axe", -1, null, false, "logs", "birch_logs", "mineable/axe"));
    /**
     * Leaves drop nothing here, whereas Minecraft's leaves can drop saplings and sticks by chance.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock("leaves"));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock("leaves"));

    private Blocks() {}

    private static Block ore(float hardness, int tier, String drop, boolean experience, String kind) {
        return new Block(hardness, "pickaxe", tier, drop, experience, "c:ores", "c:ores/" + kind, kind + "_ores", "mineable/pickaxe");
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.parse(id), block);
    }
}
