// Stand-in for Minecraft 1.21.1's ParticleTypes (class_2398): the particle types the mod spawns (path markers).
package net.minecraft;

public final class class_2398 {
    // Ids are by use (the mod only passes these to addParticle): a spark above each path waypoint,
    // and a marker above path nodes whose leaves get broken.
    public static final class_2400 field_11207 = new class_2400("particle_11207_waypoint_spark");
    public static final class_2400 field_11211 = new class_2400("particle_11211_leaf_break_marker");

    private class_2398() {
    }
}
