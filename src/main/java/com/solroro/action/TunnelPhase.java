/*
 * The two phases a tunnel segment moves through; TunnelMineState starts every segment in WORK.
 */
package com.solroro.action;

/**
 * Where a tunnel task stands within its current segment. WORK covers reaching the stand, filling
 * the floor, sealing fluids, digging the profile, waiting out falling blocks and placing the torch;
 * ADVANCE walks onto the dug segment and then moves the index on.
 */
enum TunnelPhase {
	WORK,
	ADVANCE
}
