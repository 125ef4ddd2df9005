/*
 * Checks the hidden depot scan from start to finish. A chest holding stone is added as a depot, a
 * hidden scan is requested and an open interaction is run. Over the next ten ticks no screen may
 * appear, while a handler other than the player's own is open at least once. The recorded snapshot
 * must then hold both the stone and the planks put in afterwards, and a second open must show the
 * container screen because the suppression is spent. cleanUp undoes the interaction, screen,
 * depot, chest and inventory after the test.
 */
package com.solroro.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.standin.ContainerScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hidden depot scan (DepotScreenMixin): the chest's handler opens and is read, its screen never shows. */
class DepotScreenSuppressionTest {
    /**
     * The chest cell, 1.5 blocks east of the x 180.5 the player is teleported to.
     */
    private final class_2338 chest = new class_2338(182, -60, 0);

    @Test
    void hiddenScanRecordsTheChestWithoutShowingItsScreen() throws Exception {
        class_310 client = TestGame.client();
        class_746 player = client.field_1724;
        ModContext ctx = ModContext.getInstance();
        MaterialDepotManager depots = ctx.getMaterialDepotManager();
        TestGame.leaveRtsMode();
        TestGame.command("/tp @s 180.5 -60 0.5");
        TestGame.command("/setblock 182 -60 0 minecraft:chest");
        TestGame.command("/item replace block 182 -60 0 container.0 with minecraft:stone 10");

        // What the menu's "Add to Material Depot" runs.
        assertTrue(depots.addDepot(chest));
        depots.requestHiddenDepotScan(chest);
        // The scan is requested before the open, so the open that follows is the one meant to be
        // read without a screen.
        ctx.getActionExecutor().executeInteract(chest, "open");
        // Put in after the depot was added, so only the scan through the open handler can count it.
        TestGame.command("/item replace block 182 -60 0 container.1 with minecraft:oak_planks 5");

        boolean handlerOpenedHidden = false;
        // The handler may open on any of these ten ticks, so the flag ORs over all of them, while
        // the screen must stay null on every one.
        for (int i = 0; i < 10; i++) {
            TestGame.ticks(1);
            assertEquals(null, client.field_1755);
            // True on any tick where field_7512 is not the same object as field_7498.
            handlerOpenedHidden |= player.field_7512 != player.field_7498;
        }
        assertTrue(handlerOpenedHidden);
        assertFalse(depots.isDepotScreenOpen(), "closed after the snapshot");
        // Map equality ignores order, so the sorted TreeMap from snapshotOf matches this Map.of by
        // content alone.
        assertEquals(Map.of("minecraft:oak_planks", 5, "minecraft:stone", 10), snapshotOf(depots));

        // The suppression was used up: opening the depot now shows its screen.
        ctx.getActionExecutor().executeInteract(chest, "open");
        TestGame.ticks(3);
        assertInstanceOf(ContainerScreen.class, client.field_1755);
    }

    /**
     * Reads the private depotSnapshots field by reflection and merges every depot's item counts
     * into one map keyed by the item's toString. With one depot registered nothing is lost; if two
     * depots held the same item, the count put in last would win.
     */
    private static Map<String, Integer> snapshotOf(MaterialDepotManager depots) throws ReflectiveOperationException {
        Field field = MaterialDepotManager.class.getDeclaredField("depotSnapshots");
        field.setAccessible(true);
        // Unchecked cast: the wildcards only let the values be read as maps with Integer counts.
        Map<?, ? extends Map<?, Integer>> snapshots = (Map<?, ? extends Map<?, Integer>>) field.get(depots);
        Map<String, Integer> counts = new TreeMap<>();
        snapshots.values().forEach(snapshot -> snapshot.forEach((item, count) -> counts.put(item.toString(), count)));
        return counts;
    }

    @AfterEach
    void cleanUp() {
        // The executor is cancelled before the depot and chest go, so no action is left running
        // against the chest while it is removed.
        ModContext.getInstance().getActionExecutor().cancel();
        TestGame.client().method_1507(null);
        ModContext.getInstance().getMaterialDepotManager().removeDepot(chest);
        TestGame.command("/setblock 182 -60 0 minecraft:air");
        TestGame.command("/clear");
    }
}
