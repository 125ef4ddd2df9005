// Stand-in helper (vanilla ThrownItemEntity: the snowball; not named by the mod): a thrown item that breaks on impact.
package net.minecraft.standin;

import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;

/**
 * Concrete and itemless here, while vanilla ThrownItemEntity is abstract and carries an item.
 */
public class ThrownItemEntity extends class_1676 {
    public ThrownItemEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
