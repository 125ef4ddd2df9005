// Stand-in for Minecraft 1.21.1's ProjectileItem (class_9463): an item that can be shot as a projectile entity, with its launch settings.
package net.minecraft;

public interface class_9463 {
    /** A projectile of this item at pos (not yet spawned). */
    class_1676 method_58648(class_1937 world, class_2374 pos, class_1799 stack, class_2350 direction);

    /**
     * Vanilla's settings also carry uncertainty and a position function.
     */
    class_9464 method_58653();

    /** Launch settings: the speed (blocks per tick). */
    record class_9464(float comp_2546) {
    }
}
