/*
 * Holds a move target and whether a direct move with an unsafe drop is allowed.
 */
package com.solroro.action;

import net.minecraft.class_243;

record MoveState(class_243 target, boolean allowUnsafeDropDirectMove) implements ActionState {
}
