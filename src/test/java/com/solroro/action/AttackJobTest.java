/*
 * executeAttack on two zombies at different distances must leave both dead within 600 ticks while
 * the teleported player holds an iron sword. The zombies come from EntityJobSupport, whose cleanUp
 * after the test cancels the executor and discards them.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_1297;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AttackJobTest {
    @AfterEach
    void cleanUp() {
        EntityJobSupport.cleanUp();
    }

    @Test
    void menuAttackWalksUpAndHitsEachTargetUntilItDies() {
        TestGame.command("/tp @s 450 -60 0");
        TestGame.command("/give @s minecraft:iron_sword");
        class_1297 first = EntityJobSupport.summon("zombie", 450, -60, 6);
        class_1297 second = EntityJobSupport.summon("zombie", 454, -60, 9);

        ModContext.getInstance().getActionExecutor().executeAttack(List.of(first, second));
        // 600 ticks is only a ceiling: runActions stops as soon as the executor is idle with an
        // empty queue.
        EntityJobSupport.runActions(600);

        assertFalse(first.method_5805());
        assertFalse(second.method_5805());
    }
}
