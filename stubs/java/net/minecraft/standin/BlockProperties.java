// Stand-in helper (Minecraft's Properties and block-state enums, not named by the mod): the shared block-state properties.
package net.minecraft.standin;

import java.util.Locale;
import net.minecraft.class_2350;
import net.minecraft.class_2745;
import net.minecraft.class_2753;
import net.minecraft.class_2754;

public final class BlockProperties {
    public enum DoubleBlockHalf { UPPER, LOWER }

    public enum BlockHalf { TOP, BOTTOM }

    public enum DoorHinge { LEFT, RIGHT }

    /** Where a lever or button is mounted. */
    public enum WallMountLocation { FLOOR, WALL, CEILING }

    public static final class_2753 HORIZONTAL_FACING = class_2753.horizontal("facing");
    public static final class_2753 FACING = class_2753.all("facing");
    public static final BooleanProperty OPEN = new BooleanProperty("open");
    public static final BooleanProperty POWERED = new BooleanProperty("powered");
    public static final BooleanProperty LIT = new BooleanProperty("lit");
    public static final class_2754<class_2745> CHEST_TYPE = class_2754.of("type", class_2745.class, class_2745::asString);
    public static final class_2754<DoubleBlockHalf> DOUBLE_BLOCK_HALF = class_2754.of("half", DoubleBlockHalf.class, BlockProperties::lower);
    public static final class_2754<BlockHalf> BLOCK_HALF = class_2754.of("half", BlockHalf.class, BlockProperties::lower);
    public static final class_2754<DoorHinge> DOOR_HINGE = class_2754.of("hinge", DoorHinge.class, BlockProperties::lower);
    public static final class_2754<WallMountLocation> BLOCK_FACE = class_2754.of("face", WallMountLocation.class, BlockProperties::lower);
    public static final class_2754<class_2350.class_2351> AXIS = class_2754.of("axis", class_2350.class_2351.class, class_2350.class_2351::getName);
    public static final IntProperty LEVEL_15 = new IntProperty("level", 0, 15);

    private BlockProperties() {
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
