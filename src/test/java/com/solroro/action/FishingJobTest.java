/*
 * Covers the two fishing entry points. executeFishingCast must leave the bobber field_7513 in
 * water within 1.5 blocks of the aimed surface point. executeFish, started 16 blocks off the
 * water, must end with cod or salmon in the inventory and no bobber. The pond exists only for this
 * test and is turned back into dirt and grass afterwards.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FishingJobTest {
    @AfterEach
    void cleanUp() {
        // Refills the pond area with dirt in the two lower layers and grass on top.
        TestGame.command("/fill 480 -63 70 488 -62 78 minecraft:dirt");
        TestGame.command("/fill 480 -61 70 488 -61 78 minecraft:grass_block");
        EntityJobSupport.cleanUp();
    }

    @Test
    void castLandsOnTheWaterThenFishWalksCastsCatchesAndReelsIn() {
        class_746 player = TestGame.client().field_1724;
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        TestGame.command("/fill 480 -63 70 488 -61 78 minecraft:water");
        TestGame.command("/tp @s 484 -60 64");
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:fishing_rod");

        // The target is the top water block at y -61 of a pond filling -63 to -61. The expected
        // landing point, 484.5 -60.1 73.5, is that block's centre just under its top face.
        executor.executeFishingCast(new class_2338(484, -61, 73), null);
        EntityJobSupport.runActions(100);
        // 20 more ticks after the executor goes idle let the bobber fall and settle before its
        // position is checked.
        TestGame.ticks(20);
        assertNotNull(player.field_7513);
        assertTrue(player.field_7513.method_5799());
        assertTrue(player.field_7513.method_19538().method_1022(new class_243(484.5, -60.1, 73.5)) < 1.5);

        // From 16 blocks off the water: the old line is reeled in, the player walks up and casts.
        TestGame.command("/tp @s 484 -60 54");
        executor.executeFish(new class_2338(484, -61, 76));
        // 800 ticks covers the reel-in, the walk, waiting for a bite and the final reel;
        // runActions stops earlier once idle.
        EntityJobSupport.runActions(800);

        class_1661 inventory = player.method_31548();
        assertTrue(inventory.indexOf(class_1802.COD) >= 0 || inventory.indexOf(class_1802.SALMON) >= 0);
        assertNull(player.field_7513);
    }
}
