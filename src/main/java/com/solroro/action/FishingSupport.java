/*
 * Answers two fishing questions for callers: whether a stack holds a class_1787 item, and where to
 * aim at the water in a clicked column. The water search and the aim point both come from
 * WaterSurfaceSupport, and resolveFishingTarget packs them into one FishingTarget. The helpers are
 * static and keep no state.
 */
package com.solroro.action;

import com.solroro.world.WaterSurfaceSupport;

import net.minecraft.class_1787;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class FishingSupport {
    /**
     * The progress bar floats this far above the aim point, over the water rather than in it.
     */
    private static final double PROGRESS_ANCHOR_HEIGHT = 1.0;

    private FishingSupport() {
    }

    public static boolean isFishingRod(class_1799 stack) {
        // The checks run left to right, so a null stack never reaches the method calls and an
        // empty one never reaches the item test.
        return stack != null
            && !stack.method_7960()
            && stack.method_7909() instanceof class_1787;
    }

    /**
     * The test lives in WaterSurfaceSupport; this only forwards to it.
     */
    public static boolean isWaterSurfaceTarget(class_1937 world, class_2338 pos) {
        return WaterSurfaceSupport.isWaterSurfaceTarget(world, pos);
    }

    /**
     * Uses the highest water block in pos's column, found the same way as isWaterSurfaceTarget,
     * so every position that test accepts resolves here. Null when the column holds no water in
     * range or the world or pos is null.
     */
    public static FishingTarget resolveFishingTarget(class_1937 world, class_2338 pos) {
        class_2338 surfaceWaterBlock = WaterSurfaceSupport.resolveSurfaceWaterBlock(world, pos);
        // Returning here, before pos is used, means a null pos never reaches method_10062 below.
        if (surfaceWaterBlock == null) {
            return null;
        }

        class_243 aimTarget = WaterSurfaceSupport.toSurfaceAimTarget(surfaceWaterBlock);
        // The progress anchor is the aim point lifted 1.0 on y only, so an aim point of (10.5,
        // 63.0, 4.5) gives an anchor of (10.5, 64.0, 4.5).
        return new FishingTarget(
            pos.method_10062(),
            aimTarget,
            aimTarget.method_1031(0.0, PROGRESS_ANCHOR_HEIGHT, 0.0),
            surfaceWaterBlock
        );
    }

    /**
     * clickedBlock is the position that was asked about; the other fields describe the water
     * surface found in its column.
     */
    public record FishingTarget(class_2338 clickedBlock, class_243 aimTarget, class_243 progressAnchor,
                                class_2338 surfaceWaterBlock) {
    }
}
