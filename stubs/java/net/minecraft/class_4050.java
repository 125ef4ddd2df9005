// Stand-in for Minecraft 1.21.1's EntityPose (class_4050): the body pose deciding box height and eye height.
package net.minecraft;

/**
 * Minecraft's EntityPose has more poses, such as sleeping and fall-flying.
 */
public enum class_4050 {
    STANDING,
    CROUCHING,
    SWIMMING
}
