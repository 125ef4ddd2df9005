/*
 * Holds one process-wide instance that builds and owns the mod's core components and hands them
 * out through getters. The instance is built through a nested holder class on the first
 * getInstance call: that fetches class_310.method_1551(), resolves a version bridge, then
 * constructs the mode manager, camera, HUD interaction handler, input handler and HUD renderer in
 * dependency order. Selection, actions, pathfinding, context menu, placement, building and
 * material depot are not stored here; their getters delegate to the RTSModeManager, so they return
 * whatever that manager holds at call time.
 */
package com.solroro;

import com.solroro.action.ActionExecutor;
import com.solroro.building.BuildingModeManager;
import com.solroro.camera.CameraController;
import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.compat.MinecraftVersionBridgeResolver;
import com.solroro.hud.HUDInteractionHandler;
import com.solroro.hud.HUDRenderer;
import com.solroro.input.InputHandler;
import com.solroro.manager.RTSModeManager;
import com.solroro.material.MaterialDepotManager;
import com.solroro.menu.ContextMenuRenderer;
import com.solroro.pathfinding.PathfindingManager;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.SelectionSystem;

import net.minecraft.class_310;

/**
 * Central context holder for all mod state.
 * Created lazily on first access and gives access to all managers and handlers.
 */
public final class ModContext {

    // Core managers
    private final MinecraftVersionBridge versionBridge;
    /**
     * The same RTSModeManager reference is passed to the HUD interaction handler, input handler
     * and HUD renderer, so mode changes made through any of them are seen by all.
     */
    private final RTSModeManager modeManager;
    private final CameraController cameraController;
    private final HUDInteractionHandler hudInteractionHandler;
    private final InputHandler inputHandler;
    private final HUDRenderer hudRenderer;

    // Client reference
    private final class_310 client;

    // Singleton with lazy initialization (initialization happens on first access)
    private static final class Holder {
        /**
         * The JVM initializes this nested class only when it is first referenced, which is the
         * first getInstance call, and class initialization runs once. If the constructor throws,
         * that first call fails with ExceptionInInitializerError and later calls fail with
         * NoClassDefFoundError.
         */
        static final ModContext INSTANCE = new ModContext();
    }

    public static ModContext getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so the only instance is the one created by Holder.
     */
    private ModContext() {
        // The client is fetched once here and the same reference is given to every component; it
        // is never re-fetched.
        this.client = class_310.method_1551();
        this.versionBridge = MinecraftVersionBridgeResolver.resolve();
        // Build dependency graph (later components depend on earlier ones)
        this.modeManager = new RTSModeManager(client, versionBridge);
        this.cameraController = new CameraController(client);
        this.hudInteractionHandler = new HUDInteractionHandler(client, modeManager);
        // Needs both the camera controller and the HUD interaction handler, so it must come after
        // both.
        this.inputHandler = new InputHandler(client, modeManager, cameraController, hudInteractionHandler);
        this.hudRenderer = new HUDRenderer(modeManager, hudInteractionHandler);
    }

    // Getters
    public RTSModeManager getModeManager() {
        return modeManager;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public HUDInteractionHandler getHudInteractionHandler() {
        return hudInteractionHandler;
    }

    public HUDRenderer getHudRenderer() {
        return hudRenderer;
    }

    public class_310 getClient() {
        return client;
    }

    public MinecraftVersionBridge getVersionBridge() {
        return versionBridge;
    }

    // Convenience delegates for common operations
    public SelectionSystem getSelectionSystem() {
        // Delegates on every call instead of caching, so the result tracks the mode manager's
        // current reference.
        return modeManager.getSelectionSystem();
    }

    public ActionExecutor getActionExecutor() {
        return modeManager.getActionExecutor();
    }

    public PathfindingManager getPathfindingManager() {
        return modeManager.getPathfindingManager();
    }

    public ContextMenuRenderer getContextMenuRenderer() {
        return modeManager.getContextMenuRenderer();
    }

    public PlacementManager getPlacementManager() {
        return modeManager.getPlacementManager();
    }

    public BuildingModeManager getBuildingModeManager() {
        return modeManager.getBuildingModeManager();
    }

    public MaterialDepotManager getMaterialDepotManager() {
        return modeManager.getMaterialDepotManager();
    }

    /**
     * Mode state lives only in the mode manager; this context keeps no copy.
     */
    public boolean isRtsMode() {
        return modeManager.isRtsMode();
    }

    public boolean isBuildMode() {
        return modeManager.isBuildMode();
    }
}
