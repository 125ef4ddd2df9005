// Stand-in for Minecraft 1.21.1's Input (class_744): the player's movement intent, read by the player's tick.
package net.minecraft;

public class class_744 {
    public float field_3907; // movementSideways
    public float field_3905; // movementForward
    public boolean field_3910; // pressingForward
    public boolean field_3909; // pressingBack
    public boolean field_3908; // pressingLeft
    public boolean field_3906; // pressingRight
    public boolean field_3904; // jumping
    public boolean field_3903; // sneaking

    public void tick(boolean slowDown, float slowDownFactor) {
    }
}
