// Stand-in for Minecraft 1.21.1's RaycastContext (class_3959): the segment and the shape/fluid rules of a block raycast.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;
    private final class_3960 shapeType;
    private final class_242 fluidHandling;

    /** The entity is taken and not kept: no block shape here depends on who looks. */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
        this.shapeType = shapeType;
        this.fluidHandling = fluidHandling;
    }

    public class_243 start() {
        return start;
    }

    public class_243 end() {
        return end;
    }

    public class_3960 shapeType() {
        return shapeType;
    }

    public class_242 fluidHandling() {
        return fluidHandling;
    }

    /** Which block shape stops the ray: collision boxes or the outline (selection) box. */
    public enum class_3960 {
        field_17558,  // collider
        field_17559   // outline
    }

    /** Which fluids stop the ray. */
    public enum class_242 {
        field_1348,  // none
        field_1347,  // source only
        field_1345   // any
    }
}
