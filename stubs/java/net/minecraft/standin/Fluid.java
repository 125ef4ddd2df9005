// Stand-in helper (Minecraft's Fluid, not named by the mod): the fluid kinds, their tags and their blocks.
package net.minecraft.standin;

import java.util.Set;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_3486;
import net.minecraft.class_6862;

/**
 * There are only three constants; vanilla also has separate flowing water and flowing lava fluids.
 */
public enum Fluid {
    EMPTY("minecraft:empty"),
    WATER("minecraft:water"),
    LAVA("minecraft:lava");

    private final String id;

    Fluid(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public Set<class_6862<Fluid>> tags() {
        return switch (this) {
            case EMPTY -> Set.of();
            case WATER -> Set.of(class_3486.field_15517);
            case LAVA -> Set.of(class_3486.field_15518);
        };
    }

    /** The block holding this fluid (air for EMPTY). */
    public class_2248 block() {
        return switch (this) {
            case EMPTY -> class_2246.field_10124;
            case WATER -> class_2246.WATER;
            case LAVA -> class_2246.LAVA;
        };
    }
}
