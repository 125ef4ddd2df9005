// Stand-in for Minecraft 1.21.1's ParticleEffect (class_2394): what a spawned particle looks like.
package net.minecraft;

public interface class_2394 {
    /** The particle type id, e.g. "minecraft:dust". */
    String particleId();
}
