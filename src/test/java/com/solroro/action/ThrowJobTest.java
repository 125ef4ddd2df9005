/*
 * Puts 16 snowballs in the main hand and has the executor throw at two summoned zombies. It then
 * polls each tick until both zombies show hurtTime, and checks that exactly two snowballs were
 * spent.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThrowJobTest {
    @AfterEach
    void cleanUp() {
        EntityJobSupport.cleanUp();
    }

    @Test
    void menuThrowTurnsToTheArcAndHitsEachTarget() {
        TestGame.command("/tp @s 450 -60 30");
        TestGame.command("/item replace entity @s weapon.mainhand with minecraft:snowball 16");
        List<class_1297> targets = List.of(
                EntityJobSupport.summon("zombie", 450, -60, 40),
                EntityJobSupport.summon("zombie", 457, -60, 43));

        ModContext.getInstance().getActionExecutor().executeThrowProjectile(targets);
        // A snowball does no damage, but the mob it hits is hurt (hurtTime) all the same.
        Set<class_1297> hit = new HashSet<>();
        // The loop ends once both targets are seen hit, or after 200 ticks.
        for (int i = 0; i < 200 && hit.size() < targets.size(); i++) {
            TestGame.ticks(1);
            // The hit set is a HashSet, so a target that stays hurt over several ticks is counted
            // only once.
            targets.stream().filter(t -> ((class_1309) t).hurtTime > 0).forEach(hit::add);
        }

        assertEquals(Set.copyOf(targets), hit);
        // 16 - 14 = 2 throws, one for each target; any extra throw would leave fewer than 14.
        assertEquals(14, TestGame.client().field_1724.method_6047().method_7947());
    }
}
