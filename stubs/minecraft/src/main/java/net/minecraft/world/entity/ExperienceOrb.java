/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

public class ExperienceOrb extends Entity {
    public final int value;

    public ExperienceOrb(ServerLevel level, double x, double y, double z, int value) {
        super(level);
        setPos(x, y, z);
        this.value = value;
    }
}
