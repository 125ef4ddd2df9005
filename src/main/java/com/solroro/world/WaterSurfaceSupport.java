/*
 * Finds a water block in a vertical column near a position and turns it into aim or navigation
 * points. The range search scans one x/z column top-down within world height limits, while the
 * direct search climbs from a known water block to the top of its unbroken run. Both return null
 * on null input or no match, and the conversion helpers pass null through.
 */
package com.solroro.world;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3486;

public final class WaterSurfaceSupport {
   private static final int DEFAULT_VERTICAL_SEARCH_RANGE = 24;

   private WaterSurfaceSupport() {
   }

   public static class_2338 resolveSurfaceWaterBlock(class_1937 world, class_2338 origin) {
      return resolveSurfaceWaterBlock(world, origin, DEFAULT_VERTICAL_SEARCH_RANGE);
   }

   public static class_2338 resolveSurfaceWaterBlock(class_1937 world, class_2338 origin, int verticalRange) {
      if (world != null && origin != null) {
         // The scan window is clamped to the world's limits; origin y 64 with range 24 gives y 40
         // to 88 unless a world limit is tighter.
         int minY = Math.max(world.method_31607(), origin.method_10264() - verticalRange);
         int maxY = Math.min(world.method_31600() - 1, origin.method_10264() + verticalRange);

         // Scan downwards so the highest water block in range is returned
         for (int y = maxY; y >= minY; y--) {
            class_2338 checkPos = new class_2338(origin.method_10263(), y, origin.method_10260());
            if (world.method_8320(checkPos).method_26227().method_15767(class_3486.field_15517)) {
               return checkPos.method_10062();
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public static boolean isWaterSurfaceTarget(class_1937 world, class_2338 pos) {
      return resolveSurfaceWaterBlock(world, pos) != null;
   }

   public static class_2338 resolveDirectWaterSurfaceBlock(class_1937 world, class_2338 pos) {
      if (world != null && pos != null) {
         if (!world.method_8320(pos).method_26227().method_15767(class_3486.field_15517)) {
            return null;
         } else {
            class_2338 current = pos.method_10062();

            // Climbs while the block above passes the same fluid check, so the result is the
            // uppermost block of the unbroken column containing pos.
            while (world.method_8320(current.method_10084()).method_26227().method_15767(class_3486.field_15517)) {
               current = current.method_10084().method_10062();
            }

            return current;
         }
      } else {
         return null;
      }
   }

   public static class_243 toSurfaceAimTarget(class_2338 surfaceWaterBlock) {
      return surfaceWaterBlock == null
         ? null
         : new class_243(surfaceWaterBlock.method_10263() + 0.5, surfaceWaterBlock.method_10264() + 0.9, surfaceWaterBlock.method_10260() + 0.5);
   }

   public static class_243 toSurfaceNavigationTarget(class_2338 surfaceWaterBlock) {
      // Built from the block above the surface block, not from the surface block itself.
      return surfaceWaterBlock == null ? null : class_243.method_24953(surfaceWaterBlock.method_10084());
   }
}
