/*
 * Turns an origin, a target, a launch speed and gravity into a yaw, a pitch and a point to face.
 * computeThrowAim takes the yaw from the horizontal offset, computePitch solves the drag-free
 * projectile equation for the lower of the two launch angles, and directionFromYawPitch turns the
 * angles back into a unit vector. The class keeps no state.
 */
package com.solroro.action;

import net.minecraft.class_243;

/**
 * Aims a throw: the yaw toward the target and the low-arc pitch for the given launch speed and
 * gravity, with no drag. FishingStrategy keeps its own copy of this calculation for its fixed rod
 * constants.
 */
final class ThrowAimCalculator {
    /**
     * The face target is a point faceDistance blocks along the computed yaw and pitch, not the
     * target itself, because the pitch is raised to allow for the arc. With dx=0 and dz>0 the yaw
     * is 0, and with dz=0 and dx>0 it is -90.
     */
    ThrowAim computeThrowAim(class_243 origin, class_243 target, float power, double gravity, double faceDistance) {
        double dx = target.field_1352 - origin.field_1352;
        double dy = target.field_1351 - origin.field_1351;
        double dz = target.field_1350 - origin.field_1350;
        double horizontalDistance = Math.sqrt((dx * dx) + (dz * dz));

        // As a further example, dx=-1 with dz=0 gives atan2(1, 0), a yaw of 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = computePitch(horizontalDistance, dy, power, gravity);
        class_243 faceTarget = origin.method_1019(directionFromYawPitch(yaw, pitch).method_1021(faceDistance));
        return new ThrowAim(faceTarget, yaw, pitch);
    }

    /**
     * Negative pitch means upward. A target beyond ballistic reach is aimed at straight, and so is
     * every target when gravity is 0 or less (a projectile that flies straight, and the limit of
     * the low arc as gravity goes to 0).
     */
    private float computePitch(double horizontalDistance, double verticalDistance, float power, double gravity) {
        // Keeps the division below away from zero when the target is directly above or below.
        double distance = Math.max(horizontalDistance, 1.0E-4D);
        double straightPitch = -Math.toDegrees(Math.atan2(verticalDistance, distance));
        if (gravity <= 0.0D) {
            return (float) straightPitch;
        }

        double speedSquared = power * power;
        // This is the discriminant of the quadratic in the launch tangent, v^4 - g(g x^2 + 2 y
        // v^2). With power 1, gravity 0.05, distance 10 and dy 0, it is 1 - 0.05 * 5 = 0.75.
        double discriminant = speedSquared * speedSquared
            - gravity * (gravity * distance * distance + 2.0D * verticalDistance * speedSquared);
        if (discriminant < 0.0D) {
            return (float) straightPitch;
        }

        // Taking the minus root gives the smaller angle, which is the low arc. Continuing the
        // example: (1 - 0.866) / 0.5 ≈ 0.268, so the arc rises about 15 degrees and the pitch is
        // about -15.
        double lowArcTangent = (speedSquared - Math.sqrt(discriminant)) / (gravity * distance);
        return (float) -Math.toDegrees(Math.atan(lowArcTangent));
    }

    private class_243 directionFromYawPitch(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        // This uses the same yaw convention as computeThrowAim, so yaw 0 and pitch 0 give (0, 0,
        // 1) and the face point lies over the target's horizontal bearing.
        double x = -Math.sin(yawRad) * Math.cos(pitchRad);
        double y = -Math.sin(pitchRad);
        double z = Math.cos(yawRad) * Math.cos(pitchRad);
        return new class_243(x, y, z);
    }

    record ThrowAim(class_243 faceTarget, float yaw, float pitch) {
    }
}
