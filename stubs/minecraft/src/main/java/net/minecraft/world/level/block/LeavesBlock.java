/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    /** Placed by a player; leaves placed by id are natural. */
    public static final Property<Boolean> PERSISTENT = new Property<>("persistent", false);
    public static final Property<Integer> DISTANCE = new Property<>("distance", 7);

    public LeavesBlock(String... tags) {
        super(0.2f, null, -1, "", false, tags);
    }

    @Override
    protected List<Property<?>> properties() {
        return List.of(PERSISTENT, DISTANCE);
    }
}
