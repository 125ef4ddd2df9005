/*
 * Steers the local player from the action executor on every input tick, at the tail of class_743's
 * tick. An active movement target wins over a facing target. On foot, movement sets the yaw toward
 * the target and holds forward, with a jump flag that combines a forced jump, the step-up test in
 * isStepAhead (which hands the edge check to JumpTiming) and swimming upward. In a boat it steers
 * with the sideways flag instead. A facing target sets yaw and pitch from the eye. Each command is
 * recorded with MovementDebugLogger.
 */
package com.solroro.mixin;

import com.solroro.ModContext;
import com.solroro.action.ActionExecutor;
import com.solroro.action.JumpTiming;
import com.solroro.compat.PlayerInputCompat;
import com.solroro.debug.MovementDebugLogger;

import net.minecraft.class_1690;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_743;
import net.minecraft.class_744;
import net.minecraft.class_746;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns the action executor's movement and facing targets into the player's input, after vanilla
 * has read the keys and before the player moves. With neither target active the input is left alone.
 */
@Mixin(class_743.class)
public class KeyboardInputMixin {
    /**
     * How close the player's box must be to the block edge before an automatic step-up jump.
     */
    private static final double AUTO_JUMP_EDGE_MARGIN = 0.15;

    @Inject(method = "tick", at = @At("TAIL"))
    private void onInputTick(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Only the player's own input object field_3913 is steered. Any other class_743 instance,
        // or a tick with no player, returns with its input untouched.
        if (player == null || player.field_3913 != (Object) this) {
            return;
        }
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        class_744 input = (class_744) (Object) this;
        class_243 pos = player.method_19538();

        if (executor.hasActiveMovement() && executor.getMovementTarget() != null) {
            class_243 target = executor.getMovementTarget();
            double dx = target.field_1352 - pos.field_1352;
            double dz = target.field_1350 - pos.field_1350;
            // The yaw comes from the horizontal offset only; the target's height affects only the
            // jump choice.
            float yaw = yawToward(dx, dz);
            // In water the player swims up (jump held, as in vanilla) while the target lies above.
            boolean jumping = executor.shouldForceJump()
                    || (executor.isAutoJumpAllowed() && isStepAhead(client.field_1687, player, dx, dz))
                    || (player.method_5799() && target.field_1351 > pos.field_1351);
            if (player.method_5854() instanceof class_1690 boat) {
                // A boat turns by the left/right flags and goes ahead once it roughly faces the target.
                float turn = class_3532.method_15393(yaw - boat.method_36454());
                // A 10-degree dead band keeps the boat from weaving. For example, turn 30 gives
                // sideways -1 and forward 1, turn 90 gives sideways -1 and no forward so it turns
                // in place, and turn 5 gives straight ahead.
                float sideways = turn > 10.0F ? -1.0F : turn < -10.0F ? 1.0F : 0.0F;
                // Jump and sneak are passed as false for a boat, so the computed jumping flag
                // reaches only the logger here.
                PlayerInputCompat.setMovement(input, Math.abs(turn) < 60.0F ? 1.0F : 0.0F, sideways, false, false);
            } else {
                // On foot, forward is always full and the yaw is set anew every tick, so the
                // player keeps heading straight at the target as it moves.
                player.method_36456(yaw);
                PlayerInputCompat.setMovement(input, 1.0F, 0.0F, jumping, false);
            }
            MovementDebugLogger.getInstance().recordMovementCommand(pos, target, yaw, jumping);
        } else if (executor.hasActiveFacing() && executor.getFacingTarget() != null) {
            class_243 target = executor.getFacingTarget();
            class_243 eye = player.method_33571();
            double dx = target.field_1352 - eye.field_1352;
            double dy = target.field_1351 - eye.field_1351;
            double dz = target.field_1350 - eye.field_1350;
            float yaw = yawToward(dx, dz);
            // The sign is flipped so a target above the eye (dy > 0) gives a negative pitch. For
            // example, dy 1 at horizontal distance 1 gives -45.
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            player.method_36456(yaw);
            player.method_36457(pitch);
            MovementDebugLogger.getInstance().recordFacingCommand(pos, target, yaw, pitch);
        }
    }

    private static float yawToward(double dx, double dz) {
        // atan2(dz, dx) is measured from +x toward +z, and 90 is subtracted. For example, a target
        // along +z (dx 0, dz 1) gives 90 - 90 = 0, and a target along +x gives -90.
        return (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
    }

    /**
     * A one-block step lies ahead when the block in the walking direction has a collision shape,
     * the two above it are free, and the player stands on the ground at that edge.
     */
    private static boolean isStepAhead(class_638 world, class_746 player, double dx, double dz) {
        // With no world, or with the player in the air, there is never an automatic step-up jump.
        if (world == null || !player.method_24828()) {
            return false;
        }
        // An axis whose offset is within 0.2 of zero gives no step along it. For example, dx 3 and
        // dz 0.1 give stepX 1 and stepZ 0, so only the x neighbour is checked; two large offsets
        // check the diagonal block.
        int stepX = Math.abs(dx) > 0.2 ? (int) Math.signum(dx) : 0;
        int stepZ = Math.abs(dz) > 0.2 ? (int) Math.signum(dz) : 0;
        class_2338 feet = player.method_24515();
        class_2338 ahead = feet.method_10069(stepX, 0, stepZ);
        if ((stepX == 0 && stepZ == 0)
                || world.method_8320(ahead).method_26220(world, ahead).method_1110()
                || !world.method_8320(ahead.method_10084()).method_26220(world, ahead.method_10084()).method_1110()
                || !world.method_8320(ahead.method_10086(2)).method_26220(world, ahead.method_10086(2)).method_1110()) {
            return false;
        }
        // The box bounds are passed relative to the feet block's coordinates, paired per axis with
        // stepX and stepZ, so JumpTiming works in that block's local frame with the 0.15 margin.
        class_238 box = player.method_5829();
        return JumpTiming.isNearJumpEdgeForStep(
                box.field_1323 - feet.method_10263(), box.field_1320 - feet.method_10263(),
                box.field_1321 - feet.method_10260(), box.field_1324 - feet.method_10260(),
                stepX, stepZ, AUTO_JUMP_EDGE_MARGIN);
    }
}
