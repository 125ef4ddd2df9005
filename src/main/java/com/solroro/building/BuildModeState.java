/*
 * Supplies a single yes-or-no answer to whether build mode is active.
 */
package com.solroro.building;

@FunctionalInterface
public interface BuildModeState {
    boolean isBuildMode();
}
