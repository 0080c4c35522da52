/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItem().tags.contains(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { count -= n; }
    /**
     * Every item that is not damageable stacks to 64 here, whereas Minecraft gives some items
     * smaller limits, such as 16.
     */
    public int getMaxStackSize() { return item.maxDamage > 0 ? 1 : 64; }
    public boolean isDamageableItem() { return item.maxDamage > 0; }
    public int getMaxDamage() { return item.maxDamage; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int value) { damage = Math.max(0, Math.min(value, item.maxDamage)); }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        ItemStack copy = new ItemStack(item, n);
        copy.damage = damage;
        return copy;
    }

    /**
     * Only the item and the damage are compared here, while Minecraft compares every data
     * component of the two stacks.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.damage == b.damage;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        Block block = state.getBlock();
        return item.tool != null && item.tool.equals(block.tool) && item.tier >= Math.max(0, block.tier);
    }

    public float getDestroySpeed(BlockState state) {
        return item.tool != null && item.tool.equals(state.getBlock().tool) ? item.speed : 1;
    }

    @Override
    public String toString() {
        String id = BuiltInRegistries.ITEM.getKey(getItem()).getPath();
        return getCount() + " " + id + (isDamageableItem() ? " (damage " + damage + " of " + item.maxDamage + ")" : "");
    }
}
