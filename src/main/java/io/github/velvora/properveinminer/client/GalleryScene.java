/*
 * Runs a timed sequence that builds two showcase scenes, triggers actions in them and saves a
 * screenshot before and after each. The client calls tick once per frame or tick; a counter picks
 * which step runs, so the steps happen in a fixed order spaced by waits. World edits are queued
 * onto the integrated server through server, while screenshots and option changes run on the
 * client. The static fields stage, firstOre and trunk carry positions from one step to the next.
 */
package io.github.velvora.properveinminer.client;

import io.github.velvora.properveinminer.ProperVeinMiner;

import java.util.function.Consumer;

import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2902;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6808;
import net.minecraft.class_7924;

/** Image generator: builds showcase scenes in the integrated server's world and screenshots them. */
public final class GalleryScene {

    private GalleryScene() {
    }

    /**
     * Starts at -1 so the first counted call makes it 0; it only grows, so each case fires once.
     */
    private static int tick = -1;
    private static class_2338 stage;
    private static class_2338 firstOre;
    private static class_2338 trunk;

    /**
     * The action is queued on the server thread, not run at once, and receives the server-side
     * player found by the client player's id.
     */
    private static void server(class_310 mc, Consumer<class_3222> action) {
        class_1132 server = mc.method_1576();
        server.execute(() -> action.accept(server.method_3760().method_14602(mc.field_1724.method_5667())));
    }

    /**
     * Writes gallery_<name>.png at scale 1 and sends the result message to the mod log.
     */
    private static void shot(class_310 mc, String name) {
        class_318.method_22690(mc.field_1697, "gallery_" + name + ".png", mc.method_1522(), 1,
                msg -> ProperVeinMiner.LOGGER.info("[PVM gallery] {}", msg.getString()));
    }

    private static void set(class_3218 level, class_2338 pos, class_2248 block) {
        level.method_8652(pos, block.method_9564(), 3);
    }

    /**
     * Needs stage to be set. It fills a box from x -14 to +20, y 0 to +30 and z -12 to +12 around
     * stage with one block, then lays a single floor layer of another block at y -1.
     */
    private static void clear(class_3218 level) {
        for (class_2338 pos : class_2338.method_10097(stage.method_10069(-14, 0, -12), stage.method_10069(20, 30, 12))) {
            level.method_8652(pos, class_2246.field_10124.method_9564(), 2);
        }
        for (class_2338 pos : class_2338.method_10097(stage.method_10069(-14, -1, -12), stage.method_10069(20, -1, 12))) {
            level.method_8652(pos, class_2246.field_10219.method_9564(), 2);
        }
    }

    /**
     * Builds a wall 3 deep, 7 high and 11 wide at stage +7 x; its lowest two rows use a different
     * block from the rest.
     */
    private static void oreWall(class_3218 level) {
        class_2338 wall = stage.method_10069(7, 0, 0);
        for (int dz = -5; dz <= 5; dz++) {
            for (int dy = 0; dy < 7; dy++) {
                for (int dx = 0; dx < 3; dx++) {
                    set(level, wall.method_10069(dx, dy, dz), dy < 2 ? class_2246.field_28888 : class_2246.field_10340);
                }
            }
        }
        // The offsets touch one another in a chain, so they form one connected vein. Cells below
        // height 2 get the first ore block, the rest the second: {0,1,-1} gets the first and
        // {0,2,0} gets the second.
        int[][] iron = {
            {0, 1, -1}, {0, 1, 0}, {0, 2, 0}, {0, 2, 1}, {0, 3, 1}, {0, 3, 2}, {0, 4, 2},
            {1, 2, 0}, {0, 0, -1}, {0, 1, -2}
        };
        for (int[] offset : iron) {
            class_2338 pos = wall.method_10069(offset[0], offset[1], offset[2]);
            set(level, pos, pos.method_10264() - wall.method_10264() < 2 ? class_2246.field_29027 : class_2246.field_10212);
        }
        // This is a separate five-cell cluster at heights 4 and 5, away from the vein.
        int[][] coal = {{0, 4, -3}, {0, 5, -3}, {0, 5, -4}, {0, 4, -4}, {0, 5, -2}};
        for (int[] offset : coal) {
            set(level, wall.method_10069(offset[0], offset[1], offset[2]), class_2246.field_10418);
        }
        // This is offset {0,1,0}, which is one of the vein cells.
        firstOre = wall.method_10069(0, 1, 0);
    }

    public static void tick(class_310 mc) {
        // It returns before the increment, so only calls made while both a player and a server
        // exist move the timeline.
        if (mc.field_1724 == null || mc.method_1576() == null) {
            return;
        }
        // This option is forced off on every counted tick.
        mc.field_1690.field_1837 = false;
        tick++;

        switch (tick) {
            case 40 -> server(mc, player -> {
                class_3218 level = player.method_51469();
                player.method_7336(class_1934.field_9215);
                level.method_29199(5000L);
                level.method_27910(20000, 0, false, false);
                class_2338 at = player.method_24515();
                // The ground height is taken 8 blocks ahead of the player in x, near where the
                // wall goes.
                int ground = level.method_8624(class_2902.class_2903.field_13203, at.method_10263() + 8, at.method_10260());
                stage = new class_2338(at.method_10263(), ground, at.method_10260());
                clear(level);
                oreWall(level);
                player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8377));
                // Places the player 2.5 blocks behind stage, facing the wall at yaw -90.
                player.field_13987.method_14363(stage.method_10263() - 2.5, stage.method_10264(), stage.method_10260() + 0.5, -90.0f, -6.0f);
            });
            case 45 -> mc.field_1690.field_1842 = true;
            case 100 -> shot(mc, "vein_before");
            // Acts on firstOre 5 ticks after the first shot and 20 ticks before the second.
            case 105 -> server(mc, player -> player.field_13974.method_14266(firstOre));
            case 125 -> shot(mc, "vein_after");
            case 130 -> server(mc, player -> {
                class_3218 level = player.method_51469();
                // Removes entities of this type within 30 blocks of stage, left over from the
                // first scene.
                level.method_18467(class_1542.class, new class_238(stage).method_1014(30.0))
                    .forEach(item -> item.method_31472());
                clear(level);
                // The trunk is placed at stage +9 x, 2 blocks beyond where the wall stood.
                trunk = stage.method_10069(9, 0, 0);
                class_2975<?, ? extends class_3031<?>> feature = (class_2975) level.method_30349()
                    .method_30530(class_7924.field_41239).method_31140(class_6808.field_35912);
                // Tree placement can fail; retry until a log sits at the trunk position.
                for (int attempt = 0; attempt < 20
                        && !level.method_8320(trunk).method_27852(class_2246.field_10431); attempt++) {
                    // The check runs before each attempt, so nothing is placed if the block is
                    // already there. After 20 failures the scene goes on without it.
                    feature.method_12862(level, level.method_14178().method_12129(), level.method_8409(), trunk);
                }
                player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8556));
                player.field_13987.method_14363(stage.method_10263() - 12.5, stage.method_10264() + 1, stage.method_10260() + 0.5, -90.0f, -16.0f);
            });
            case 190 -> shot(mc, "tree_before");
            case 195 -> server(mc, player -> player.field_13974.method_14266(trunk));
            case 215 -> shot(mc, "tree_after");
            case 220 -> {
                mc.field_1690.field_1842 = false;
                // The toggle is pressed after field_1842 is reset, and the shot is taken 10 ticks
                // later.
                ClientToggles.pressToggle(mc);
            }
            case 230 -> shot(mc, "toggle");
            case 240 -> mc.method_1592();
            default -> {
            }
        }
    }
}
