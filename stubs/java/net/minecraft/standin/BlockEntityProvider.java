// Stand-in helper (Minecraft's BlockEntityProvider, not named by the mod): a block that keeps a block entity at its position.
package net.minecraft.standin;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public interface BlockEntityProvider {
    /**
     * Unlike Minecraft's BlockEntityProvider, this stub has no getTicker or game-event listener
     * hooks.
     */
    class_2586 createBlockEntity(class_2338 pos, class_2680 state);
}
