// Stand-in for Minecraft 1.21.1's AxeItem (class_1743): mines wood (logs and wooden blocks); a strong slow weapon.
package net.minecraft;

import net.minecraft.standin.BlockFacts;
import net.minecraft.standin.ToolItem;
import net.minecraft.standin.ToolMaterial;

public class class_1743 extends ToolItem {
    public class_1743(ToolMaterial material) {
        super(material, 5.0F, 0.9F);
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        return state.method_26164(class_3481.field_15475) || BlockFacts.isWooden(state);
    }
}
