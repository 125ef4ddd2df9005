// Stand-in for Minecraft 1.21.1's HostileEntity (class_1588): a monster.
package net.minecraft;

import net.minecraft.standin.MobEntity;

public abstract class class_1588 extends MobEntity {
    protected class_1588(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
