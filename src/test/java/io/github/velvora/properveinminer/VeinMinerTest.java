/*
 * Tests vein and tree mining on a Fabric server. Each test places blocks in a row eastwards or a
 * column upwards from AT, has a player break the first through the game mode, and counts the
 * blocks left, or the drops and orbs nearby. One server and one player, Alex, are shared by all
 * tests. Before each test the config is reset to defaults, Alex goes back to survival without
 * sneaking, the box around AT is emptied and the entities near it are discarded.
 */
package io.github.velvora.properveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's jobs under Fabric: blocks broken through the player's game mode, with the loader's mixin. */
class VeinMinerTest {
    static final BlockPos AT = Host.AT;
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer alex;

    @BeforeAll
    static void start() {
        // Started once; every test then works in the same level with the same player.
        server = Host.server();
        level = Host.level;
        alex = server.join("Alex");
    }

    @BeforeEach
    void clear() {
        // Tests edit the live config through config(), so a fresh default one is applied first.
        ProperVeinMiner.apply(new PvmConfig());
        alex.setGameMode(GameType.SURVIVAL);
        alex.setShiftKeyDown(false);
        // The box runs from 2 before AT to 8 past it on x and y and 2 either side on z, covering
        // rows of up to five blocks and the six-block tree column.
        for (BlockPos p : BlockPos.betweenClosed(AT.offset(-2, -2, -2), AT.offset(8, 8, 2))) level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
        // Drops and experience orbs left from an earlier test would otherwise be counted by
        // around.
        level.getEntitiesOfClass(Entity.class, new AABB(AT).inflate(20)).forEach(Entity::discard);
    }

    static int mine(Item tool, Block... row) {
        return Host.mine(alex, new ItemStack(tool), row);
    }

    static ItemStack worn(int usesLeft) {
        ItemStack tool = new ItemStack(Items.IRON_PICKAXE);
        // Damage is set to the maximum minus usesLeft, so worn(3) can take three more points
        // before it breaks.
        tool.setDamageValue(tool.getMaxDamage() - usesLeft);
        return tool;
    }

    <T extends Entity> List<T> around(Class<T> type) {
        // Entities whose boxes meet AT's block box grown by 10 on every side.
        return level.getEntitiesOfClass(type, new AABB(AT).inflate(10));
    }

    @Test
    void aVeinGoesWithOneOreWearsTheToolAndItsDropsEndAtTheFirstBlock() {
        // Deepslate coal joins the coal vein by default, so all four break and none remain.
        assertEquals(0, mine(Items.DIAMOND_PICKAXE, Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE, Blocks.COAL_ORE, Blocks.COAL_ORE));
        // One damage point per block broken: 4.
        assertEquals(4, alex.getMainHandItem().getDamageValue());
        List<ItemEntity> drops = around(ItemEntity.class);
        assertEquals(1, drops.size());
        // All four coal items end up as one stack of 4 at AT, and the four orbs are at AT too.
        assertEquals(4, drops.get(0).getItem().getCount());
        assertEquals(AT, drops.get(0).blockPosition());
        assertEquals(4, around(ExperienceOrb.class).stream().filter(o -> o.blockPosition().equals(AT)).count());
    }

    @Test
    void activationModesFollowSneaking() {
        alex.setShiftKeyDown(true);
        // With the default activation, sneaking starts no vein: 2 of 3 remain.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        ProperVeinMiner.config().activation = "while_sneaking";
        // while_sneaking: now sneaking starts the vein, and none remain; without sneaking, 2
        // remain again.
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        alex.setShiftKeyDown(false);
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        ProperVeinMiner.config().activation = "always";
        // always: the vein goes without sneaking too.
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
    }

