// Stand-in for Minecraft 1.21.1's CobwebBlock (class_2560): cobweb: no collision, slow to break without a sword or shears.
package net.minecraft;

/**
 * There is no onEntityCollision here, so nothing slows entities inside, unlike a vanilla cobweb.
 */
public class class_2560 extends class_2248 {
    public class_2560(Settings settings) {
        super(settings);
    }
}
