// Stand-in for Minecraft 1.21.1's CowEntity (class_1430): breeds with wheat; a bucket milks it.
package net.minecraft;

import net.minecraft.standin.AnimalEntity;

public class class_1430 extends AnimalEntity {
    public class_1430(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        return stack.isOf(class_1802.WHEAT);
    }

    @Override
    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (stack.isOf(class_1802.BUCKET) && !isBaby()) {
            exchangeStack(player, hand, stack, new class_1799(class_1802.MILK_BUCKET));
            LOGGER.info("{} milked", this);
            return class_1269.field_5812;
        }
        return super.interactMob(player, hand);
    }

    /** One of the held items becomes the result (the hand holds it when the stack runs out, else the inventory takes it). */
    static void exchangeStack(class_1657 player, class_1268 hand, class_1799 held, class_1799 result) {
        if (player.method_31549().field_7477) {
            if (player.method_31548().indexOf(result.method_7909()) < 0) {
                player.giveItemStack(result);
            }
            return;
        }
        held.method_7934(1);
        if (held.method_7960()) {
            player.setStackInHand(hand, result);
        } else {
            player.giveItemStack(result);
        }
    }
}
