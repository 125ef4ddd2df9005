/*
 * Helpers for stacks whose item is a class_9463. They cover detection, launch parameters and aim
 * points; null inputs give false or null.
 */
package com.solroro.action;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_9463;

public final class ThrowableItemSupport {
    private ThrowableItemSupport() {
    }

    public static boolean isThrowableItem(class_1799 stack) {
        return stack != null
            && !stack.method_7960()
            && stack.method_7909() instanceof class_9463;
    }

    /**
     * Creates a projectile through method_58648 at class_243.field_1353, facing field_11036, only
     * to read its method_56989() as gravity. Power comes from comp_2546 of the item's settings.
     * Returns null when world is null or the stack fails isThrowableItem.
     */
    public static LaunchProfile getLaunchProfile(class_1937 world, class_1799 stack) {
        if (world == null || !isThrowableItem(stack)) {
            return null;
        }

        class_9463 projectileItem = (class_9463) stack.method_7909();
        class_9463.class_9464 settings = projectileItem.method_58653();
        class_1676 projectileEntity = projectileItem.method_58648(world, class_243.field_1353, stack, class_2350.field_11036);
        return new LaunchProfile(settings.comp_2546(), projectileEntity.method_56989());
    }

    public static class_243 getEntityAimPoint(class_1297 entity) {
        return entity == null ? null : entity.method_5829().method_1005();
    }

    public static class_243 getBlockAimPoint(class_2338 pos) {
        return pos == null ? null : class_243.method_24953(pos);
    }

    public record LaunchProfile(float power, double gravity) {
    }
}
