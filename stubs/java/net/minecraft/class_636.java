// Stand-in for Minecraft 1.21.1's ClientPlayerInteractionManager (class_636): breaking progress, using blocks/items/entities, attacks and slot clicks, done once on the player's server side.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_636 {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Interaction");

    private final class_310 client;
    private class_2338 currentBreakingPos;
    private class_1799 selectedStack = class_1799.field_8037;
    private float currentBreakingProgress;
    private int blockBreakingCooldown;
    private boolean breakingBlock;
    private int lastSelectedSlot = -1;

    public class_636(class_310 client) {
        this.client = client;
    }

    // ----- the player's server side

    /** Tells the server which hotbar slot is selected. */
    private void syncSelectedSlot() {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        int slot = player.method_31548().field_7545;
        class_1657 actor = class_3222.serverSide(client, player);
        if (actor != player) {
            actor.method_31548().field_7545 = slot;
        }
        if (slot != lastSelectedSlot) {
            LOGGER.debug("Selected slot {}", slot);
            lastSelectedSlot = slot;
        }
    }

    // ----- breaking

    /** Starts breaking the block (instant when one tick's progress breaks it, or in creative). */
    public boolean method_2910(class_2338 pos, class_2350 direction) {
        class_746 player = client.field_1724;
        class_1937 world = client.field_1687;
        if (player == null || world == null) {
            return false;
        }
        syncSelectedSlot();
        if (player.method_31549().field_7477) {
            breakBlock(pos);
            blockBreakingCooldown = 5;
            return true;
        }
        if (breakingBlock && isCurrentlyBreaking(pos)) {
            return true;
        }
        if (breakingBlock) {
            LOGGER.debug("Stopped breaking {}", currentBreakingPos);
        }
        // Unlike the game, neither the world border nor adventure-mode limits are checked, and the
        // block's breaking-start hook is never called.
        class_2680 state = world.method_8320(pos);
        if (!state.method_26215() && state.method_26165(player, world, pos) >= 1.0F) {
            breakBlock(pos);
        } else {
            breakingBlock = true;
            currentBreakingPos = pos.method_10062();
            selectedStack = player.method_6047();
            currentBreakingProgress = 0.0F;
        }
        return true;
    }

    /** Adds one tick of breaking progress (the block's delta for the held tool); at 1 the block breaks. */
    public boolean method_2902(class_2338 pos, class_2350 direction) {
        class_746 player = client.field_1724;
        class_1937 world = client.field_1687;
        if (player == null || world == null) {
            return false;
        }
        syncSelectedSlot();
        if (blockBreakingCooldown > 0) {
            blockBreakingCooldown--;
            return true;
        }
        if (player.method_31549().field_7477) {
            blockBreakingCooldown = 5;
            breakBlock(pos);
            return true;
        }
        if (!isCurrentlyBreaking(pos)) {
            return method_2910(pos, direction);
        }
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            breakingBlock = false;
            return false;
        }
        currentBreakingProgress += state.method_26165(player, world, pos);
        if (currentBreakingProgress >= 1.0F) {
            breakingBlock = false;
            breakBlock(pos);
            currentBreakingProgress = 0.0F;
            blockBreakingCooldown = 5;
        }
        return true;
    }

    private boolean isCurrentlyBreaking(class_2338 pos) {
        class_746 player = client.field_1724;
        return breakingBlock && pos.equals(currentBreakingPos)
                && class_1799.method_7984(player.method_6047(), selectedStack);
    }

    /** Breaks the block once, on the server world (the world store is shared; the world hands the drop to the actor), and wears the tool. */
    private void breakBlock(class_2338 pos) {
        class_746 player = client.field_1724;
        class_1657 actor = class_3222.serverSide(client, player);
        class_1937 world = actor.method_37908();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || state.getHardness() < 0.0F && !actor.method_31549().field_7477) {
            return;
        }
        // No check that the held item can mine the block, so a sword in creative breaks blocks
        // here, which the game refuses.
        class_1799 tool = actor.method_6047();
        boolean canHarvest = !state.method_26204().isToolRequired() || tool.isSuitableFor(state);
        boolean survival = !actor.method_31549().field_7477;
        if (world.method_8651(pos, canHarvest && survival, actor)) {
            if (survival && !tool.method_7960()) {
                tool.method_7952(world, state, pos, actor);
            }
            LOGGER.info("Player broke {} at {}", state, pos);
        }
        class_3222.sendUpdates(actor);
    }

    // ----- using

    /** Right-click on a block: the block's own use (unless sneaking with an item), a container opens, else the held item acts (placing blocks). */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        syncSelectedSlot();
        class_1657 actor = class_3222.serverSide(client, player);
        class_1937 world = actor.method_37908();
        class_2338 pos = hit.method_17777();
        if (pos.method_10264() < world.method_31607() || pos.method_10264() >= world.method_31600()) {
            return class_1269.field_5814;
        }
        class_1799 stack = actor.getStackInHand(hand);
        boolean skipBlock = actor.method_5715() && (!actor.method_6047().method_7960() || !actor.getOffHandStack().method_7960());
        class_1269 result = class_1269.field_5811;
        if (!skipBlock) {
            class_2680 state = world.method_8320(pos);
            // The block's use runs for either hand with no use-with-item step first; the game
            // checks the held item first and calls this only for the main hand.
            result = state.onUse(world, actor, hit);
            class_3908 factory = result == class_1269.field_5814 ? null : state.method_26196(world, pos);
            if (factory != null) {
                actor.openHandledScreen(factory);
                result = class_1269.field_5812;
            }
            if (result.method_23665()) {
                LOGGER.info("Used block {} at {}: {}", state, pos, result);
            }
        }
        if (!result.method_23665() && !stack.method_7960()) {
            // The count is not put back for creative players; the game resets the stack count
            // after an item acts on a block.
            result = stack.method_7909().useOnBlock(actor, hand, hit);
        }
        class_3222.sendUpdates(actor);
        return result;
    }

    /** Right-click with the held item in the air. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        syncSelectedSlot();
        class_1657 actor = class_3222.serverSide(client, player);
        class_1799 stack = actor.getStackInHand(hand);
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        // No spectator or item-cooldown check comes first; the game passes in both cases.
        class_1269 result = stack.method_7909().use(actor.method_37908(), actor, hand);
        LOGGER.info("Used {}: {}", stack.method_7909(), result);
        class_3222.sendUpdates(actor);
        return result;
    }

    /** Right-click on an entity: the entity's own reaction first, then the held item on it. */
    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) {
        syncSelectedSlot();
        class_1657 actor = class_3222.serverSide(client, player);
        if (actor.method_7325() || entity.isRemoved()) {
            return class_1269.field_5811;
        }
        class_1269 result = entity.interact(actor, hand);
        class_1799 stack = actor.getStackInHand(hand);
        if (!result.method_23665() && !stack.method_7960() && entity instanceof class_1309 living) {
            result = stack.method_7909().useOnEntity(stack, actor, living, hand);
        }
        LOGGER.info("Interacted with {}: {}", entity, result);
        class_3222.sendUpdates(actor);
        return result;
    }

    /** Hits the entity with the held item and resets the attack cooldown. */
    public void method_2918(class_1657 player, class_1297 target) {
        syncSelectedSlot();
        class_1657 actor = class_3222.serverSide(client, player);
        // Attacks even in spectator mode, where the game skips the attack.
        actor.attack(target);
        if (actor != player) {
            player.resetLastAttackedTicks();
        }
        LOGGER.info("Attacked {}", target);
        class_3222.sendUpdates(actor);
    }

    /** A click on a slot of the open screen handler (sync id 0: the player's own), done on the server and sent back at once. */
    public void method_2906(int syncId, int slotId, int button, class_1713 action, class_1657 player) {
        class_1657 actor = class_3222.serverSide(client, player);
        // Sync id 0 reaches the player's own handler even while another handler is open; the game
        // drops any click not for the open handler.
        class_1703 handler = actor.field_7512.field_7763 == syncId ? actor.field_7512
                : syncId == 0 ? actor.field_7498 : null;
        if (handler == null) {
            LOGGER.debug("Slot click for a closed handler {}", syncId);
            return;
        }
        handler.onSlotClick(slotId, button, action, actor);
        LOGGER.debug("Clicked slot {} of handler {} ({} {})", slotId, syncId, action, button);
        class_3222.sendUpdates(actor);
    }
}
