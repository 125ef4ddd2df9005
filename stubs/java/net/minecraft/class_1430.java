// Stand-in for Minecraft 1.21.1's CowEntity (class_1430): breeds with wheat; a bucket milks it.
package net.minecraft;

import net.minecraft.standin.AnimalEntity;
import net.minecraft.standin.InventoryHelper;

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
        // Unlike the game, no milk sound plays and the result ignores whether this runs client or
        // server side.
        if (stack.isOf(class_1802.BUCKET) && !isBaby()) {
            InventoryHelper.exchange(player, hand, stack, new class_1799(class_1802.MILK_BUCKET), true);
            LOGGER.info("{} milked", this);
            return class_1269.field_5812;
        }
        return super.interactMob(player, hand);
    }
}
