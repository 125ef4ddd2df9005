// Stand-in helper (vanilla WolfEntity, not named by the mod): tamed with a bone; eats meat; its owner makes it sit or stand.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1321;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

public class WolfEntity extends class_1321 {
    public WolfEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMaxHealth() {
        return method_6181() ? 40.0F : 8.0F;
    }

    @Override
    public float getMovementSpeed() {
        return 0.3F;
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        // Vanilla wolves breed and heal with any meat. This stub accepts only beef.
        return stack.isOf(class_1802.BEEF);
    }

    @Override
    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (!method_6181()) {
            // Vanilla tames with a one-in-three chance per bone. This stub always tames on the
            // first bone.
            if (stack.isOf(class_1802.BONE)) {
                stack.method_57008(1, player);
                setOwner(player);
                setHealth(getMaxHealth());
                setSitting(true);
                return class_1269.field_5812;
            }
            return super.interactMob(player, hand);
        }
        if (isBreedingItem(stack) && getHealth() < getMaxHealth()) {
            stack.method_57008(1, player);
            heal(4.0F);
            return class_1269.field_5812;
        }
        class_1269 result = super.interactMob(player, hand);
        if (result.method_23665()) {
            return result;
        }
        if (isOwner(player)) {
            setSitting(!isSitting());
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }
}
