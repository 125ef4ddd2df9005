/*
 * Resolves what the mouse cursor points at in the world by casting a ray from the controller's
 * camera through the screen position, up to 200 blocks. updateHoverState drives the hover preview:
 * it checks, in order, for a fishable water surface, a build-mode placement preview, the nearest
 * entity and then a block, and it keeps the placement manager's hovered placement in step with
 * that choice. raycast, raycastForContext and the other query methods answer one-off click lookups
 * the same way. The ray methods return null or an empty result while the client has no player or
 * world, and each records its timing in PerformanceMonitor.
 */
package com.solroro.input;

import com.solroro.action.FishingSupport;
import com.solroro.camera.CameraController;
import com.solroro.debug.PerformanceMonitor;
import com.solroro.manager.RTSModeManager;
import com.solroro.placement.PlacementManager;
import com.solroro.world.WaterSurfaceSupport;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1690;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * Centralizes camera-ray entity/block/surface target resolution for input handling.
 */
final class InputRaycastHelper {
    /**
     * Maximum ray length in blocks; the end point is camera position plus direction times this, so
     * a unit-length direction gives a 200-block reach.
     */
    private static final double RAYCAST_DISTANCE = 200.0;
    /**
     * Growth on every side of the box spanning the ray segment, so entities whose boxes poke
     * slightly outside the segment's bounds are still fetched.
     */
    private static final double ENTITY_SEARCH_EXPAND = 1.0;
    /**
     * Extra margin added to each entity's hitbox before the ray test, which makes small entities
     * easier to hover and click.
     */
    private static final double ENTITY_HITBOX_EXPAND = 0.3;
    /**
     * Largest gap in blocks between a side-face hit and the block's top that still counts as
     * aiming at the top; see shouldMoveOntoTopSurface.
     */
    private static final double TOP_SURFACE_SNAP_MAX_DELTA = 0.35;

    private final class_310 client;
    private final RTSModeManager modeManager;
    private final CameraController cameraController;

    InputRaycastHelper(class_310 client, RTSModeManager modeManager, CameraController cameraController) {
        this.client = client;
        this.modeManager = modeManager;
        this.cameraController = cameraController;
    }

    /**
     * Works out the hover target for one cursor position and returns it as block, entity and
     * camera position; the checks run in priority order and the first match wins. Side effects:
     * the placement manager's hovered placement is updated for block hits and cleared otherwise,
     * and on most paths the client's own hit result is set to null.
     */
    HoverResult updateHoverState(double mouseX, double mouseY, boolean fishingRodActionEnabled) {
        long perfStart = PerformanceMonitor.start();
        try {
            PlacementManager placementManager = this.modeManager.getPlacementManager();
            // Without a player or world nothing can be cast, so any leftover placement preview is
            // dropped and an all-null result is returned.
            if (client.field_1724 == null || client.field_1687 == null) {
                placementManager.clearHoveredPlacement();
                return HoverResult.empty();
            }

            class_243 camPos = cameraController.getCameraPos();
            // A camera inside a solid collision box would start the ray inside geometry, so
            // hovering is skipped but the camera position is still reported.
            if (isCameraInsideBlockCollision(camPos)) {
                placementManager.clearHoveredPlacement();
                client.field_1765 = null;
                return HoverResult.withCamera(camPos);
            }

            long rayStart = PerformanceMonitor.start();
            class_243 dir = cameraController.screenToRayDirection(mouseX, mouseY);
            PerformanceMonitor.record("hover.screenToRay", rayStart);
            // A null direction means the screen point could not be turned into a ray; only the
            // camera position is returned.
            if (dir == null) {
                placementManager.clearHoveredPlacement();
                return HoverResult.withCamera(camPos);
            }

            class_243 end = camPos.method_1019(dir.method_1021(RAYCAST_DISTANCE));
            // With the fishing action on, a fishable water surface takes priority over blocks,
            // entities and placement previews.
            if (fishingRodActionEnabled) {
                class_3965 waterHit = raycastWater(camPos, end);
                if (waterHit != null) {
                    placementManager.clearHoveredPlacement();
                    client.field_1765 = null;
                    return new HoverResult(waterHit.method_17777(), null, camPos);
                }
            }

            long worldRayStart = PerformanceMonitor.start();
            // Outline-shape block raycast using the fluid mode that passes through fluids, so the
            // ray goes through water to the block beneath; the player is the context entity.
            class_3965 worldHit = client.field_1687.method_17742(new class_3959(
                camPos,
                end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                client.field_1724
            ));
            PerformanceMonitor.record("hover.worldRaycast", worldRayStart);

            // The raw world hit is handed to the placement manager, and the rest of the method
            // uses only the hit it returns, which is null-checked before use.
            class_3965 blockHit = placementManager.resolveSupportHit(
                camPos,
                end,
                worldHit
            );
            // Build mode ignores entities: the result is the block where a placement would land,
            // or null when no real block is hit.
            if (modeManager.isBuildMode()) {
                class_2338 previewPos = null;
                if (blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
                    long placementStart = PerformanceMonitor.start();
                    placementManager.updateHoveredPlacement(blockHit);
                    PerformanceMonitor.record("placement.updateHovered", placementStart);
                    PlacementManager.PlacementTarget placementTarget = placementManager.getHoveredPlacementTarget();
                    // Prefers the placement manager's target; if it has none, falls back to the
                    // block next to the hit face, e.g. a hit on the top face of block (10,64,5)
                    // gives (10,65,5).
                    previewPos = placementTarget != null
                        ? placementTarget.placePos()
                        : blockHit.method_17777().method_10093(blockHit.method_17780());
                } else {
                    placementManager.clearHoveredPlacement();
                }
                client.field_1765 = null;
                return new HoverResult(previewPos, null, camPos);
            }

            // The entity ray stops at the block hit point, so an entity hidden behind the hovered
            // block cannot win over it.
            class_3966 entityHit = raycastEntity(camPos, getEntityRayEnd(end, blockHit));
            // Outside build mode an entity in front of the block wins, and the placement preview
            // is cleared because the cursor is not on a block.
            if (entityHit != null) {
                placementManager.clearHoveredPlacement();
                client.field_1765 = null;
                return new HoverResult(null, entityHit.method_17782(), camPos);
            }

            // Only a real block hit, not a miss result, updates the placement preview and becomes
            // the hovered block.
            if (blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
                long placementStart = PerformanceMonitor.start();
                placementManager.updateHoveredPlacement(blockHit);
                PerformanceMonitor.record("placement.updateHovered", placementStart);
                client.field_1765 = null;
                return new HoverResult(blockHit.method_17777(), null, camPos);
            }

            // Nothing was hit: the preview is cleared and only the camera position is returned.
            placementManager.clearHoveredPlacement();
            client.field_1765 = null;
            return new HoverResult(null, null, camPos);
        } finally {
            PerformanceMonitor.record("hover.updateState", perfStart);
        }
    }

