/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;

    public final float hardness;
    /** The tool kind that mines it fast ("pickaxe", "axe"), or null. */
    public final String tool;
    /** The lowest tool tier that gets drops (0 wooden, 1 stone, 2 iron, 3 diamond), or -1 when any hand does. */
    public final int tier;
    /** The item id it drops; null drops the block itself, "" nothing. */
    public final String drop;
    public final boolean experience;
    public final Set<TagKey<Block>> tags;
    private BlockState defaultState;

    public Block(float hardness, String tool, int tier, String drop, boolean experience, String... tags) {
        this.hardness = hardness;
        this.tool = tool;
        this.tier = tier;
        this.drop = drop;
        this.experience = experience;
        this.tags = Stream.of(tags).map(t -> TagKey.create(Registries.BLOCK, Identifier.parse(t))).collect(Collectors.toSet());
    }

    protected List<Property<?>> properties() {
        return List.of();
    }

    public BlockState defaultBlockState() {
        if (defaultState == null) {
            Map<Property<?>, Object> values = new LinkedHashMap<>();
            for (Property<?> p : properties()) values.put(p, p.defaultValue());
            defaultState = new BlockState(this, values);
        }
        return defaultState;
    }
}
