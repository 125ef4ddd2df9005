/*
 * Checks FishingSupport against a water column three blocks deep at 490 90. A block in the column
 * resolves to the top water block, with the aim point 0.1 below that block's top and the progress
 * anchor above the aim point. A dry block is not a target and resolves to null. The column is
 * restored to dirt and grass afterwards.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.TestGame;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FishingSupportTest {
    @AfterEach
    void cleanUp() {
        TestGame.command("/fill 490 -63 90 490 -62 90 minecraft:dirt");
        TestGame.command("/setblock 490 -61 90 minecraft:grass_block");
    }

    @Test
    void aBlockResolvesToTheTopWaterOfItsColumnOrToNothing() {
        class_1937 world = TestGame.client().field_1687;
        // Fills y -63 to -61, so the floor water at -63 lies two blocks below the surface block at
        // -61.
        TestGame.command("/fill 490 -63 90 490 -61 90 minecraft:water");

        // Asked about the pond's floor water: the surface block above it is where the line goes.
        class_2338 asked = new class_2338(490, -63, 90);
        assertTrue(FishingSupport.isWaterSurfaceTarget(world, asked));
        FishingSupport.FishingTarget target = FishingSupport.resolveFishingTarget(world, asked);
        assertEquals(asked, target.clickedBlock());
        assertEquals(new class_2338(490, -61, 90), target.surfaceWaterBlock());
        // The surface block at y -61 has its top at -60, so the aim is 0.1 below it, at the
        // block's x and z centre.
        assertEquals(new class_243(490.5, -60.1, 90.5), target.aimTarget());
        assertTrue(target.progressAnchor().field_1351 > target.aimTarget().field_1351);

        // The grass next to the column, which the fill never reaches.
        class_2338 dry = new class_2338(491, -61, 90);
        assertFalse(FishingSupport.isWaterSurfaceTarget(world, dry));
        assertNull(FishingSupport.resolveFishingTarget(world, dry));
    }
}
