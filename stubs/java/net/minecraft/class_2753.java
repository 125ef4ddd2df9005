// Stand-in for Minecraft 1.21.1's DirectionProperty (class_2753): a block-state property over directions (facing).
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_2753 extends class_2754<class_2350> {
    public class_2753(String name, List<class_2350> values) {
        super(name, class_2350.class, values, class_2350::getName);
    }

    /** The four horizontal directions. */
    public static class_2753 horizontal(String name) {
        return new class_2753(name, List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    }

    /** All six directions. */
    public static class_2753 all(String name) {
        return new class_2753(name, Arrays.asList(class_2350.values()));
    }
}
