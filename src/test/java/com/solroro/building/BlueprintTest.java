/*
 * Drives build mode the way a player would, through BuildInput: open the B menu, drag a region
 * under Create, adjust it with the scroll wheel, click, type a name and confirm. It then reads the
 * saved NBT file's size, palette, blocks and chest contents. The other tests save blueprints
 * straight through BlueprintStorage, then select, fix, rotate, move and build a preview, build a
 * row longer than the reach, and check file naming, loading an uncompressed file, and refusal when
 * the target is blocked or the stock is short. The after-each hook hands cleanup to BuildInput.
 */
package com.solroro.building;

import static com.solroro.building.BuildInput.aim;
import static com.solroro.building.BuildInput.aimTop;
import static com.solroro.building.BuildInput.block;
import static com.solroro.building.BuildInput.click;
import static com.solroro.building.BuildInput.clickText;
import static com.solroro.building.BuildInput.leftClick;
import static com.solroro.building.BuildInput.press;
import static com.solroro.building.BuildInput.release;
import static com.solroro.building.BuildInput.scroll;
import static com.solroro.building.BuildInput.untilIdle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 21 and 22: build mode B, Create a blueprint from a dragged region and name it; Select one, place, move, rotate and build it. */
class BlueprintTest {
    private final class_310 client = TestGame.client();
    private final BuildingModeManager build = ModContext.getInstance().getBuildingModeManager();
    /**
     * The schematics folder is resolved under the client's field_1697 path; blueprint files are
     * written and deleted there.
     */
    private final Path schematics = client.field_1697.toPath().resolve("schematics");

    @AfterEach
    void cleanUp() {
        BuildInput.cleanUp();
    }

    /**
     * Every file whose name starts with the stem is deleted, so "shed" also removes shed_2,
     * shed_a_b and shed_plain. That lets the naming checks start fresh on every run.
     */
    private void deleteBlueprints(String stem) throws IOException {
        Files.createDirectories(schematics);
        try (var files = Files.list(schematics)) {
            for (Path file : files.filter(f -> f.getFileName().toString().startsWith(stem)).toList()) {
                Files.delete(file);
            }
        }
    }

    private String stateAt(int x, int y, int z) {
        // The state's string form, such as "Block{minecraft:stone}" with any properties in
        // brackets after it, is what the build checks compare.
        return client.field_1687.method_8320(new class_2338(x, y, z)).toString();
    }

