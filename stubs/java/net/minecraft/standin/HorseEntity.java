// Stand-in helper (vanilla HorseEntity, not named by the mod): the plain rideable horse.
package net.minecraft.standin;

import net.minecraft.class_1299;
import net.minecraft.class_1496;
import net.minecraft.class_1937;

/**
 * Vanilla horses also have variants and armor.
 */
public class HorseEntity extends class_1496 {
    public HorseEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
