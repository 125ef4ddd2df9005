// Stand-in for Minecraft 1.21.1's SwordItem (class_1829): a weapon; cuts cobwebs fast.
package net.minecraft;

import net.minecraft.standin.BlockFacts;
import net.minecraft.standin.ToolItem;
import net.minecraft.standin.ToolMaterial;

public class class_1829 extends ToolItem {
    public class_1829(ToolMaterial material) {
        super(material, 3.0F, 1.6F);
    }

    @Override
    public float getMiningSpeed(class_1799 stack, class_2680 state) {
        // Other blocks get 1.5 here; the game gives 1.5 only to sword-efficient blocks, else 1.
        return BlockFacts.is(state, "cobweb") ? 15.0F : 1.5F;
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        return BlockFacts.is(state, "cobweb");
    }

    @Override
    public void postMine(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
        if (BlockFacts.hardness(state) != 0.0F) {
            stack.damage(2, miner);
        }
    }

    @Override
    public void postHit(class_1799 stack, class_1309 target, class_1309 attacker) {
        stack.damage(1, attacker);
    }
}
