/*
 * Runs the menu's entity actions in turn on four summoned animals, each with only the needed item
 * in the main hand, and checks the result in the entity's own state: milk bucket, sheared, in
 * love, tamed, sit toggled, named and leashed. The wolf is tamed with the bone before its sit
 * toggle, so the order of calls matters.
 */
package com.solroro.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.TestGame;

import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_1472;
import net.minecraft.class_1802;
import net.minecraft.standin.AnimalEntity;
import net.minecraft.standin.MobEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntityUseJobTest {
    @AfterEach
    void cleanUp() {
        EntityJobSupport.cleanUp();
    }

    /** Holds only the given item and runs the menu action on the entity to its end. */
    private static void use(String item, class_1297 target, String action) {
        // Clearing first means nothing from an earlier action remains and the main hand holds only
        // the item set next.
        TestGame.command("/clear");
        TestGame.command("/item replace entity @s weapon.mainhand with " + item);
        // Each action gets at most 300 ticks; runActions returns earlier once the executor is
        // idle.
        EntityJobSupport.interact(target, action, 300);
    }

    @Test
    void menuActionsWalkUpAndUseTheHeldItemOnTheEntity() {
        TestGame.command("/tp @s 460 -60 0");
        class_1297 cow = EntityJobSupport.summon("cow", 458, -60, 6);
        class_1297 sheep = EntityJobSupport.summon("sheep", 462, -60, 6);
        class_1297 pig = EntityJobSupport.summon("pig", 458, -60, 10);
        class_1297 wolf = EntityJobSupport.summon("wolf", 462, -60, 10);

        use("minecraft:bucket", cow, "milk");
        assertTrue(TestGame.client().field_1724.method_6047().isOf(class_1802.MILK_BUCKET));
        use("minecraft:shears", sheep, "shear");
        assertTrue(((class_1472) sheep).isSheared());
        use("minecraft:carrot 2", pig, "feed");
        assertTrue(((AnimalEntity) pig).isInLove());
        use("minecraft:bone", wolf, "feed");
        assertTrue(((class_1321) wolf).method_6181());
        // The sit state is read before the toggle, so the check holds whichever state taming left.
        boolean sitting = ((class_1321) wolf).isSitting();
        use("minecraft:stick", wolf, "toggle_sit");
        assertEquals(!sitting, ((class_1321) wolf).isSitting());
        // The item argument carries a custom_name component, which is where the name Bessie comes
        // from.
        use("minecraft:name_tag[custom_name=Bessie]", cow, "name");
        assertEquals("Bessie", cow.method_5477().getString());
        use("minecraft:lead", cow, "leash");
        assertTrue(((MobEntity) cow).isLeashed());
    }
}
