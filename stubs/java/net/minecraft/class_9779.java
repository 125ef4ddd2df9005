// Stand-in for Minecraft 1.21.1's RenderTickCounter (class_9779): the frame's tick delta and duration.
package net.minecraft;

public class class_9779 {
    private float tickDelta;
    private float lastFrameDuration;

    public float getTickDelta(boolean ignoreFreeze) {
        return tickDelta;
    }

    public float getLastFrameDuration() {
        return lastFrameDuration;
    }

    public void set(float tickDelta, float lastFrameDuration) {
        this.tickDelta = tickDelta;
        this.lastFrameDuration = lastFrameDuration;
    }
}
