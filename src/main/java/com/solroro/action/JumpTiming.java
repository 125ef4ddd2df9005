package com.solroro.action;

/**
 * Shared jump-edge heuristics.
 *
 * <p>These test whether the player's local block-relative pose is near the edge
 * in the direction of the pending horizontal step.
 */
public final class JumpTiming {

    private JumpTiming() {}

    /**
     * Returns whether the player's local block-relative pose is close enough to
     * the relevant jump edge for the pending horizontal step.
     *
     * @param localMinX   min local X within the current block
     * @param localMaxX   max local X within the current block
     * @param localMinZ   min local Z within the current block
     * @param localMaxZ   max local Z within the current block
     * @param stepX       horizontal x step for the pending jump
     * @param stepZ       horizontal z step for the pending jump
     * @param margin      max distance from the relevant edge for a valid jump
     */
    public static boolean isNearJumpEdge(double localMinX, double localMaxX,
                                          double localMinZ, double localMaxZ,
                                          int stepX, int stepZ,
                                          double margin) {
        // Only the first non-zero step component is tested, X before Z, so a diagonal step here
        // checks X alone. A zero step returns false. With margin 0.2, stepping +X needs localMaxX
        // >= 0.8.
        if (stepX > 0) return localMaxX >= 1.0 - margin;
        if (stepX < 0) return localMinX <= margin;
        if (stepZ > 0) return localMaxZ >= 1.0 - margin;
        if (stepZ < 0) return localMinZ <= margin;
        return false;
    }

    /**
     * Returns whether the player's occupied-block footprint is close enough to
     * the relevant jump edge for the pending horizontal step. Diagonal jumps
     * only require one adjacent axis to be near the active edge.
     */
    public static boolean isNearJumpEdgeForStep(double localMinX, double localMaxX,
                                                 double localMinZ, double localMaxZ,
                                                 int stepX, int stepZ,
                                                 double margin) {
        // Axis-aligned steps delegate directly. A diagonal step passes when either its X edge or
        // its Z edge is near.
        if (stepX == 0 || stepZ == 0) {
            return isNearJumpEdge(localMinX, localMaxX, localMinZ, localMaxZ, stepX, stepZ, margin);
        }

        return isNearJumpEdge(localMinX, localMaxX, localMinZ, localMaxZ, stepX, 0, margin)
                || isNearJumpEdge(localMinX, localMaxX, localMinZ, localMaxZ, 0, stepZ, margin);
    }

    /**
     * Returns whether the player's local block-relative center is close enough
     * to the relevant jump edge for the pending horizontal step. The X step is
     * checked first, then the Z step.
     */
    public static boolean isNearJumpEdgeByCenter(double localCenterX, double localCenterZ,
                                                  int stepX, int stepZ,
                                                  double margin) {
        // Same rule applied to the centre. With margin 0.3, stepping -Z needs localCenterZ <= 0.3.
        if (stepX > 0) return localCenterX >= 1.0 - margin;
        if (stepX < 0) return localCenterX <= margin;
        if (stepZ > 0) return localCenterZ >= 1.0 - margin;
        if (stepZ < 0) return localCenterZ <= margin;
        return false;
    }

    /**
     * Returns whether the player's local block-relative center is close enough
     * to the relevant jump edge for the pending horizontal step. Diagonal jumps
     * only require one adjacent axis to be near the active edge.
     */
    public static boolean isNearJumpEdgeForStepByCenter(double localCenterX, double localCenterZ,
                                                         int stepX, int stepZ,
                                                         double margin) {
        // As with the footprint version, a diagonal passes if either axis is near its edge.
        if (stepX == 0 || stepZ == 0) {
            return isNearJumpEdgeByCenter(localCenterX, localCenterZ, stepX, stepZ, margin);
        }

        return isNearJumpEdgeByCenter(localCenterX, localCenterZ, stepX, 0, margin)
                || isNearJumpEdgeByCenter(localCenterX, localCenterZ, 0, stepZ, margin);
    }
}
