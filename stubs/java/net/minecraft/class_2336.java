// Stand-in for Minecraft 1.21.1's EnderChestBlock (class_2336): opens the using player's own ender chest inventory.
package net.minecraft;

import net.minecraft.standin.GenericContainerScreenHandler;

public class class_2336 extends class_4739 {
    public class_2336(Settings settings) {
        super(settings);
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2586("minecraft:ender_chest", pos);
    }

    @Override
    public class_3908 createScreenHandlerFactory(class_2680 state, class_1937 world, class_2338 pos) {
        return new class_3908() {
            @Override
            public class_2561 getDisplayName() {
                return class_2561.method_43471("container.enderchest");
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
                return new GenericContainerScreenHandler(syncId, playerInventory, player.method_7274());
            }
        };
    }
}
