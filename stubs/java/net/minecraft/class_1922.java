// Stand-in for Minecraft 1.21.1's BlockView (class_1922): reads blocks, fluids and block entities; raycasts along a segment.
package net.minecraft;

import net.minecraft.standin.Raycaster;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    default class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    class_2586 method_8321(class_2338 pos);

    /** Below the bottom or at or above the top of the build height (bottom inclusive, top exclusive). */
    boolean isOutOfHeightLimit(class_2338 pos);

    /** Walks the blocks along the segment; the first block shape or fluid (as the context says) hit, else a miss at the end. */
    default class_3965 method_17742(class_3959 context) {
        return Raycaster.raycast(this, context);
    }
}
