/*
 * Walks boats, minecarts and a horse through the full set of vehicle actions via EntityJobSupport.
 * The boat and the minecart are each mounted, dismounted and broken. The horse is tamed,
 * dismounted and mounted again, and each step is checked against the player's ride state or the
 * vehicle's life.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1496;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VehicleJobTest {
    @AfterEach
    void cleanUp() {
        EntityJobSupport.cleanUp();
    }

    @Test
    void boatAndMinecartAreBoardedLeftAndBrokenHorseIsTamedMountedAndLeft() {
        class_746 player = TestGame.client().field_1724;
        TestGame.command("/tp @s 470 -60 0");
        // Both vehicle types go through the same mount, dismount and break sequence, with action
        // names built from the type.
        for (String type : List.of("boat", "minecart")) {
            class_1297 vehicle = EntityJobSupport.summon(type, 470, -60, 6);
            EntityJobSupport.interact(vehicle, type + "_mount", 200);
            assertSame(vehicle, player.method_5854());
            EntityJobSupport.interact(vehicle, type + "_dismount", 200);
            assertNull(player.method_5854());
            EntityJobSupport.interact(vehicle, type + "_break", 300);
            assertFalse(vehicle.method_5805());
        }

        // Taming is riding: the horse throws the player off until it accepts it.
        class_1496 horse = (class_1496) EntityJobSupport.summon("horse", 470, -60, 6);
        // horse_tame is given 2400 where the other actions here are given 200 or 300.
        EntityJobSupport.interact(horse, "horse_tame", 2400);
        assertTrue(horse.method_6727());
        EntityJobSupport.interact(horse, "horse_dismount", 200);
        assertNull(player.method_5854());
        EntityJobSupport.interact(horse, "horse_mount", 200);
        assertSame(horse, player.method_5854());
    }
}
