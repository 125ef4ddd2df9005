// Stand-in for Minecraft 1.21.1's MagmaBlock (class_2413): magma block: a full block that burns what stands on it (a hazard for paths).
package net.minecraft;

/**
 * Nothing here hurts entities, unlike the game's magma block, which damages those stepping on it.
 */
public class class_2413 extends class_2248 {
    public class_2413(Settings settings) {
        super(settings);
    }
}
