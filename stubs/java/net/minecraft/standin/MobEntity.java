// Stand-in helper (vanilla MobEntity, not named by the mod): a creature that floats in water and can be put on a lead.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;

public abstract class MobEntity extends class_1309 {
    private class_1297 leashHolder;

    protected MobEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1297 getLeashHolder() {
        return leashHolder;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public void attachLeash(class_1297 holder) {
        this.leashHolder = holder;
        LOGGER.info("{} leashed to {}", this, holder);
    }

    public void detachLeash() {
        if (leashHolder != null) {
            LOGGER.info("{} unleashed", this);
        }
        this.leashHolder = null;
    }

    /** A player's click: a lead on/off first, then the mob's own reaction. */
    @Override
    public class_1269 interact(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (isLeashed() && isHeldBy(player)) {
            detachLeash();
            // The lead goes straight to the player, creative or not; vanilla drops it as an item,
            // and not for a creative player.
            player.giveItemStack(new class_1799(class_1802.LEAD));
            return class_1269.field_5812;
        }
        // Any mob takes a lead here; vanilla first asks whether the mob can be leashed.
        if (stack.isOf(class_1802.LEAD) && !isLeashed()) {
            attachLeash(holderFor(player));
            stack.method_57008(1, player);
            return class_1269.field_5812;
        }
        return interactMob(player, hand);
    }

    private boolean isHeldBy(class_1657 player) {
        return leashHolder == player || leashHolder == holderFor(player);
    }

    /** The world entity standing for the player (the client side of a server player). */
    protected static class_1297 holderFor(class_1657 player) {
        return player instanceof net.minecraft.class_3222 server ? server.getClientSide() : player;
    }

    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    @Override
    protected void tickControls() {
        forwardSpeed = 0.0F;
        sidewaysSpeed = 0.0F;
        jumping = touchingWater;
        if (leashHolder != null) {
            double distance = method_5739(leashHolder);
            if (leashHolder.isRemoved() || distance > 10.0) {
                // A snapped leash drops no lead item here, unlike vanilla.
                detachLeash();
            } else if (distance > 6.0) {
                class_243 pull = leashHolder.method_19538().method_1020(method_19538()).method_1029().method_1021(0.1);
                addVelocity(pull.field_1352, 0.0, pull.field_1350);
            }
        }
    }

    /** Walks toward a point (for the mobs that follow someone). */
    protected void walkToward(class_243 target, float speed) {
        double dx = target.field_1352 - method_23317();
        double dz = target.field_1350 - method_23321();
        method_36456((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        forwardSpeed = speed;
        jumping = jumping || horizontalCollision;
    }
}
