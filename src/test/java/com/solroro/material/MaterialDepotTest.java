/*
 * Exercises material depots through the RTS menu and the manager. Adding a depot from the menu
 * must show up in the world's depot file. A fill build of six stone with two held must restock
 * from the depot, and removing the last depot must delete the file. Double-chest halves act as one
 * depot, and a build whose depot disappears mid-run stops short. Each test uses its own cells
 * around x 390. cleanUp runs before and after every test because the depot file persists between
 * runs.
 */
package com.solroro.material;

import static com.solroro.building.BuildInput.aimTop;
import static com.solroro.building.BuildInput.block;
import static com.solroro.building.BuildInput.clickText;
import static com.solroro.building.BuildInput.count;
import static com.solroro.building.BuildInput.leftClick;
import static com.solroro.building.BuildInput.press;
import static com.solroro.building.BuildInput.release;
import static com.solroro.building.BuildInput.untilIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;
import com.solroro.building.BuildInput;
import com.solroro.building.BuildingModeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_310;
import net.minecraft.class_5218;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 23: menu Add to / Remove from Material Depot on a chest, saved with the world; a build that runs out walks to the depot and takes more. */
class MaterialDepotTest {
    private final class_310 client = TestGame.client();
    private final MaterialDepotManager depots = ModContext.getInstance().getMaterialDepotManager();
    private final BuildingModeManager build = ModContext.getInstance().getBuildingModeManager();
    /**
     * Path of the file the manager saves depots to, under the server's method_27050 directory; the
     * first test reads it back and checks that it is deleted.
     */
    private final Path depotFile = client.method_1576().method_27050(class_5218.field_24188).resolve("data/solroro_material_depots.dat");

    /** No depot of these tests is left registered (the depot file outlives the run). */
    @BeforeEach
    @AfterEach
    void cleanUp() {
        BuildInput.cleanUp();
        // Lists every depot position any test here adds, so each one is unregistered whichever
        // test ran or failed.
        for (class_2338 pos : List.of(new class_2338(390, -60, 0), new class_2338(390, -60, 20), new class_2338(395, -60, 30))) {
            depots.removeDepot(pos);
        }
    }

    /**
     * Casts the block entity at the cell to class_1263 so its slots can be counted.
     */
    private class_1263 chest(int x, int y, int z) {
        return (class_1263) client.field_1687.method_8321(new class_2338(x, y, z));
    }

    @Test
    void depotAddedFromTheMenuIsSavedAndRestocksABuildThatRunsOut() throws IOException {
        class_2338 pos = new class_2338(390, -60, 0);
        TestGame.command("/setblock 390 -60 0 minecraft:chest[facing=west]");
        TestGame.command("/item replace block 390 -60 0 container.0 with minecraft:stone 64");
        // Two blocks west of the chest, with yaw and pitch 0.
        TestGame.command("/tp @s 388 -60 0 0 0");
        TestGame.command("/give @s minecraft:stone 2");
        TestGame.leaveRtsMode();
        // R enters RTS mode; two ticks let the key take effect before the chest is aimed at.
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.ticks(2);
        aimTop(390, -60, 0);
        leftClick();
        clickText("Add to Material Depot");
        untilIdle(200);
        assertTrue(depots.isDepot(pos));
        // Reads the file straight from disk: the first compound of the "depots" list (NBT tag type
        // 10 is a compound) must name the overworld and x 390.
        class_2487 saved = class_2507.method_30613(depotFile, class_2505.method_53898()).method_10554("depots", 10).method_10602(0);
        assertEquals("minecraft:overworld", saved.method_10558("dimension"));
        assertEquals(390, saved.method_10561("pos")[0]);

        // Six blocks to place, two held: the player fetches the rest from the depot.
        TestGame.tapKey(GLFW.GLFW_KEY_B);
        TestGame.ticks(2);
        clickText("F");
        // Dragging along the ground row at y -61 from x 380 to 385 marks six cells on top of it,
        // at y -60.
        aimTop(380, -61, 8);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(385, -61, 8);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        clickText("Stone");
        clickText("\u2713");
        // The long limit leaves time for the player to walk to the depot and back between
        // placements.
        untilIdle(3000);
        for (int x = 380; x <= 385; x++) {
            assertEquals(class_2246.field_10340, block(x, -60, 8));
        }
        // 64 in the chest minus the 4 fetched: 2 held + 4 taken = 6 placed, which leaves the
        // player's hand with no stone.
        assertEquals(60, chest(390, -60, 0).method_5438(0).method_7947());
        assertEquals(0, count(client.field_1724, class_2246.field_10340));

        TestGame.tapKey(GLFW.GLFW_KEY_B);
        TestGame.ticks(2);
        aimTop(390, -60, 0);
        leftClick();
        clickText("Remove from Material Depot");
        assertFalse(depots.isDepot(pos));
        // Removing the last depot deletes the file rather than leaving an empty list in it.
        assertFalse(Files.exists(depotFile));
    }

    @Test
    void doubleChestHalvesAreOneDepotHoldingBothHalves() {
        // Facing west, the left half is the southern one.
        TestGame.command("/setblock 390 -60 20 minecraft:chest[facing=west,type=right]");
        TestGame.command("/setblock 390 -60 21 minecraft:chest[facing=west,type=left]");
        TestGame.command("/item replace block 390 -60 20 container.0 with minecraft:stone 10");
        TestGame.command("/item replace block 390 -60 21 container.5 with minecraft:stone 7");
        assertTrue(depots.addDepot(new class_2338(390, -60, 21)));
        assertTrue(depots.isDepot(new class_2338(390, -60, 20)));
        assertFalse(depots.addDepot(new class_2338(390, -60, 20)));
        assertEquals(17, depots.countInDepots(new class_1799(class_2246.field_10340)));
        assertTrue(depots.removeDepot(new class_2338(390, -60, 20)));
        assertFalse(depots.isDepot(new class_2338(390, -60, 21)));
    }

    @Test
    void buildThatRunsOutWhenItsDepotIsGoneStops() {
        TestGame.command("/setblock 395 -60 30 minecraft:chest[facing=west]");
        TestGame.command("/item replace block 395 -60 30 container.0 with minecraft:stone 3");
        TestGame.command("/tp @s 388 -60 30 0 0");
        TestGame.command("/give @s minecraft:stone 2");
        assertTrue(depots.addDepot(new class_2338(395, -60, 30)));
        BuildInput.enterBuildMode();
        clickText("F");
        aimTop(384, -61, 33);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(388, -61, 33);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        build.confirmBuild();
        // The depot goes after the check: the restock finds none and the build ends.
        TestGame.command("/setblock 395 -60 30 minecraft:air");
        untilIdle(3000);
        assertFalse(ModContext.getInstance().getActionExecutor().isActive());
        int placed = 0;
        for (int x = 384; x <= 388; x++) {
            placed += block(x, -60, 33) == class_2246.field_10340 ? 1 : 0;
        }
        assertEquals(2, placed);
        assertFalse(depots.isDepot(new class_2338(395, -60, 30)));
    }
}
