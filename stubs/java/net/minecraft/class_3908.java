// Stand-in for Minecraft 1.21.1's NamedScreenHandlerFactory (class_3908): makes the screen handler of a container a player opens.
package net.minecraft;

import net.minecraft.standin.GenericContainerScreenHandler;

public interface class_3908 {
    /** The title of the container screen. */
    class_2561 getDisplayName();

    /** The server-side handler for the player with that sync id. */
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);

    /** A factory for a plain container (chest, barrel, ender chest) showing the inventory in rows of nine. */
    static class_3908 of(class_2561 title, class_1263 inventory) {
        // Minecraft's NamedScreenHandlerFactory has no such static helper; the game builds these
        // factories with SimpleNamedScreenHandlerFactory.
        return new class_3908() {
            @Override
            public class_2561 getDisplayName() {
                return title;
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
                return new GenericContainerScreenHandler(syncId, playerInventory, inventory);
            }
        };
    }
}
