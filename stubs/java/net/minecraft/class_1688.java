// Stand-in for Minecraft 1.21.1's AbstractMinecartEntity (class_1688): a rideable cart that rolls under gravity and friction (no rails here).
package net.minecraft;

import net.minecraft.standin.VehicleEntity;

public abstract class class_1688 extends VehicleEntity {
    protected class_1688(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected double getPassengerOffset() {
        return 0.35;
    }

    @Override
    protected void tickVehicle() {
        setVelocity(method_18798().method_1031(0.0, -method_56989(), 0.0));
        move(method_18798());
        class_243 v = method_18798();
        double friction = onGround ? 0.5 : 0.95;
        setVelocity(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
    }
}
