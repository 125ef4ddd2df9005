/*
 * Checks ThrowAimCalculator against its own drag-free ballistic model. For targets in reach, the
 * computed pitch must bring the projectile to the target's height at the target's horizontal
 * distance. The face target must lie 12 blocks from the origin, on the target's horizontal line.
 * When the target is out of reach, the aim must fall back to level with zero yaw.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

class ThrowAimCalculatorTest {
    private static final class_243 ORIGIN = new class_243(0.5, 65.62, 0.5);

    /** Height of the drag-free arc at the target's horizontal distance, flown along the aim. */
    private static double arcHeightAt(ThrowAimCalculator.ThrowAim aim, class_243 target, float power, double gravity) {
        // Flight time is horizontal / (power * cos pitch), and the height falls by power *
        // sin(pitch) * t plus g * t² / 2. A positive pitch therefore points downward. Example: at
        // pitch 0, a horizontal distance of 12 at power 1.5 gives t = 8 and a drop of 0.03 * 64 /
        // 2 = 0.96.
        double horizontal = Math.hypot(target.field_1352 - ORIGIN.field_1352, target.field_1350 - ORIGIN.field_1350);
        double pitch = Math.toRadians(aim.pitch());
        double time = horizontal / (power * Math.cos(pitch));
        return ORIGIN.field_1351 - power * Math.sin(pitch) * time - gravity * time * time / 2.0;
    }

    @Test
    void theArcMeetsTargetsInReachAndAimsStraightBeyondIt() {
        ThrowAimCalculator calculator = new ThrowAimCalculator();
        for (class_243 target : new class_243[] {
                new class_243(0.5, 64.0, 12.5), new class_243(-9.0, 70.0, 7.0), new class_243(20.0, 60.0, -15.0)}) {
            ThrowAimCalculator.ThrowAim aim = calculator.computeThrowAim(ORIGIN, target, 1.5F, 0.03, 12.0);
            assertEquals(target.field_1351, arcHeightAt(aim, target, 1.5F, 0.03), 1.0E-3);
            class_243 look = aim.faceTarget().method_1020(ORIGIN);
            // 12.0 is the last argument given to computeThrowAim, so the face target is placed
            // exactly that far from the origin.
            assertEquals(12.0, aim.faceTarget().method_1022(ORIGIN), 1.0E-6);
            // The face target lies the same way as the target seen from above.
            assertEquals(0.0, look.field_1352 * (target.field_1350 - ORIGIN.field_1350) - look.field_1350 * (target.field_1352 - ORIGIN.field_1352), 1.0E-3);
        }

        // 0.6 a tick under 0.03 gravity reaches at most 12 blocks on the level: 30 blocks off is aimed at straight.
        class_243 far = new class_243(0.5, 65.62, 30.5);
        // The longest level range is v² / g = 0.36 / 0.03 = 12, well short of the 30 blocks to
        // this target.
        ThrowAimCalculator.ThrowAim aim = calculator.computeThrowAim(ORIGIN, far, 0.6F, 0.03, 12.0);
        assertEquals(0.0F, aim.pitch(), 1.0E-4F);
        assertEquals(0.0F, aim.yaw(), 1.0E-4F);
    }
}
