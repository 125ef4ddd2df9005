/*
 * Turns a world hit into a single executor action based on the stack returned by method_6047 on
 * the client's field_1724, but only while the placement manager reports its selected hotbar item
 * action as active. tryHandleToolContextAction is the entry point: it checks throwable, fishing
 * and class_1786 items first, because these act on any hit kind, then falls back to matching the
 * item against the hit entity or block. Every branch hands off to the ActionExecutor obtained from
 * RTSModeManager and returns true only when it queued an action, so a false result leaves the
 * click for other handling.
 */
package com.solroro.input;

import com.solroro.action.FishingSupport;
import com.solroro.action.ThrowableItemSupport;
import com.solroro.manager.RTSModeManager;
import com.solroro.tree.TreeDetector;

import java.util.Collections;

import net.minecraft.class_1297;
import net.minecraft.class_1743;
import net.minecraft.class_1786;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1820;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_2311;
import net.minecraft.class_239;
import net.minecraft.class_2538;
import net.minecraft.class_2541;
import net.minecraft.class_2560;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5777;

/**
 * Routes world clicks when the selected unit's active hotbar item can act on targets.
 */
final class ToolContextHandler {

    private final class_310 client;
    private final RTSModeManager modeManager;

    ToolContextHandler(class_310 client, RTSModeManager modeManager) {
        this.client = client;
        this.modeManager = modeManager;
    }

    /**
     * Returns true only when an action was sent to the executor; false means nothing was queued
     * for this hit.
     */
    boolean tryHandleToolContextAction(class_239 hit) {
        // field_1687 must be non-null because the fishing and block branches read block state and
        // fishing targets from it.
        if (client.field_1724 == null || client.field_1687 == null || hit == null) {
            return false;
        }
        if (!modeManager.getPlacementManager().isSelectedHotbarItemActionActive()) {
            return false;
        }

        class_1799 heldStack = client.field_1724.method_6047();
        // An empty stack matches no item rule, so nothing is routed.
        if (heldStack.method_7960()) {
            return false;
        }

        // Order decides which rule wins: a throwable stack never reaches the fishing, class_1786
        // or per-tool checks, and once one of these first three matches, its result is returned as
        // is, even when it is false.
        if (ThrowableItemSupport.isThrowableItem(heldStack)) {
            return tryHandleThrowableContextAction(hit);
        }
        if (FishingSupport.isFishingRod(heldStack) && isFishingRodActionEnabled()) {
            return tryHandleFishingContextAction(hit);
        }
        if (heldStack.method_7909() instanceof class_1786) {
            return tryHandleIgniteContextAction(hit);
        }

        // Hits that are neither class_3966 nor class_3965 fall through to false.
        if (hit instanceof class_3966 entityHit) {
            return tryHandleEntityToolAction(heldStack, entityHit.method_17782());
        }
        if (hit instanceof class_3965 blockHit) {
            return tryHandleBlockToolAction(heldStack, blockHit);
        }
        return false;
    }

    /**
     * Reads the current main-hand stack itself instead of taking the caller's, so it gives the
     * same answer when called on its own.
     */
    boolean isFishingRodActionEnabled() {
        return client.field_1724 != null && FishingSupport.isFishingRod(client.field_1724.method_6047());
    }

