/*
 * Under NeoForge, runs the self-test and then, on the same server, checks two jobs NeoForge hands
 * through its own events. A toggle payload from a client turns ore mining off for that player
 * until they leave. A reload makes a block added to the live config's extra list start a vein.
 */
package io.github.velvora.properveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The jobs whose code NeoForge runs its own way: the self-test's hooks, toggles, tag reloads. */
class ServerNeoForgeTest {
    @Test
    void selfTestTogglesAndTagReloadsRunThroughNeoForgesEvents() throws Exception {
        assertTrue(SelfTestTest.run("pvm.selftest").contains("[PVM selftest] PASS all 18 checks (Minecraft 26.3)"));
        // Puts the default config back after the self-test run.
        ProperVeinMiner.apply(new PvmConfig());
        ServerPlayer steve = Host.server.join("Steve");
        new ClientPacketListener(Host.server, steve).send(new ServerboundCustomPayloadPacket(new TogglePayload(false, true)));
        // Ores are off for Steve, so only the first of three ores breaks and 2 remain.
        assertEquals(2, Host.mine(steve, new ItemStack(Items.IRON_PICKAXE), Blocks.IRON_ORE, Blocks.IRON_ORE, Blocks.IRON_ORE));
        Host.server.leave(steve);
        // Leaving clears the player's toggles, so ores read as on again.
        assertTrue(PlayerToggles.ores(steve));

        // Dirt is no vein block by default, so 2 of 3 remain; once it is added, only the reload
        // makes the whole row go.
        assertEquals(2, Host.mine(steve, new ItemStack(Items.IRON_PICKAXE), Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
        ProperVeinMiner.config().ores.extra_blocks.add("minecraft:dirt");
        Host.server.command("reload");
        assertEquals(0, Host.mine(steve, new ItemStack(Items.IRON_PICKAXE), Blocks.DIRT, Blocks.DIRT, Blocks.DIRT));
        // The self-test halted the server, and it stays halted through these checks.
        assertFalse(Host.server.isRunning());
    }
}