    @Test
    void createSavesTheDraggedRegionUnderItsName() throws IOException {
        deleteBlueprints("hut");
        TestGame.command("/tp @s 365 -60 0 0 0");
        // Four blocks fall inside the region: stone, a log, a furnace above the stone, and a chest
        // holding 5 dirt.
        TestGame.command("/setblock 362 -60 4 minecraft:stone");
        TestGame.command("/setblock 363 -60 4 minecraft:oak_log[axis=x]");
        TestGame.command("/setblock 362 -59 4 minecraft:furnace[facing=east]");
        TestGame.command("/setblock 362 -60 5 minecraft:chest[facing=east]");
        TestGame.command("/item replace block 362 -60 5 container.0 with minecraft:dirt 5");
        BuildInput.enterBuildMode();
        clickText("B");
        clickText("Create");
        // aimTop on blocks at y -61 picks corners at y -60; the drag runs from 361, 3 to 364, 6.
        aimTop(361, -61, 3);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        aimTop(364, -61, 6);
        release(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        scroll(1);
        // After one scroll step the region holds 32 positions, 4 × 2 × 4 over x 361..364, y
        // -60..-59 and z 3..6, which matches the saved size below.
        assertEquals(32, build.getBlueprintPositions().size());
        aim(new class_243(364.5, -58.0, 6.5));
        leftClick();
        leftClick();
        BuildInput.type("hut");
        clickText("\u2713");
        // No screen is open once the name is confirmed.
        assertNull(client.field_1755);

        class_2487 root = class_2507.method_30613(schematics.resolve("hut.nbt"), class_2505.method_53898());
        assertEquals(List.of(4, 2, 4), intList(root.method_10554("size", 3)));
        class_2499 palette = root.method_10554("palette", 10);
        class_2499 blocks = root.method_10554("blocks", 10);
        // Only the 4 placed blocks are stored out of the 32 positions.
        assertEquals(4, blocks.size());
        assertEquals("minecraft:furnace", palette.method_10602(3).method_10558("Name"));
        assertEquals("east", palette.method_10602(3).method_10562("Properties").method_10558("facing"));
        class_2487 chest = blocks.method_10602(1);
        // The chest at 362, -60, 5 is stored relative to the corner 361, -60, 3: that is (1, 0,
        // 2).
        assertEquals(List.of(1, 0, 2), intList(chest.method_10554("pos", 3)));
        assertEquals("minecraft:dirt", chest.method_10562("nbt").method_10554("Items", 10).method_10602(0).method_10558("id"));
    }

    private static List<Integer> intList(class_2499 list) {
        return List.of(list.method_10600(0), list.method_10600(1), list.method_10600(2));
    }

    @Test
    void selectedBlueprintIsPlacedRotatedMovedAndBuilt() throws IOException {
        deleteBlueprints("tower");
        TestGame.command("/setblock 362 -60 24 minecraft:stone");
        TestGame.command("/setblock 363 -60 24 minecraft:oak_log[axis=x]");
        TestGame.command("/setblock 362 -59 24 minecraft:furnace[facing=east]");
        // A 2 × 2 × 1 region holding three blocks: stone, a log along x, and a furnace facing east
        // on top of the stone.
        build.getBlueprintStorage().saveFromWorld("tower", new class_2338(362, -60, 24), new class_2338(363, -59, 24));
        TestGame.command("/tp @s 365 -60 22 0 0");
        for (String item : List.of("stone", "oak_log", "furnace")) {
            TestGame.command("/give @s minecraft:" + item + " 2");
        }
        BuildInput.enterBuildMode();
        clickText("B");
        clickText("Folder");
        assertTrue(Files.isDirectory(schematics));
        clickText("Select");
        clickText("tower");
        clickText("\u2713");
        assertTrue(build.hasSelectedBlueprintPreview());

        // The floating blueprint follows the cursor; a click on its anchor fixes it there.
        aimTop(365, -61, 28);
        // The anchor is the cell above the aimed block, at y -60.
        assertEquals(new class_2338(365, -60, 28), build.getBlueprintAnchor());
        leftClick();
        assertTrue(build.isBlueprintAnchorFixed());
        TestGame.ticks(10);
        // Right-click on the anchor turns it clockwise; a right drag from another block moves it.
        click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // The drag starts on the blueprint's upper block and ends over 367, so the anchor moves +2
        // in x.
        aim(new class_243(365.5, -59.0, 29.5));
        press(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        aimTop(367, -61, 28);
        release(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertEquals(new class_2338(367, -60, 28), build.getBlueprintAnchor());
        aim(new class_243(367.5, -58.0, 28.5));
        leftClick();
        leftClick();
        assertTrue(build.isBlueprintBuildMenuOpen());
        clickText("\u2713");
        untilIdle(1000);

        // The clockwise turn shows in the result: the second block moves from +x to +z (367, -60,
        // 29), the log turns to axis z, the furnace faces south, and 368, -60, 28 stays air.
        assertEquals("Block{minecraft:stone}", stateAt(367, -60, 28));
        assertEquals("Block{minecraft:oak_log}[axis=z]", stateAt(367, -60, 29));
        assertEquals("Block{minecraft:furnace}[facing=south,lit=false]", stateAt(367, -59, 28));
        assertEquals(class_2246.field_10124, block(368, -60, 28));
    }

    @Test
    void aBlueprintLongerThanTheReachIsBuiltFromBesideEachBlock() throws IOException {
        deleteBlueprints("row");
        TestGame.command("/fill 380 -60 62 380 -60 75 minecraft:stone");
        // A 14-block stone row along z 62..75 at x 380.
        Path row = build.getBlueprintStorage().saveFromWorld("row", new class_2338(380, -60, 62), new class_2338(380, -60, 75));
        // The first block stands 5.0 away across, at the approach's range.
        TestGame.command("/tp @s 383.5 -60 58.5 0 0");
        TestGame.command("/give @s minecraft:stone 14");
        BuildInput.enterBuildMode();
        clickText("B");
        assertTrue(build.loadBlueprintPreview(row, new class_2338(386, -60, 62)));
        build.fixBlueprintAnchor();
        build.confirmSelectedBlueprintBuild();

        // Every placement is made from less than 6 blocks away, so the player had to move along
        // the row to reach each block.
        assertTrue(BuildInput.farthestPlacement(386, 62, 75, 1000) < 6.0);
        assertEquals(class_2246.field_10340, block(386, -60, 75));
    }

    @Test
    void takenNamesGetANumberPlainFilesLoadAndBlockedOrUnstockedBuildsAreRefused() throws IOException {
        deleteBlueprints("shed");
        TestGame.command("/tp @s 375 -60 40 0 0");
        TestGame.command("/setblock 372 -60 44 minecraft:stone");
        TestGame.command("/setblock 372 -59 44 minecraft:stone");
        BlueprintStorage storage = build.getBlueprintStorage();
        class_2338 from = new class_2338(372, -60, 44);
        class_2338 to = new class_2338(372, -59, 44);
        assertEquals("shed.nbt", storage.saveFromWorld("shed", from, to).getFileName().toString());
        // The name is trimmed to "shed", which is already taken, so the number 2 is appended.
        Path second = storage.saveFromWorld(" shed ", from, to);
        assertEquals("shed_2.nbt", second.getFileName().toString());
        // Both "/" and ":" become "_" in the file name.
        assertEquals("shed_a_b.nbt", storage.saveFromWorld("shed/a:b", from, to).getFileName().toString());

        // An uncompressed copy loads as well.
        Path plain = schematics.resolve("shed_plain.nbt");
        // The saved file is read through GZIPInputStream and written back unzipped, so the plain
        // copy is uncompressed.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(second))) {
            Files.write(plain, in.readAllBytes());
        }
        Blueprint loaded = storage.load(plain);
        assertEquals(2, loaded.blocks().size());
        class_2680 stone = class_2246.field_10340.method_9564();
        assertEquals(stone, loaded.blocks().get(0).state());

        BuildInput.enterBuildMode();
        clickText("B");
        // The dirt sits exactly where the blueprint's upper stone goes when the anchor is 377,
        // -60, 46, so the build is refused even with 2 stone in stock.
        TestGame.command("/setblock 377 -59 46 minecraft:dirt");
        assertTrue(build.loadBlueprintPreview(plain, new class_2338(377, -60, 46)));
        build.fixBlueprintAnchor();
        TestGame.command("/give @s minecraft:stone 2");
        assertFalse(build.canConfirmSelectedBlueprintBuild());
        // After /clear, the anchor moves to the free column at 378; 1 stone is still refused, and
        // the second makes the 2 needed.
        TestGame.command("/clear");
        assertTrue(build.loadBlueprintPreview(plain, new class_2338(378, -60, 46)));
        build.fixBlueprintAnchor();
        TestGame.command("/give @s minecraft:stone 1");
        assertFalse(build.canConfirmSelectedBlueprintBuild());
        TestGame.command("/give @s minecraft:stone 1");
        assertTrue(build.canConfirmSelectedBlueprintBuild());
    }
}
