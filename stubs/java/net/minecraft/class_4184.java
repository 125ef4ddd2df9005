// Stand-in for Minecraft 1.21.1's Camera (class_4184): each frame update() puts it at the focused entity's eyes
// with its yaw and pitch, 4 blocks back in third person (turned round for the front view).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private static final float DEG = (float) (Math.PI / 180.0);
    private static final double THIRD_PERSON_DISTANCE = 4.0;

    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    public void update(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 eyes = focusedEntity.method_33571();
        method_19327(eyes.field_1352, eyes.field_1351, eyes.field_1350);
        if (thirdPerson) {
            if (inverseView) {
                method_19325(yaw + 180.0F, -pitch);
            }
            double cosPitch = Math.cos(pitch * DEG);
            double lookX = -Math.sin(yaw * DEG) * cosPitch;
            double lookY = -Math.sin(pitch * DEG);
            double lookZ = Math.cos(yaw * DEG) * cosPitch;
            // Minecraft's Camera shortens the 4-block distance when blocks are in the way and
            // interpolates position and angles by tickDelta; this stub ignores the area and
            // tickDelta.
            method_19327(pos.field_1352 - lookX * THIRD_PERSON_DISTANCE, pos.field_1351 - lookY * THIRD_PERSON_DISTANCE,
                    pos.field_1350 - lookZ * THIRD_PERSON_DISTANCE);
        }
    }

    /** setPos */
    protected void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    /** setRotation */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - yaw * DEG, -pitch * DEG, 0.0F);
    }

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** getYaw */
    public float method_19330() {
        return yaw;
    }

    /** getRotation */
    public Quaternionf method_23767() {
        return rotation;
    }
}
