/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.item;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public class Item {
    /** The tool kind ("pickaxe", "axe"), or null for an item that is no tool. */
    public final String tool;
    /** 0 wooden, 1 stone, 2 iron, 3 diamond, 4 netherite; -1 for no tool. */
    public final int tier;
    public final int maxDamage;
    public final float speed;
    public final Set<TagKey<Item>> tags;

    public Item(String tool, int tier, int maxDamage, float speed, String... tags) {
        this.tool = tool;
        this.tier = tier;
        this.maxDamage = maxDamage;
        this.speed = speed;
        this.tags = Stream.of(tags).map(t -> TagKey.create(Registries.ITEM, Identifier.parse(t))).collect(Collectors.toSet());
    }

    public Item() {
        this(null, -1, 0, 1);
    }
}
