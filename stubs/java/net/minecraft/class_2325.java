// Stand-in for Minecraft 1.21.1's DropperBlock (class_2325): dropper: a dispenser that drops.
package net.minecraft;

public class class_2325 extends class_2315 {
    public class_2325(Settings settings) {
        super(settings);
    }
}
