// Stand-in for Minecraft 1.21.1's RenderTickCounter (class_9779): the frame's tick delta.
package net.minecraft;

public class class_9779 {
    private float tickDelta;

    public float getTickDelta(boolean ignoreFreeze) {
        // ignoreFreeze has no effect here, unlike vanilla.
        return tickDelta;
    }

    public void set(float tickDelta) {
        this.tickDelta = tickDelta;
    }
}
