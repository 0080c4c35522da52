/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final String[] TIERS = {"wooden", "stone", "iron", "diamond", "netherite"};
    private static final int[] USES = {59, 131, 250, 1561, 2031};
    private static final float[] SPEEDS = {2, 4, 6, 8, 9};

    public static final Item AIR = register("air", new Item());
    public static final Item RAW_IRON = register("raw_iron", new Item());
    public static final Item COAL = register("coal", new Item());

    static {
        // Only these five tiers are registered, so there are no golden tools as Minecraft has.
        for (int tier = 0; tier < TIERS.length; tier++) for (String kind : new String[] {"pickaxe", "axe"}) {
            register(TIERS[tier] + "_" + kind, new Item(kind, tier, USES[tier], SPEEDS[tier], kind + "s", "c:tools/" + kind));
        }
        // Every block but air has its block item under the same id.
        Block air = Blocks.AIR;
        for (Block block : BuiltInRegistries.BLOCK.values()) {
            if (block != air) register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new Item());
        }
    }

    public static final Item WOODEN_PICKAXE = get("wooden_pickaxe");
    public static final Item IRON_PICKAXE = get("iron_pickaxe");
    public static final Item DIAMOND_PICKAXE = get("diamond_pickaxe");
    public static final Item NETHERITE_PICKAXE = get("netherite_pickaxe");
    public static final Item IRON_AXE = get("iron_axe");
    public static final Item NETHERITE_AXE = get("netherite_axe");
    public static final Item OAK_LOG = get("oak_log");

    private Items() {}

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.parse(id), item);
    }

    private static Item get(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }
}
