// Stand-in for Minecraft 1.21.1's KeyboardInput (class_743): each tick reads the movement key bindings into Input.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 settings;

    public class_743(class_315 settings) {
        this.settings = settings;
    }

    @Override
    public void tick(boolean slowDown, float slowDownFactor) {
        field_3910 = settings.field_1894.isPressed();
        field_3909 = settings.field_1881.isPressed();
        field_3908 = settings.field_1913.isPressed();
        field_3906 = settings.field_1849.isPressed();
        field_3905 = axis(field_3910, field_3909);
        field_3907 = axis(field_3908, field_3906);
        field_3904 = settings.field_1903.isPressed();
        field_3903 = settings.field_1832.isPressed();
        if (slowDown) {
            field_3907 *= slowDownFactor;
            field_3905 *= slowDownFactor;
        }
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
