// Stand-in for Minecraft 1.21.1's VineBlock (class_2541): vines: no collision, replaceable.
package net.minecraft;

/**
 * Unlike vanilla vines, this stub has no up or side-face properties.
 */
public class class_2541 extends class_2248 {
    public class_2541(Settings settings) {
        super(settings);
    }
}
