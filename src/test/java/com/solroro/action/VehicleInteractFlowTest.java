/*
 * Runs vehicle actions through EntityJobSupport and checks the ride state afterwards. Breaking a
 * boat that is being ridden must leave the player dismounted and not sneaking, with the boat gone.
 * When boarding is refused, the executor must give up. A horse must be mounted with an empty hand,
 * or not at all.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VehicleInteractFlowTest {
    @AfterEach
    void cleanUp() {
        EntityJobSupport.cleanUp();
    }

    @Test
    void breakingTheRiddenBoatDismountsFirstThenHitsItUntilItBreaks() {
        class_746 player = TestGame.client().field_1724;
        TestGame.command("/tp @s 475 -60 20");
        class_1297 boat = EntityJobSupport.summon("boat", 475, -60, 25);
        EntityJobSupport.interact(boat, "boat_mount", 200);
        assertSame(boat, player.method_5854());

        // The break action starts while the player rides the boat; after it ends the player rides
        // nothing and the boat is dead, so the dismount came before the hits.
        EntityJobSupport.interact(boat, "boat_break", 300);
        assertNull(player.method_5854());
        assertFalse(boat.method_5805());
        // The sneak held for the dismount is let go again.
        assertFalse(player.method_5715());
    }

    @Test
    void aRefusedBoardingGivesUpTheAction() {
        class_746 player = TestGame.client().field_1724;
        TestGame.command("/tp @s 475 -60 20");
        class_1297 minecart = EntityJobSupport.summon("minecart", 475, -60, 25);
        // The zombie riding the minecart holds the seat, so the player's boarding cannot succeed.
        EntityJobSupport.summon("zombie", 475, -60, 27).startRiding(minecart);

        EntityJobSupport.interact(minecart, "minecart_mount", 200);
        assertNull(player.method_5854());
        // The executor is no longer active, so the refused boarding ended the action instead of
        // leaving it waiting.
        assertFalse(ModContext.getInstance().getActionExecutor().isActive());
    }

    @Test
    void aHorseIsMountedWithAnEmptyHandOrNotAtAll() {
        class_746 player = TestGame.client().field_1724;
        TestGame.command("/tp @s 475 -60 20");
        class_1297 horse = EntityJobSupport.summon("horse", 475, -60, 25);

        // Nine stacks fill the hotbar, so no hand can be emptied.
        TestGame.command("/give @s minecraft:stone 576");
        EntityJobSupport.interact(horse, "horse_mount", 200);
        // With no hand that can be emptied, the horse is not mounted at all.
        assertNull(player.method_5854());

        TestGame.command("/clear");
        TestGame.command("/give @s minecraft:wheat");
        EntityJobSupport.interact(horse, "horse_mount", 200);
        assertSame(horse, player.method_5854());
        assertTrue(player.method_6047().method_7960());
        // With a single wheat, the held stack is emptied to mount, and the wheat stays at
        // inventory index 0.
        assertEquals(0, player.method_31548().indexOf(class_1802.WHEAT));
    }
}
