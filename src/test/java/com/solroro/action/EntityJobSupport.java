/*
 * Helpers shared by the entity job tests. summon records each entity in SUMMONED, interact and
 * runActions start the ActionExecutor and drain it, and cleanUp undoes everything a test left.
 */
package com.solroro.action;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;

/** What the entity job tests share: summoning through chat and running the task queue dry. */
final class EntityJobSupport {
    /**
     * Every entity that summon returns stays here until cleanUp discards it; it is static, so it
     * spans tests in one run.
     */
    private static final List<class_1297> SUMMONED = new ArrayList<>();

    private EntityJobSupport() {
    }

    /** Summons through the chat command (block coordinates: the entity stands at the block's centre) and returns it. */
    static class_1297 summon(String type, int x, int y, int z) {
        TestGame.command("/summon " + type + " " + x + " " + y + " " + z);
        // Searches a 0.2-block cube at the block's centre around y and skips players. For example,
        // summoning at 450 -60 6 searches 450.4..450.6, -60.1..-59.9 and 6.4..6.6. getLast takes
        // the last match and throws on an empty result, so a summon that did not land there fails
        // the test.
        class_1297 entity = TestGame.client().field_1687.method_8333(null,
                new class_238(x + 0.4, y - 0.1, z + 0.4, x + 0.6, y + 0.1, z + 0.6), e -> !(e instanceof class_1657)).getLast();
        SUMMONED.add(entity);
        return entity;
    }

    /** Runs a menu action on the entity, as the menu item does, until the task queue is empty. */
    static void interact(class_1297 target, String action, int maxTicks) {
        ModContext.getInstance().getActionExecutor().executeInteract(List.of(target), action);
        runActions(maxTicks);
    }

    /** Ticks the game until the action executor has nothing left to do (or maxTicks ran). */
    static void runActions(int maxTicks) {
        ActionExecutor executor = ModContext.getInstance().getActionExecutor();
        for (int i = 0; i < maxTicks && (executor.isActive() || executor.hasQueuedTasks()); i++) {
            TestGame.ticks(1);
        }
    }

    /** Leaves no task, vehicle, summoned entity or item behind. */
    static void cleanUp() {
        // The executor is cancelled first so no task is still running while the player leaves the
        // vehicle and the entities are removed; leaveRtsMode comes last.
        ModContext.getInstance().getActionExecutor().cancel();
        TestGame.client().field_1724.stopRiding();
        SUMMONED.forEach(class_1297::discard);
        SUMMONED.clear();
        TestGame.command("/clear");
        TestGame.leaveRtsMode();
    }
}
