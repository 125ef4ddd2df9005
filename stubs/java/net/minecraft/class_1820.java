// Stand-in for Minecraft 1.21.1's ShearsItem (class_1820): cuts leaves, wool and cobwebs fast; shears sheep.
package net.minecraft;

import net.minecraft.standin.BlockFacts;

public class class_1820 extends class_1792 {
    public class_1820() {
        super(1, 238);
    }

    @Override
    public float getMiningSpeed(class_1799 stack, class_2680 state) {
        if (BlockFacts.is(state, "cobweb") || state.method_26164(class_3481.field_15503)) {
            return 15.0F;
        }
        return state.method_26164(class_3481.field_15481) ? 5.0F : 1.0F;
    }

    @Override
    public boolean isSuitableFor(class_2680 state) {
        // Only cobweb here; the game also counts tripwire and redstone wire as suitable.
        return BlockFacts.is(state, "cobweb");
    }

    @Override
    public void postMine(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1657 miner) {
        if (state.method_26164(class_3481.field_15503) || state.method_26164(class_3481.field_15481) || BlockFacts.is(state, "cobweb")) {
            stack.damage(1, miner);
        }
    }
}
