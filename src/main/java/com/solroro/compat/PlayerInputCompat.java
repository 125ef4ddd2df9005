/*
 * Null-tolerant helpers that read and write the movement, jump and sneak fields on a class_744
 * input. The short setMovement derives four direction flags from the two float axes and delegates
 * to the full overload, which writes all eight fields. Every method does nothing, or returns
 * false, when input is null.
 */
package com.solroro.compat;

import net.minecraft.class_744;

public final class PlayerInputCompat {
    /**
     * Dead zone for deriving flags: an axis counts as pressed only when its magnitude exceeds 0.1,
     * so exactly 0.1 is not pressed.
     */
    private static final float BOOLEAN_INPUT_THRESHOLD = 0.1F;

    private PlayerInputCompat() {
    }

    public static boolean isJumping(class_744 input) {
        return input != null && input.field_3904;
    }

    public static boolean isSneaking(class_744 input) {
        return input != null && input.field_3903;
    }

    public static void setJumping(class_744 input, boolean jumping) {
        if (input != null) {
            input.field_3904 = jumping;
        }
    }

    public static void setSneaking(class_744 input, boolean sneaking) {
        if (input != null) {
            input.field_3903 = sneaking;
        }
    }

    /**
     * Example: forward 1.0 and sideways -0.5 give forward true, backward false, left false and
     * right true. A sideways value of 0.05 sets neither left nor right.
     */
    public static void setMovement(class_744 input, float movementForward, float movementSideways, boolean jumping, boolean sneaking) {
        setMovement(
            input,
            movementForward,
            movementSideways,
            movementForward > BOOLEAN_INPUT_THRESHOLD,
            movementForward < -BOOLEAN_INPUT_THRESHOLD,
            movementSideways > BOOLEAN_INPUT_THRESHOLD,
            movementSideways < -BOOLEAN_INPUT_THRESHOLD,
            jumping,
            sneaking
        );
    }

    public static void setMovement(
        class_744 input,
        float movementForward,
        float movementSideways,
        boolean forward,
        boolean backward,
        boolean left,
        boolean right,
        boolean jumping,
        boolean sneaking
    ) {
        // Null input returns before any field is touched, so no partial update can happen.
        if (input == null) {
            return;
        }

        input.field_3905 = movementForward;
        input.field_3907 = movementSideways;
        input.field_3910 = forward;
        input.field_3909 = backward;
        input.field_3908 = left;
        input.field_3906 = right;
        input.field_3904 = jumping;
        input.field_3903 = sneaking;
    }
}
