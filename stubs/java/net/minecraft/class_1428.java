// Stand-in for Minecraft 1.21.1's ChickenEntity (class_1428): breeds with seeds; falls slowly.
package net.minecraft;

import net.minecraft.standin.AnimalEntity;

/**
 * Vanilla multiplies a falling chicken's downward speed by 0.6 each tick instead of capping it at
 * -0.1.
 */
public class class_1428 extends AnimalEntity {
    public class_1428(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMaxHealth() {
        return 4.0F;
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909().id().endsWith("_seeds");
    }

    @Override
    protected void tickMovement() {
        super.tickMovement();
        if (!onGround && method_18798().field_1351 < -0.1) {
            setVelocity(method_18798().field_1352, -0.1, method_18798().field_1350);
        }
    }
}
