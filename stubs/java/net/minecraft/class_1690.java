// Stand-in for Minecraft 1.21.1's BoatEntity (class_1690): floats on water; its rider paddles forward and turns with the input's pressing flags.
package net.minecraft;

import net.minecraft.standin.VehicleEntity;

public class class_1690 extends VehicleEntity {
    private float yawVelocity;

    public class_1690(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected boolean canAddPassenger(class_1297 passenger) {
        // Only the rider count is checked here; vanilla boats also refuse new passengers while
        // submerged in water.
        return method_5685().size() < 2;
    }

    @Override
    protected double getPassengerOffset() {
        return 0.2;
    }

    @Override
    public void updatePassengerPosition(class_1297 passenger) {
        super.updatePassengerPosition(passenger);
        if (yawVelocity != 0.0F) {
            passenger.method_36456(passenger.method_36454() + yawVelocity);
        }
    }

    /** The top of the water under the boat's centre (a water block counts as 8/9 full), or NaN. */
    private double waterSurface() {
        int x = class_3532.method_15357(method_23317());
        int z = class_3532.method_15357(method_23321());
        int base = class_3532.method_15357(method_23318());
        for (int y = base + 1; y >= base - 1; y--) {
            if (isWater(new class_2338(x, y, z))) {
                return y + 8.0 / 9.0;
            }
        }
        return Double.NaN;
    }

    @Override
    protected void tickVehicle() {
        double surface = waterSurface();
        boolean onWater = !Double.isNaN(surface) && method_23318() <= surface + 0.1;
        paddle();
        class_243 v = method_18798();
        if (onWater) {
            double target = surface - 0.1;
            double vy = Math.clamp((target - method_23318()) * 0.3, -0.1, 0.1);
            v = new class_243(v.field_1352, vy, v.field_1350);
        } else {
            v = v.method_1031(0.0, -method_56989(), 0.0);
        }
        setVelocity(v);
        move(method_18798());
        float friction = onWater ? 0.9F : onGround ? 0.45F : 0.9F;
        v = method_18798();
        setVelocity(v.field_1352 * friction, onWater ? 0.0 : v.field_1351 * 0.98, v.field_1350 * friction);
        yawVelocity *= friction;
    }

    /** Vanilla's paddling: left/right turn, forward pushes 0.04 a tick, back brakes. */
    private void paddle() {
        class_1657 rider = getControllingPassenger();
        class_744 input = rider == null ? null : rider.getMovementInput();
        if (input == null) {
            return;
        }
        float push = 0.0F;
        if (input.field_3908) {
            yawVelocity -= 1.0F;
        }
        if (input.field_3906) {
            yawVelocity += 1.0F;
        }
        if (input.field_3906 != input.field_3908 && !input.field_3910 && !input.field_3909) {
            push += 0.005F;
        }
        method_36456(method_36454() + yawVelocity);
        if (input.field_3910) {
            push += 0.04F;
        }
        if (input.field_3909) {
            push -= 0.005F;
        }
        double rad = method_36454() * Math.PI / 180.0;
        addVelocity(Math.sin(-rad) * push, 0.0, Math.cos(rad) * push);
    }
}
