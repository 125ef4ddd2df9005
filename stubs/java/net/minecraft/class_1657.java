// Stand-in for Minecraft 1.21.1's PlayerEntity (class_1657): inventory, screen handlers, abilities, attack cooldown, fishing hook.
package net.minecraft;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private class_1661 inventory = new class_1661();
    private class_1656 abilities = new class_1656();
    private class_1730 enderChestInventory = new class_1730();
    public class_1723 field_7498;
    public class_1703 field_7512;
    public class_1536 field_7513;
    protected int lastAttackedTicks;

    protected class_1657(class_1937 world) {
        super(class_1299.PLAYER, world);
        this.field_7498 = new class_1723(inventory);
        this.field_7512 = field_7498;
        this.lastAttackedTicks = 100;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** Shares the abilities object with another side of the same player. */
    protected void shareAbilities(class_1656 abilities) {
        this.abilities = abilities;
    }

    public class_1730 method_7274() {
        return enderChestInventory;
    }

    /** Shares the ender chest contents with another side of the same player. */
    protected void shareEnderChest(class_1730 enderChest) {
        this.enderChestInventory = enderChest;
    }

    public boolean isCreative() {
        return abilities.field_7477;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.getMainHandStack();
    }

    @Override
    public class_1799 getOffHandStack() {
        return inventory.getOffHandStack();
    }

    @Override
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.setStack(inventory.field_7545, stack);
        } else {
            inventory.setStack(class_1661.OFF_HAND_SLOT, stack);
        }
    }

    /** Puts the stack in the inventory (what does not fit is lost here: the stand-in has no dropped items). */
    public boolean giveItemStack(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    public double method_55754() {
        return isCreative() ? 5.0 : 4.5;
    }

    @Override
    public float getWidth() {
        return 0.6F;
    }

    @Override
    public float getHeight() {
        // Vanilla makes the player 0.6 tall while swimming or gliding and 0.2 while sleeping; here
        // every pose but crouching is 1.8.
        return method_18376() == class_4050.CROUCHING ? 1.5F : 1.8F;
    }

    @Override
    public float method_18381(class_4050 pose) {
        return switch (pose) {
            case CROUCHING -> 1.27F;
            case SWIMMING -> 0.4F;
            default -> 1.62F;
        };
    }

    // ----- attack cooldown

    public float method_7279() {
        return (float) (1.0 / method_6047().method_7909().getAttackSpeed() * 20.0);
    }

    public float method_7261(float baseTime) {
        return Math.clamp((lastAttackedTicks + baseTime) / method_7279(), 0.0F, 1.0F);
    }

    public void resetLastAttackedTicks() {
        lastAttackedTicks = 0;
    }

    /** Hits the target with the main-hand item, weaker while the cooldown is not full, and resets the cooldown. */
    public void attack(class_1297 target) {
        if (!target.method_5863() || target == this) {
            return;
        }
        float cooldown = method_7261(0.5F);
        class_1799 weapon = method_6047();
        // Vanilla also adds critical hits, sweeping, knockback and enchantment damage; this stub
        // only scales the damage by the cooldown.
        float amount = weapon.method_7909().getAttackDamage() * (0.2F + cooldown * cooldown * 0.8F);
        if (isCreative() && !(target instanceof class_1309)) {
            amount = 1000.0F;
        }
        boolean hit = target.damage(this, amount);
        if (hit && target instanceof class_1309 living && !weapon.method_7960()) {
            weapon.method_7909().postHit(weapon, living, this);
        }
        resetLastAttackedTicks();
    }

    // ----- screens

    /** Opens a container screen; only the server side really opens one. */
    public OptionalInt openHandledScreen(class_3908 factory) {
        return OptionalInt.empty();
    }

    public void method_7346() {
        onHandledScreenClosed();
    }

    /** Closes the open handler and goes back to the player's own. */
    public void onHandledScreenClosed() {
        if (field_7512 != field_7498) {
            field_7512.onClosed(this);
        }
        field_7512 = field_7498;
    }

    // ----- fishing

    /** Sets the hook this player fishes with (both sides of the same player see the same hook). */
    public void setFishHook(class_1536 hook) {
        this.field_7513 = hook;
    }

    /** The movement input steering what this player rides, or null. */
    public class_744 getMovementInput() {
        return null;
    }

    // ----- ticking

    @Override
    protected void baseTick() {
        super.baseTick();
        lastAttackedTicks++;
    }

    @Override
    protected void onDeath(class_1297 attacker) {
        LOGGER.info("{} would have died; health restored", this);
        // Vanilla players die and drop their items; this stub refills health instead.
        setHealth(getMaxHealth());
    }

    @Override
    public String toString() {
        return "Player#" + method_5628() + String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", method_23317(), method_23318(), method_23321());
    }
}
