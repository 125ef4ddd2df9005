// Stand-in for Minecraft 1.21.1's DeadBushBlock (class_2311): the dead bush: a plant (on dirt or grass, as there is no sand here).
package net.minecraft;

public class class_2311 extends class_2261 {
    public class_2311(Settings settings) {
        super(settings);
    }
}
