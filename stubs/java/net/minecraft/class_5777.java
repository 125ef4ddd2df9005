// Stand-in for Minecraft 1.21.1's GlowLichenBlock (class_5777): glow lichen: no collision, replaceable.
package net.minecraft;

public class class_5777 extends class_2248 {
    public class_5777(Settings settings) {
        super(settings);
    }
}