    /**
     * One-off click raycast: the same block-then-entity search as updateHoverState, without the
     * fishing, build-mode or hover-state steps. Returns the nearest entity in front of the block
     * if there is one, otherwise whatever hit the placement manager resolved.
     */
    class_239 raycast(double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            class_243 camPos = cameraController.getCameraPos();
            class_243 dir = cameraController.screenToRayDirection(mouseX, mouseY);
            if (dir == null) {
                return null;
            }

            class_243 end = camPos.method_1019(dir.method_1021(RAYCAST_DISTANCE));
            class_3965 worldHit = client.field_1687.method_17742(new class_3959(
                camPos,
                end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                client.field_1724
            ));
            class_3965 blockHit = modeManager.getPlacementManager().resolveSupportHit(
                camPos,
                end,
                worldHit
            );
            class_3966 entityHit = raycastEntity(camPos, getEntityRayEnd(end, blockHit));
            return entityHit != null ? entityHit : blockHit;
        } finally {
            PerformanceMonitor.record("input.raycast", perfStart);
        }
    }

    /**
     * Plain world block raycast without the placement manager's support resolution; a miss result
     * is turned into null, so callers only ever see real block hits.
     */
    class_3965 raycastWorldBlock(double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            class_243 camPos = cameraController.getCameraPos();
            class_243 dir = cameraController.screenToRayDirection(mouseX, mouseY);
            if (dir == null) {
                return null;
            }

            class_3965 blockHit = client.field_1687.method_17742(new class_3959(
                camPos,
                camPos.method_1019(dir.method_1021(RAYCAST_DISTANCE)),
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                client.field_1724
            ));
            return blockHit != null
                && blockHit.method_17783() == class_239.class_240.field_1332
                ? blockHit
                : null;
        } finally {
            PerformanceMonitor.record("input.worldBlockRaycast", perfStart);
        }
    }

    /**
     * Intersects the cursor ray with the horizontal plane at height y and returns the block
     * containing the crossing point.
     */
    class_2338 raycastHorizontalPlaneBlock(double mouseX, double mouseY, int y) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            class_243 camPos = cameraController.getCameraPos();
            class_243 dir = cameraController.screenToRayDirection(mouseX, mouseY);
            // A near-zero vertical component means the ray runs almost parallel to the plane,
            // where the division below would blow up, so it is rejected.
            if (dir == null || Math.abs(dir.field_1351) < 0.0001) {
                return null;
            }

            // Ray parameter where the height reaches y: for a camera at y 80 looking down with
            // dir.y -0.5 and a plane at 64, t = (64 - 80) / -0.5 = 32, so the hit lies 32
            // direction-lengths ahead.
            double t = (y - camPos.field_1351) / dir.field_1351;
            // A zero or negative t means the plane is at or behind the camera, e.g. looking up at
            // a plane below, so there is no hit.
            if (t <= 0.0) {
                return null;
            }

            class_243 hitPos = camPos.method_1019(dir.method_1021(t));
            // x and z are floored into block coordinates, while y is passed as given instead of
            // being taken from the hit point.
            return class_2338.method_49637(hitPos.field_1352, y, hitPos.field_1350);
        } finally {
            PerformanceMonitor.record("input.horizontalPlaneRaycast", perfStart);
        }
    }

    /**
     * Click raycast for context actions: an entity hit from raycast always wins; otherwise, with
     * the fishing action on, a fishable water surface replaces the default hit, and when no water
     * qualifies the default hit is returned.
     */
    class_239 raycastForContext(double mouseX, double mouseY, boolean fishingRodActionEnabled) {
        long perfStart = PerformanceMonitor.start();
        try {
            class_239 defaultHit = raycast(mouseX, mouseY);
            if (!fishingRodActionEnabled) {
                return defaultHit;
            }

            if (defaultHit instanceof class_3966) {
                return defaultHit;
            }

            class_3965 waterHit = raycastFishingWater(mouseX, mouseY);
            return waterHit != null ? waterHit : defaultHit;
        } finally {
            PerformanceMonitor.record("input.contextRaycast", perfStart);
        }
    }

    /**
     * Casts the full-length ray and returns only a hit that FishingSupport accepts as a water
     * surface target.
     */
    class_3965 raycastFishingWater(double mouseX, double mouseY) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            class_243 camPos = cameraController.getCameraPos();
            class_243 dir = cameraController.screenToRayDirection(mouseX, mouseY);
            if (dir == null) {
                return null;
            }

            class_243 end = camPos.method_1019(dir.method_1021(RAYCAST_DISTANCE));
            return raycastWater(camPos, end);
        } finally {
            PerformanceMonitor.record("input.fishingWaterRaycast", perfStart);
        }
    }

    /**
     * Turns a click into a world position to move to. For block hits the order is: a surface water
     * target when the player's vehicle is a boat, then the top of the clicked block when
     * shouldMoveOntoTopSurface allows it, otherwise the bottom-centre of the block beside the
     * clicked face.
     */
    class_243 resolveMoveTarget(double mouseX, double mouseY, class_239 hit) {
        if (hit instanceof class_3965 blockHit) {
            class_2338 clickedBlock = blockHit.method_17777();
            if (isBoatMounted()) {
                class_2338 surfaceWater = WaterSurfaceSupport.resolveSurfaceWaterBlock(client.field_1687, clickedBlock);
                // When no surface water is found for the clicked block, the normal block rules
                // below still apply.
                if (surfaceWater != null) {
                    return WaterSurfaceSupport.toSurfaceNavigationTarget(surfaceWater);
                }
            }
            if (shouldMoveOntoTopSurface(blockHit)) {
                return class_243.method_24953(clickedBlock.method_10084());
            }
            // Move to the block the hit face opens onto, e.g. the west face of (10,64,5) gives
            // (9,64,5).
            class_2338 feetPos = clickedBlock.method_10093(blockHit.method_17780());
            return class_243.method_24953(feetPos);
        }

        // Entity hits, non-block hits and null all fall back to the camera controller's
        // screen-to-world point.
        return cameraController.screenToWorld(mouseX, mouseY);
    }

    /**
     * Like the world block raycast, but with a fluid mode that lets the ray stop on fluid, so the
     * hit can be a water block; only hits FishingSupport accepts as a water surface target are
     * returned.
     */
    private class_3965 raycastWater(class_243 start, class_243 end) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            class_3965 blockHit = client.field_1687.method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1347,
                client.field_1724
            ));
            if (blockHit == null || blockHit.method_17783() != class_239.class_240.field_1332) {
                return null;
            }

            class_2338 pos = blockHit.method_17777();
            return FishingSupport.isWaterSurfaceTarget(client.field_1687, pos) ? blockHit : null;
        } finally {
            PerformanceMonitor.record("hover.waterRaycast", perfStart);
        }
    }

    /**
     * Finds the entity whose hitbox the segment from start to end enters nearest to start, or
     * null. The player is excluded from the query, and spectators and entities that cannot be hit
     * are filtered out.
     */
    private class_3966 raycastEntity(class_243 start, class_243 end) {
        long perfStart = PerformanceMonitor.start();
        try {
            if (client.field_1724 == null || client.field_1687 == null) {
                return null;
            }

            // The query box spans the segment's two ends and grows by ENTITY_SEARCH_EXPAND, so
            // only entities near the ray are tested one by one.
            class_238 searchBox = new class_238(start, end).method_1014(ENTITY_SEARCH_EXPAND);
            List<class_1297> entities = client.field_1687.method_8333(
                client.field_1724,
                searchBox,
                entity -> !entity.method_7325() && entity.method_5863()
            );

            class_3966 entityHit = null;
            double closestEntityDist = Double.MAX_VALUE;
            for (class_1297 entity : entities) {
                class_238 entityBox = entity.method_5829().method_1014(ENTITY_HITBOX_EXPAND);
                Optional<class_243> entityHitPos = entityBox.method_992(start, end);
                if (entityHitPos.isPresent()) {
                    // Squared distance is enough to compare which hit is nearest; the strict
                    // less-than keeps the first entity found on an exact tie.
                    double dist = start.method_1025(entityHitPos.get());
                    if (dist < closestEntityDist) {
                        closestEntityDist = dist;
                        entityHit = new class_3966(entity, entityHitPos.get());
                    }
                }
            }
            return entityHit;
        } finally {
            PerformanceMonitor.record("hover.entityRaycast", perfStart);
        }
    }

    /**
     * Ends the entity ray at the exact point where a real block was hit, otherwise at the
     * full-length end.
     */
    private class_243 getEntityRayEnd(class_243 defaultEnd, class_3965 blockHit) {
        if (blockHit != null && blockHit.method_17783() == class_239.class_240.field_1332) {
            return blockHit.method_17784();
        }
        return defaultEnd;
    }

    /**
     * Decides whether a click should move onto the top of the clicked block. A top-face hit always
     * does and a bottom-face hit never does; a side-face hit does only when it lands within
     * TOP_SURFACE_SNAP_MAX_DELTA of the top edge and the two blocks above have empty collision
     * shapes.
     */
    private boolean shouldMoveOntoTopSurface(class_3965 blockHit) {
        if (client.field_1687 == null) {
            return false;
        }

        class_2338 clickedBlock = blockHit.method_17777();
        class_2350 side = blockHit.method_17780();
        if (side == class_2350.field_11036) {
            return true;
        }
        if (!side.method_10166().method_10179()) {
            return false;
        }

        double topSurfaceY = clickedBlock.method_10264() + 1.0;
        // Example: a block at y 64 has its top at 65; a side hit at y 64.7 gives 0.3 and may snap,
        // while a hit at y 64.5 gives 0.5 and does not.
        if (topSurfaceY - blockHit.method_17784().field_1351 > TOP_SURFACE_SNAP_MAX_DELTA) {
            return false;
        }

        // Both the feet block and the head block above it must have no collision, so a
        // two-block-tall space is free on top.
        class_2338 feetPos = clickedBlock.method_10084();
        class_2338 headPos = feetPos.method_10084();
        return client.field_1687.method_8320(feetPos).method_26220(client.field_1687, feetPos).method_1110()
            && client.field_1687.method_8320(headPos).method_26220(client.field_1687, headPos).method_1110();
    }

    private boolean isBoatMounted() {
        return client.field_1724 != null && client.field_1724.method_5854() instanceof class_1690;
    }

    /**
     * True when the camera point lies inside any collision box of the block it is in. The block's
     * collision boxes are in block-local coordinates, so the camera position is shifted by the
     * block origin first, and each box grows by 0.0001 so a point exactly on a face counts as
     * inside.
     */
    private boolean isCameraInsideBlockCollision(class_243 cameraPos) {
        if (client.field_1687 == null || cameraPos == null) {
            return false;
        }

        class_2338 cameraBlockPos = class_2338.method_49638(cameraPos);
        class_265 collisionShape = client.field_1687.method_8320(cameraBlockPos).method_26220(client.field_1687, cameraBlockPos);
        // Blocks with no collision shape, such as air, can never contain the camera.
        if (collisionShape.method_1110()) {
            return false;
        }

        double localX = cameraPos.field_1352 - cameraBlockPos.method_10263();
        double localY = cameraPos.field_1351 - cameraBlockPos.method_10264();
        double localZ = cameraPos.field_1350 - cameraBlockPos.method_10260();
        for (class_238 box : collisionShape.method_1090()) {
            if (box.method_1014(0.0001).method_1008(localX, localY, localZ)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hover outcome: updateHoverState sets at most one of blockPos and entity, and cameraPos is
     * null only in the empty result.
     */
    record HoverResult(class_2338 blockPos, class_1297 entity, class_243 cameraPos) {
        static HoverResult empty() {
            return new HoverResult(null, null, null);
        }

        static HoverResult withCamera(class_243 cameraPos) {
            return new HoverResult(null, null, cameraPos);
        }
    }
}
