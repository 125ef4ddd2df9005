/*
 * One blueprint position with its block state and optional block-entity data, kept as
 * method_10553's result or null.
 */
package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;

record BlueprintBuildTarget(class_2338 pos, class_2680 state, class_2487 blockEntityNbt) {
    BlueprintBuildTarget {
        blockEntityNbt = blockEntityNbt == null ? null : blockEntityNbt.method_10553();
    }
}
