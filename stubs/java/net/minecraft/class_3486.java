// Stand-in for Minecraft 1.21.1's FluidTags (class_3486): the fluid tags the mod tests (membership is per fluid, see standin.Fluid).
package net.minecraft;

import net.minecraft.standin.Fluid;

public final class class_3486 {
    public static final class_6862<Fluid> field_15517 = class_6862.of("minecraft:water");  // WATER
    public static final class_6862<Fluid> field_15518 = class_6862.of("minecraft:lava");   // LAVA

    private class_3486() {
    }
}
