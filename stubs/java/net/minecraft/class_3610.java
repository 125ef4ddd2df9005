// Stand-in for Minecraft 1.21.1's FluidState (class_3610): empty, or water/lava as a source (level 8) or flowing (levels 1-7).
package net.minecraft;

import net.minecraft.standin.Fluid;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(Fluid.EMPTY, 0, false);
    private static final class_3610[] WATER = table(Fluid.WATER);
    private static final class_3610[] LAVA = table(Fluid.LAVA);

    private final Fluid fluid;
    private final int level;
    private final boolean still;

    private class_3610(Fluid fluid, int level, boolean still) {
        this.fluid = fluid;
        this.level = level;
        this.still = still;
    }

    /** Index 0: the source (still, level 8); 1..8: flowing at that level (8 = falling). */
    private static class_3610[] table(Fluid fluid) {
        class_3610[] t = new class_3610[9];
        t[0] = new class_3610(fluid, 8, true);
        for (int level = 1; level <= 8; level++) t[level] = new class_3610(fluid, level, false);
        return t;
    }

    /** The source state of a fluid. */
    public static class_3610 still(Fluid fluid) {
        return pick(fluid, 0);
    }

    /** A flowing state at level 1..8. */
    public static class_3610 of(Fluid fluid, int level) {
        // Minecraft's flowing states also carry a separate falling flag beside the level; this
        // stub has no such flag.
        return pick(fluid, Math.max(1, Math.min(8, level)));
    }

    private static class_3610 pick(Fluid fluid, int index) {
        return switch (fluid) {
            case EMPTY -> EMPTY;
            case WATER -> WATER[index];
            case LAVA -> LAVA[index];
        };
    }

    public boolean method_15767(class_6862<Fluid> tag) {
        return fluid.tags().contains(tag);
    }

    public boolean method_15769() {
        return fluid == Fluid.EMPTY;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public boolean isStill() {
        return still;
    }

    /** The surface height in the block (0..1): level / 9, full when the same fluid is above. */
    public float getHeight(class_1922 world, class_2338 pos) {
        if (method_15769()) return 0.0F;
        if (world != null && world.method_8316(pos.method_10084()).getFluid() == fluid) return 1.0F;
        return level / 9.0F;
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid.id() + (method_15769() ? "" : ", level=" + level + (still ? ", still" : "")) + "}";
    }
}
