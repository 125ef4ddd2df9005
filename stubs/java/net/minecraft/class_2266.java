// Stand-in for Minecraft 1.21.1's CactusBlock (class_2266): cactus: a slightly inset column that hurts (a hazard for paths).
package net.minecraft;

/**
 * No shape, damage or survival rule is overridden here, unlike the vanilla cactus.
 */
public class class_2266 extends class_2248 {
    public class_2266(Settings settings) {
        super(settings);
    }
}
