// Stand-in for Minecraft 1.21.1's HoeItem (class_1794): mines the hoe-mineable blocks (leaves among them).
package net.minecraft;

import net.minecraft.standin.ToolItem;
import net.minecraft.standin.ToolMaterial;

public class class_1794 extends ToolItem {
    public class_1794(ToolMaterial material) {
        super(material, 0.0F, 2.0F);
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        return state.method_26164(class_3481.field_33714);
    }
}
