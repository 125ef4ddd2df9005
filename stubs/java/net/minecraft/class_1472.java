// Stand-in for Minecraft 1.21.1's SheepEntity (class_1472): breeds with wheat; shears take its wool (1-3 white wool).
package net.minecraft;

import net.minecraft.standin.AnimalEntity;

public class class_1472 extends AnimalEntity {
    private boolean sheared;

    public class_1472(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean isSheared() {
        return sheared;
    }

    public void setSheared(boolean sheared) {
        this.sheared = sheared;
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        return stack.isOf(class_1802.WHEAT);
    }

    @Override
    protected class_1269 interactMob(class_1657 player, class_1268 hand) {
        class_1799 stack = player.getStackInHand(hand);
        if (stack.method_7909() instanceof class_1820) {
            if (sheared || isBaby()) {
                return class_1269.field_5811;
            }
            sheared = true;
            class_1792 wool = class_1802.byId("minecraft:white_wool");
            // Vanilla picks 1 to 3 at random and drops the wool as items by the sheep; here the
            // entity id fixes the count and the wool goes straight to the player.
            int count = 1 + (method_5628() % 3);
            if (wool != null && wool != class_1802.AIR) {
                player.giveItemStack(new class_1799(wool, count));
            }
            stack.damage(1, player);
            LOGGER.info("{} sheared ({} wool)", this, count);
            return class_1269.field_5812;
        }
        return super.interactMob(player, hand);
    }
}
