// Stand-in helper (vanilla ZombieEntity, not named by the mod): a plain hostile mob with 20 health.
package net.minecraft.standin;

import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1937;

public class ZombieEntity extends class_1588 {
    public ZombieEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMovementSpeed() {
        // Always 0.23 in this stub, unlike Minecraft, where speed changes, such as for baby
        // zombies.
        return 0.23F;
    }
}
