// Stand-in for Minecraft 1.21.1's ShovelItem (class_1821): mines the shovel-mineable blocks.
package net.minecraft;

import net.minecraft.standin.ToolItem;
import net.minecraft.standin.ToolMaterial;

public class class_1821 extends ToolItem {
    public class_1821(ToolMaterial material) {
        super(material, 1.5F, 1.0F);
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        return state.method_26164(class_3481.field_33716);
    }
}
