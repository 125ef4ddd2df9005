// Stand-in for Minecraft 1.21.1's EnderChestInventory (class_1730): the player's 27 ender chest slots.
package net.minecraft;

import net.minecraft.standin.SimpleInventory;

public class class_1730 extends SimpleInventory {
    public class_1730() {
        super(27);
    }
}
