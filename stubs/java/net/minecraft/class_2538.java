// Stand-in for Minecraft 1.21.1's TripwireBlock (class_2538): tripwire string: no collision.
package net.minecraft;

/**
 * Unlike vanilla tripwire, this stub has no powered, attached, disarmed or side properties.
 */
public class class_2538 extends class_2248 {
    public class_2538(Settings settings) {
        super(settings);
    }
}