    @Test
    void onlyAToolThatHarvestsTheOreStartsAVein() {
        // A wooden pick does not harvest iron: only the first ore breaks, with no drop.
        assertEquals(2, mine(Items.WOODEN_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        assertTrue(around(ItemEntity.class).isEmpty());
        // Ancient debris needs more than an iron pick; a netherite pick takes the whole row.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.ANCIENT_DEBRIS, Blocks.ANCIENT_DEBRIS, Blocks.ANCIENT_DEBRIS));
        assertEquals(0, mine(Items.NETHERITE_PICKAXE, Blocks.ANCIENT_DEBRIS, Blocks.ANCIENT_DEBRIS, Blocks.ANCIENT_DEBRIS));
    }

    @Test
    void theCapCountsTheFirstBlock() {
        ProperVeinMiner.config().ores.max_blocks = 3;
        // A cap of 3 includes the broken block: 3 of 5 go and 2 remain.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
    }

    @Test
    void oreFamiliesMixVariantsOnlyWhileMixVariants() {
        // Iron and deepslate iron mix while coal does not, so 1 remains.
        assertEquals(1, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.COAL_ORE));
        ProperVeinMiner.config().ores.mix_variants = false;
        // Without mixing, deepslate iron stops the vein and the iron behind it is cut off: 2
        // remain.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE, Blocks.IRON_ORE));
    }

    @Test
    void excludedAndExtraBlocks() {
        PvmConfig config = new PvmConfig();
        config.ores.excluded_blocks.add("minecraft:coal_ore");
        config.ores.extra_blocks.add("minecraft:dirt");
        // The lists are filled before apply, so they count at once, unlike the live edit in the
        // reload test.
        ProperVeinMiner.apply(config);
        // Excluded coal starts no vein, 2 of 3 remain; extra dirt does, none remain.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.COAL_ORE, Blocks.COAL_ORE, Blocks.COAL_ORE));
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
    }

    @Test
    void protectToolStopsAtTheLastPointElseTheToolBreaks() {
        // With protect_tool, a tool with 3 uses left breaks 2 ores and keeps 1 point: 3 of 5
        // remain.
        assertEquals(3, Host.mine(alex, worn(3), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        assertEquals(1, alex.getMainHandItem().getMaxDamage() - alex.getMainHandItem().getDamageValue());
        ProperVeinMiner.config().protect_tool = false;
        // Unprotected, the same tool breaks 3 ores and is used up, leaving an empty hand.
        assertEquals(2, Host.mine(alex, worn(3), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        assertTrue(alex.getMainHandItem().isEmpty());
    }

    @Test
    void creativeAndFakePlayersOnlyWhenAllowed() {
        // One fake player is shared per level; by default neither it nor a creative player starts
        // a vein.
        ServerPlayer machine = FakePlayer.get(level);
        assertEquals(2, Host.mine(machine, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        alex.setGameMode(GameType.CREATIVE);
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        ProperVeinMiner.config().fake_players = true;
        ProperVeinMiner.config().in_creative = true;
        // Alex is still in creative; with both allowed, his row and the fake player's row both go.
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        assertEquals(0, Host.mine(machine, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
    }

    /** Five birch logs upwards from AT, the leaf on top; the second log is broken; returns the logs left. */
    static int fell(BlockState leaf) {
        for (int i = 0; i < 5; i++) level.setBlock(AT.above(i), Blocks.BIRCH_LOG.defaultBlockState(), 2);
        level.setBlock(AT.above(5), leaf, 2);
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        alex.gameMode.destroyBlock(AT.above());
        int left = 0;
        for (int i = 0; i < 5; i++) if (!level.getBlockState(AT.above(i)).isAir()) left++;
        return left;
    }

    @Test
    void treesFellUpwardsOnlyWhenNaturalLeavesTouchThem() {
        BlockState leaves = Blocks.BIRCH_LEAVES.defaultBlockState();
        // Natural leaves on top: the broken log and the logs above it go, the bottom log stays, 1
        // remains.
        assertEquals(1, fell(leaves));
        // No leaves: only the broken log goes, 4 remain.
        assertEquals(4, fell(Blocks.AIR.defaultBlockState()));
        // Leaves marked persistent count as no leaves: 4 remain.
        assertEquals(4, fell(leaves.setValue(LeavesBlock.PERSISTENT, true)));
        ProperVeinMiner.config().trees.only_upwards = false;
        // With only_upwards off, the bottom log goes too: 0 remain.
        assertEquals(0, fell(leaves));
    }

    @Test
    void aTogglePayloadFromAClientSetsThatPlayersTogglesUntilTheyLeave() {
        ServerPlayer steve = server.join("Steve");
        // The payload turns ores off and leaves trees on, for Steve only.
        new ClientPacketListener(server, steve).send(new ServerboundCustomPayloadPacket(new TogglePayload(false, true)));
        assertFalse(PlayerToggles.ores(steve));
        assertTrue(PlayerToggles.trees(steve));
        // Ores are off for Steve, so only the first of four breaks and 3 remain.
        assertEquals(3, Host.mine(steve, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        server.leave(steve);
        // Leaving drops Steve's toggles, so ores read as on again.
        assertTrue(PlayerToggles.ores(steve));
    }

    @Test
    void theCodecWritesOresBeforeTrees() {
        ByteBuf buffer = Unpooled.buffer();
        TogglePayload.CODEC.encode(buffer, new TogglePayload(true, false));
        // One byte per flag, ores first: 1 then 0, and decoding gives back the same payload.
        assertEquals(1, buffer.getByte(0));
        assertEquals(0, buffer.getByte(1));
        assertEquals(new TogglePayload(true, false), TogglePayload.CODEC.decode(buffer));
    }

    @Test
    void reloadingTagsDropsTheClassificationCache() {
        // Dirt is no vein block, and adding it to the live config changes nothing until the reload
        // drops the cached classification.
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
        ProperVeinMiner.config().ores.extra_blocks.add("minecraft:dirt");
        assertEquals(2, mine(Items.IRON_PICKAXE, Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
        server.command("reload");
        assertEquals(0, mine(Items.IRON_PICKAXE, Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
    }
}
