// Stand-in for Minecraft 1.21.1's AbstractHorseEntity (class_1496): ridden by a player; an untamed one bucks its rider and grows tamer each time; a tame one is steered by the rider.
package net.minecraft;

import java.util.Random;
import net.minecraft.standin.AnimalEntity;

public abstract class class_1496 extends AnimalEntity {
    private boolean tame;
    private int temper;
    private int riddenTicks;
    private final Random random = new Random(method_5628() * 31L + 7L);

    protected class_1496(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMaxHealth() {
        // Vanilla rolls each horse's maximum health (15 to 30) and speed when it spawns; here both
        // are fixed.
        return 22.0F;
    }

    @Override
    public float getMovementSpeed() {
        return 0.225F;
    }

    public boolean method_6727() {
        return tame;
    }

    public void setTame(boolean tame) {
        this.tame = tame;
    }

    public int getTemper() {
        return temper;
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        return stack.isOf(class_1802.GOLDEN_CARROT);
    }

    private boolean isHorseFood(class_1799 stack) {
        return stack.isOf(class_1802.WHEAT) || stack.isOf(class_1802.APPLE) || stack.isOf(class_1802.GOLDEN_CARROT);
    }

    /** Food feeds (and calms an untamed horse); otherwise an empty-backed adult horse is mounted. */
    @Override
    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (isBaby() || hasPassengers()) {
            return super.interactMob(player, hand);
        }
        if (player.method_5715() && tame) {
            return class_1269.field_5811;
        }
        if (isHorseFood(stack)) {
            if (tame) {
                class_1269 result = super.interactMob(player, hand);
                if (result.method_23665()) {
                    return result;
                }
            }
            stack.method_57008(1, player);
            heal(2.0F);
            // Vanilla heals and calms by food type (an apple heals 3, a golden carrot 4 and adds 5
            // temper) and also accepts sugar, hay and golden apples; here every food heals 2 and
            // adds 3.
            temper = Math.min(100, temper + 3);
            return class_1269.field_5812;
        }
        return player.startRiding(this) ? class_1269.field_5812 : class_1269.field_5811;
    }

    @Override
    protected double getPassengerOffset() {
        return 1.1;
    }

    @Override
    protected void tickControls() {
        super.tickControls();
        class_1657 rider = getControllingPassenger();
        if (rider == null) {
            riddenTicks = 0;
            stepHeight = 0.6F;
            return;
        }
        if (!tame) {
            if (++riddenTicks >= 40) {
                riddenTicks = 0;
                // Vanilla makes this roll at random moments rather than every 40 ridden ticks.
                if (random.nextInt(100) < temper) {
                    tame = true;
                    LOGGER.info("{} is tame", this);
                } else {
                    temper = Math.min(100, temper + 5);
                    LOGGER.info("{} bucks off its rider (temper {})", this, temper);
                    removeAllPassengers();
                }
            }
            return;
        }
        class_744 input = rider.getMovementInput();
        if (input == null) {
            return;
        }
        stepHeight = 1.0F;
        method_36456(rider.method_36454());
        forwardSpeed = input.field_3905 <= 0.0F ? input.field_3905 * 0.25F : input.field_3905;
        sidewaysSpeed = input.field_3907 * 0.5F;
        if (input.field_3904 && onGround) {
            setVelocity(method_18798().field_1352, 0.7, method_18798().field_1350);
        }
    }
}
