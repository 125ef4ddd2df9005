package com.solroro.action;

import net.minecraft.class_243;

/**
 * Drives the player toward a move target for one movement mode.
 */
interface MoveModeHandler {
	/**
	 * Each call advances toward target by one tick, steering through the given movement
	 * controller.
	 */
	void tick(ActionContext ctx, class_243 target, MovementController movement);
}
