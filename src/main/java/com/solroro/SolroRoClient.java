/*
 * Client entry point that registers key bindings, initializes config, obtains the shared
 * ModContext and then wires four callbacks: end of client tick, HUD render, start of world render
 * and after translucent world render. The tick callback updates input, placement, material depot,
 * mode, building, action executor and pathfinding in a fixed order, and the render callbacks draw
 * the HUD, context menu, ghost blocks and highlights. In each of the three timed callbacks, timing
 * is recorded only when RTS mode is on at the callback's start. An AtomicBoolean, updated by a
 * listener on the action executor, decides whether the executor ticks.
 */
package com.solroro;

import com.solroro.config.SolroRoConfig;
import com.solroro.config.KeyBindings;
import com.solroro.debug.PerformanceMonitor;
import com.solroro.hud.BlockHighlightRenderer;
import com.solroro.hud.EntityHighlightRenderer;
import com.solroro.hud.TreeProgressRenderer;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolroRoClient implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo");

    @Override
    public void onInitializeClient() {
        LOGGER.info("SolroRo initializing...");

        // Register key bindings
        KeyBindings.register();

        SolroRoConfig.initialize();

        // Get the mod context (lazily initializes when first accessed)
        ModContext ctx = ModContext.getInstance();

        // Seeded from the executor's current shouldTick value, then kept current by the listener,
        // so each tick reads a flag instead of asking the executor. An AtomicBoolean is used
        // because a lambda can only capture effectively final locals and cannot reassign a plain
        // boolean.
        AtomicBoolean actionExecutorTickActive = new AtomicBoolean(ctx.getActionExecutor().shouldTick());
        ctx.getActionExecutor().setActiveStateListener(actionExecutorTickActive::set);

        // Register client tick event
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Sampled once before any work, so start and record stay paired even if the input
            // handler toggles the mode during this tick; 0L is never recorded.
            boolean recordPerf = ctx.isRtsMode();
            long perfStart = recordPerf ? PerformanceMonitor.start() : 0L;
            try {
                // Don't process if player is not in a world
                if (client.field_1724 == null) {
                    // Returning inside try still runs the finally block, so the timing is recorded
                    // for skipped ticks too.
                    return;
                }

                // Always tick input handler to detect key press for mode toggle
                ctx.getInputHandler().tick();

                // Placement and material depot always tick; mode and building managers only in RTS mode
                boolean rtsMode = ctx.isRtsMode();
                boolean preservePlacementAutomation = ctx.getActionExecutor().hasPlacementTask() || ctx.getActionExecutor().hasPlacementQueueTask();
                // The flag is true when the action executor has a placement task or a queued
                // placement task, and the placement manager receives it together with the mode, so
                // it also ticks outside RTS mode.
                ctx.getPlacementManager().tick(rtsMode, preservePlacementAutomation);
                ctx.getMaterialDepotManager().tick();
                // rtsMode was read after the input handler ticked, so a toggle made this tick
                // takes effect in this same tick.
                if (rtsMode) {
                    ctx.getModeManager().tick();
                    ctx.getBuildingModeManager().tick();
                }
                // Gated only by the listener-driven flag, not by RTS mode, so queued actions keep
                // ticking after leaving RTS mode.
                if (actionExecutorTickActive.get()) {
                    ctx.getActionExecutor().tick();
                }
                // Uses the same rtsMode snapshot as above, and runs after the action executor in
                // the same tick.
                if (rtsMode) {
                    ctx.getPathfindingManager().tick();
                }
            } finally {
                if (recordPerf) {
                    PerformanceMonitor.record("client.tick", perfStart);
                }
            }
        });

        // Register HUD render callback
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            // Same sampling pattern as the tick callback, keyed as render.hud.
            boolean recordPerf = ctx.isRtsMode();
            long perfStart = recordPerf ? PerformanceMonitor.start() : 0L;
            try {
                // Always render HUD
                ctx.getHudRenderer().render(drawContext);
                // Only render context menu in RTS mode
                if (ctx.isRtsMode()) {
                    ctx.getContextMenuRenderer().render(drawContext);
                }
            } finally {
                if (recordPerf) {
                    PerformanceMonitor.record("render.hud", perfStart);
                }
            }
        });

        // Update camera motion once per frame, at the start of world rendering
        WorldRenderEvents.START.register(context -> {
            // START fires once per rendered frame, so camera motion follows the frame rate rather
            // than the client tick rate.
            if (ctx.isRtsMode()) {
                ctx.getInputHandler().updateCameraMotionPerFrame();
            }
        });

        // Register world render event for 3D highlights
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> {
            // render.world covers the whole callback, including the nested ghost-block and
            // highlight timings recorded below.
            boolean recordPerf = ctx.isRtsMode();
            long perfStart = recordPerf ? PerformanceMonitor.start() : 0L;
            try {
                if (ctx.isRtsMode()) {
                    if (ctx.isBuildMode()) {
                        // Inner timers record unconditionally, which is fine because this block
                        // only runs when RTS mode is on.
                        long ghostStart = PerformanceMonitor.start();
                        ctx.getBuildingModeManager().renderGhostBlocks(
                            context.matrixStack(),
                            context.consumers(),
                            context.camera()
                        );
                        PerformanceMonitor.record("render.ghostBlocks", ghostStart);
                    }
                    // Block highlights, entity highlights and tree progress are drawn in this
                    // order after ghost blocks, each timed under its own key.
                    long blockHighlightStart = PerformanceMonitor.start();
                    BlockHighlightRenderer.render(context.matrixStack(), context.consumers(), context.camera());
                    PerformanceMonitor.record("render.blockHighlight", blockHighlightStart);
                    long entityHighlightStart = PerformanceMonitor.start();
                    EntityHighlightRenderer.render(context.matrixStack(), context.consumers(), context.camera());
                    PerformanceMonitor.record("render.entityHighlight", entityHighlightStart);
                    long treeProgressStart = PerformanceMonitor.start();
                    TreeProgressRenderer.render(context.matrixStack(), context.consumers(), context.camera());
                    PerformanceMonitor.record("render.treeProgress", treeProgressStart);
                }
            } finally {
                if (recordPerf) {
                    PerformanceMonitor.record("render.world", perfStart);
                }
            }
        });

        LOGGER.info("SolroRo initialized successfully");
    }
}
