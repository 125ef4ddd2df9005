// Stand-in helper (vanilla MinecartEntity, not named by the mod): the plain rideable minecart.
package net.minecraft.standin;

import net.minecraft.class_1299;
import net.minecraft.class_1688;
import net.minecraft.class_1937;

/**
 * Vanilla minecarts also have their own movement on rails.
 */
public class MinecartEntity extends class_1688 {
    public MinecartEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
