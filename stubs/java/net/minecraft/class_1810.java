// Stand-in for Minecraft 1.21.1's PickaxeItem (class_1810): mines the pickaxe-mineable blocks.
package net.minecraft;

import net.minecraft.standin.ToolItem;
import net.minecraft.standin.ToolMaterial;

public class class_1810 extends ToolItem {
    public class_1810(ToolMaterial material) {
        super(material, 1.0F, 1.2F);
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        // Material tier is ignored here, unlike the game.
        return state.method_26164(class_3481.field_33715);
    }
}
