/*
 * Owns the three RTS mode flags and the subsystems they drive, building and wiring those
 * subsystems once in the constructor and exposing them through getters. Mode changes go through
 * toggleRtsMode, setBuildMode and setInteractionMode, which keep two rules: build mode is only on
 * while RTS mode is on, and build mode and interaction mode are never both on. Every build-mode
 * change and turning RTS off also deselects and hides the context menu.
 */
package com.solroro.manager;

import com.solroro.action.ActionExecutor;
import com.solroro.building.BuildModeState;
import com.solroro.building.BuildingModeManager;
import com.solroro.compat.MinecraftVersionBridge;
import com.solroro.material.MaterialDepotManager;
import com.solroro.menu.ContextMenuRenderer;
import com.solroro.pathfinding.PathfindingManager;
import com.solroro.placement.PlacementManager;
import com.solroro.selection.SelectionSystem;

import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central state manager for RTS mode.
 * Coordinates all RTS subsystems.
 */
public class RTSModeManager implements BuildModeState {

    private static final Logger LOGGER = LoggerFactory.getLogger("SolroRo/RTSMode");

    /**
     * Starts with interaction mode on and RTS and build mode off; buildMode changes only through
     * setBuildMode or the reset when RTS mode turns off.
     */
    private boolean rtsMode = false;
    private boolean buildMode = false;
    private boolean interactionMode = true;

    private final MinecraftVersionBridge versionBridge;
    private final SelectionSystem selectionSystem;
    private final ActionExecutor actionExecutor;
    private final PathfindingManager pathfindingManager;
    private final ContextMenuRenderer contextMenuRenderer;
    private final PlacementManager placementManager;
    private final BuildingModeManager buildingModeManager;
    private final MaterialDepotManager materialDepotManager;

    public RTSModeManager(class_310 client, MinecraftVersionBridge versionBridge) {
        this.versionBridge = versionBridge;
        this.selectionSystem = new SelectionSystem(client, this);
        this.pathfindingManager = new PathfindingManager(client);
        // PlacementManager starts with a null executor because ActionExecutor needs the placement
        // manager first; setActionExecutor below attaches the executor once it exists.
        this.placementManager = new PlacementManager(client, null);
        this.materialDepotManager = new MaterialDepotManager(client);
        this.actionExecutor = new ActionExecutor(client, pathfindingManager, placementManager, materialDepotManager, versionBridge);
        this.contextMenuRenderer = new ContextMenuRenderer(selectionSystem);
        this.placementManager.setActionExecutor(actionExecutor);
        // Created last and given this manager, after every other subsystem field is set.
        this.buildingModeManager = new BuildingModeManager(this, versionBridge);
    }

    public boolean isRtsMode() {
        return rtsMode;
    }

    @Override
    public boolean isBuildMode() {
        return buildMode;
    }

    public boolean isInteractionMode() {
        return interactionMode;
    }

    public void toggleRtsMode() {
        rtsMode = !rtsMode;
        LOGGER.debug("RTS mode: {}", rtsMode ? "ON" : "OFF");
        // Turning RTS off clears selection, the menu and transient placement state; setBuildMode
        // would return early here since rtsMode is already false, so buildMode is reset directly,
        // and interactionMode is left as it was.
        if (!rtsMode) {
            selectionSystem.deselect();
            contextMenuRenderer.hide();
            placementManager.clearTransientInteractionState();
            buildMode = false;
            buildingModeManager.exitBuildMode();
        }
    }

    public void toggleBuildMode() {
        setBuildMode(!buildMode);
    }

    public void toggleInteractionMode() {
        setInteractionMode(!interactionMode);
    }

    public void enterBuildMode() {
        setBuildMode(true);
    }

    /**
     * Example: with RTS on, interaction on and build off, setBuildMode(true) first calls
     * setInteractionMode(false), which only flips interactionMode because build is still off; then
     * buildMode becomes true. The two setters call each other only when enabling, so the recursion
     * stops after one step.
     */
    private void setBuildMode(boolean enabled) {
        if (!rtsMode) {
            return;
        }
        if (buildMode == enabled) {
            return;
        }
        if (enabled) {
            setInteractionMode(false);
        }
        buildMode = enabled;
        LOGGER.debug("Build mode: {}", buildMode ? "ON" : "OFF");
        selectionSystem.deselect();
        contextMenuRenderer.hide();
        // Only leaving build mode tells BuildingModeManager to exit; entering makes no call to it
        // here.
        if (!buildMode) {
            buildingModeManager.exitBuildMode();
        }
    }

    /**
     * Works whether or not RTS mode is on. Enabling it while build mode is on first runs
     * setBuildMode(false), which deselects, hides the menu and exits build mode before
     * interactionMode becomes true.
     */
    private void setInteractionMode(boolean enabled) {
        if (interactionMode == enabled) {
            return;
        }
        if (enabled && buildMode) {
            setBuildMode(false);
        }
        interactionMode = enabled;
        LOGGER.debug("Interaction mode: {}", interactionMode ? "ON" : "OFF");
    }

    public void tick() {
    }

    public SelectionSystem getSelectionSystem() {
        return selectionSystem;
    }

    public ActionExecutor getActionExecutor() {
        return actionExecutor;
    }

    public PathfindingManager getPathfindingManager() {
        return pathfindingManager;
    }

    public ContextMenuRenderer getContextMenuRenderer() {
        return contextMenuRenderer;
    }

    public PlacementManager getPlacementManager() {
        return placementManager;
    }

    public BuildingModeManager getBuildingModeManager() {
        return buildingModeManager;
    }

    public MaterialDepotManager getMaterialDepotManager() {
        return materialDepotManager;
    }

    public MinecraftVersionBridge getVersionBridge() {
        return versionBridge;
    }
}