    /**
     * Entity hits target the entity itself; block hits pass the values of method_17777 and
     * method_17784 so the executor gets both the block and the hit location.
     */
    private boolean tryHandleThrowableContextAction(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            class_1297 entity = entityHit.method_17782();
            // A hit on client.field_1724 itself is refused and reported as unhandled.
            if (entity != null && entity != client.field_1724) {
                modeManager.getActionExecutor().executeThrowProjectile(entity);
                return true;
            }
            return false;
        }
        if (hit instanceof class_3965 blockHit) {
            modeManager.getActionExecutor().executeThrowProjectile(blockHit.method_17777(), blockHit.method_17784());
            return true;
        }
        return false;
    }

    private boolean tryHandleFishingContextAction(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            class_1297 entity = entityHit.method_17782();
            if (entity != null && entity != client.field_1724) {
                modeManager.getActionExecutor().executeFishingCast(entity);
                return true;
            }
            return false;
        }
        if (hit instanceof class_3965 blockHit) {
            // When resolveFishingTarget finds a target at the hit block the executor fishes there;
            // otherwise it casts using the same two hit values, so a block hit is always consumed
            // by this branch.
            if (FishingSupport.resolveFishingTarget(client.field_1687, blockHit.method_17777()) != null) {
                modeManager.getActionExecutor().executeFish(blockHit.method_17777());
            } else {
                modeManager.getActionExecutor().executeFishingCast(blockHit.method_17777(), blockHit.method_17784());
            }
            return true;
        }
        return false;
    }

    /**
     * Only block hits ignite; entity hits return false and, because the caller returns this result
     * directly, are never tried as attacks.
     */
    private boolean tryHandleIgniteContextAction(class_239 hit) {
        if (hit instanceof class_3965 blockHit) {
            modeManager.getActionExecutor().executeIgnite(blockHit);
            return true;
        }
        return false;
    }

    private boolean tryHandleEntityToolAction(class_1799 heldStack, class_1297 entity) {
        if (entity == null || entity == client.field_1724) {
            return false;
        }
        // Only class_1829 and class_1743 items attack, and the attack is queued once through
        // executeAttackOnce.
        if (heldStack.method_7909() instanceof class_1829 || heldStack.method_7909() instanceof class_1743) {
            modeManager.getActionExecutor().executeAttackOnce(entity);
            return true;
        }
        return false;
    }

    private boolean tryHandleBlockToolAction(class_1799 heldStack, class_3965 blockHit) {
        // Block state is read once and reused by every rule below.
        class_2680 state = client.field_1687.method_8320(blockHit.method_17777());
        // A class_1743 item handles only trees: the block needs one of the two tags checked here
        // and TreeDetector must find a tree from it; otherwise this returns false without trying
        // the mining rules below.
        if (heldStack.method_7909() instanceof class_1743) {
            if ((state.method_26164(class_3481.field_15475) || state.method_26164(class_3481.field_15503))
                    && TreeDetector.detectFromTreeBlock(client.field_1687, blockHit.method_17777()).isPresent()) {
                // The chop receives the whole tree detected from the clicked block, not just that
                // block.
                modeManager.getActionExecutor().executeChopTree(
                        TreeDetector.detectFromTreeBlock(client.field_1687, blockHit.method_17777()).get());
                return true;
            }
            return false;
        }
        // Each mining rule pairs one item class with one block tag and queues a one-element list
        // holding only the clicked position.
        if (heldStack.method_7909() instanceof class_1821 && state.method_26164(class_3481.field_33716)) {
            modeManager.getActionExecutor().executeMine(Collections.singletonList(blockHit.method_17777()));
            return true;
        }
        if (heldStack.method_7909() instanceof class_1810 && state.method_26164(class_3481.field_33715)) {
            modeManager.getActionExecutor().executeMine(Collections.singletonList(blockHit.method_17777()));
            return true;
        }
        if (heldStack.method_7909() instanceof class_1794 && state.method_26164(class_3481.field_33714)) {
            modeManager.getActionExecutor().executeMine(Collections.singletonList(blockHit.method_17777()));
            return true;
        }
        if (heldStack.method_7909() instanceof class_1820 && isShearMineable(state)) {
            modeManager.getActionExecutor().executeMine(Collections.singletonList(blockHit.method_17777()));
            return true;
        }
        return false;
    }

    /**
     * Any one match is enough: two block tags are checked, then five block classes.
     */
    private boolean isShearMineable(class_2680 state) {
        return state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_15481)
                || state.method_26204() instanceof class_2560
                || state.method_26204() instanceof class_2541
                || state.method_26204() instanceof class_5777
                || state.method_26204() instanceof class_2311
                || state.method_26204() instanceof class_2538;
    }
}
