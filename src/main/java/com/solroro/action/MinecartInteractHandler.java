/*
 * Adapts the generic vehicle handler to one entity type with three action strings: mount, dismount
 * and break. Mount counts as done as soon as the player rides this vehicle. Break first dismounts
 * if the player is riding it, and dismount is flagged separately. The constants tune range, retry,
 * logging and dismount timing for this vehicle.
 */
package com.solroro.action;

import net.minecraft.class_1688;

final class MinecartInteractHandler extends VehicleInteractHandler<class_1688> {

	private static final int RETRY_COOLDOWN_TICKS = 10;
	private static final int STATE_LOG_INTERVAL_TICKS = 10;
	private static final int DISMOUNT_HOLD_TICKS = 12;
	private static final double INTERACT_RANGE = 2.15;
	/**
	 * This reach is smaller than INTERACT_RANGE, 1.3 against 2.15.
	 */
	private static final double APPROACH_REACH_DIST = 1.3;

	MinecartInteractHandler(VehicleInteractionSupport support) {
		super(support);
	}

	@Override
	protected Class<class_1688> entityClass() {
		return class_1688.class;
	}

	@Override
	protected boolean supportsAction(String action) {
		return "minecart_mount".equals(action)
			|| "minecart_dismount".equals(action)
			|| "minecart_break".equals(action);
	}

	@Override
	protected boolean isDismountAction(String action) {
		return "minecart_dismount".equals(action);
	}

	@Override
	protected boolean isCompletionSatisfied(ActionContext ctx, class_1688 vehicle, String action, boolean ridingThisVehicle) {
		// Only mount can be satisfied here; dismount and break always return false from this
		// check.
		return "minecart_mount".equals(action) && ridingThisVehicle;
	}

	@Override
	protected boolean shouldDismountBeforeAction(String action, boolean ridingThisVehicle) {
		// Riding the target blocks breaking it, so break is the only action that dismounts first.
		return "minecart_break".equals(action) && ridingThisVehicle;
	}

	@Override
	protected String completionPhase(String action) {
		// Other actions fall back to the superclass phase name.
		return "minecart_mount".equals(action) ? "mount-detected" : super.completionPhase(action);
	}

	@Override
	protected boolean isBreakAction(String action) {
		return "minecart_break".equals(action);
	}

	@Override
	protected double interactRange() {
		return INTERACT_RANGE;
	}

	@Override
	protected double approachReachDist() {
		return APPROACH_REACH_DIST;
	}

	@Override
	protected int retryCooldownTicks() {
		return RETRY_COOLDOWN_TICKS;
	}

	@Override
	protected int stateLogIntervalTicks() {
		return STATE_LOG_INTERVAL_TICKS;
	}

	@Override
	protected int dismountHoldTicks() {
		return DISMOUNT_HOLD_TICKS;
	}

	@Override
	protected String describeVehicle(class_1688 vehicle) {
		// A null vehicle gives "minecart=null". Otherwise the text lists name, id, passenger count
		// and the position formatted by support, such as "minecart=X id=12 passengers=1
		// minecartPos=...".
		String minecartName = vehicle == null ? "null" : vehicle.method_5477().getString();
		String minecartPos = vehicle == null ? "null" : support().formatVec(vehicle.method_19538());
		return vehicle == null ? "minecart=null"
			: "minecart=" + minecartName + " id=" + vehicle.method_5628()
				+ " passengers=" + vehicle.method_5685().size()
				+ " minecartPos=" + minecartPos;
	}

	@Override
	protected String traceTag() {
		return "MINECART";
	}
}
