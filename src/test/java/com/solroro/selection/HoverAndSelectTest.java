/*
 * Walks through hover, click and drag selection in RTS mode on a small scene: two stone blocks, a
 * four-log trunk under a leaf layer, and a cow, with a diamond pickaxe in hand. Hovering must find
 * the cow, then a stone, and add draw calls to the next frame. A click selects one stone and the
 * drawn menu lists that stone's actions. A drag box over the scene must select the cow and the
 * second stone, and the menu then shows grouped entries. The test leaves RTS mode, kills nearby
 * cows and clears the inventory at the end.
 */
package com.solroro.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HoverAndSelectTest {
    @Test
    void hoverHighlightsClickSelectsAndDragSelectsGroups() {
        class_310 client = TestGame.client();
        ModContext ctx = ModContext.getInstance();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp 510.5 -60 0.5 0 0");
        // Two stone, at x 512 and 513 on z 4: the click takes one and the drag both, which the
        // menu shows as "Stone (2)".
        TestGame.command("/fill 512 -60 4 513 -60 4 stone");
        TestGame.command("/fill 507 -60 5 507 -57 5 oak_log");
        TestGame.command("/fill 506 -56 4 508 -56 6 oak_leaves");
        TestGame.command("/summon cow 510.5 -60 7.5");
        TestGame.command("/give @s minecraft:diamond_pickaxe");
        // Key 1 is pressed so the pickaxe given into the just-cleared inventory is expected to be
        // the held item.
        TestGame.tapKey(GLFW.GLFW_KEY_1);
        // The cow is found by its z of 7.5, where it was summoned; the player stands at z 0.5.
        class_1297 cow = client.field_1687.getEntities().stream().filter(e -> e.method_19538().field_1350 == 7.5).findFirst().orElseThrow();
        TestGame.tapKey(GLFW.GLFW_KEY_R);

        // A point 0.7 above the cow's feet, so the pointer lands on its body.
        TestGame.mouseMove(TestGame.windowPoint(new class_243(510.5, -59.3, 7.5)));
        TestGame.ticks(1);
        assertEquals(cow, ctx.getInputHandler().getHoveredEntity());
        TestGame.mouseMove(TestGame.windowPoint(new class_243(512.5, -59.0, 4.5)));
        TestGame.ticks(1);
        assertEquals(new class_2338(512, -60, 4), ctx.getInputHandler().getHoveredBlockPos());
        // A rise in drawCount across one frame shows that the hover produced render calls.
        long draws = class_286.drawCount();
        client.runFrame();
        assertTrue(class_286.drawCount() > draws);

        // A click selects the stone; the menu fits a stone with a pickaxe in hand.
        TestGame.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(List.of(new Selectable.BlockTarget(new class_2338(512, -60, 4))), ctx.getSelectionSystem().getSelectedTargets());
        client.runFrame();
        assertTrue(client.field_1773.getLastDrawContext().drawnTexts().containsAll(List.of("Stone", "Move", "Dig", "Dig Tunnel", "Copy (Pick Block)")));

        // A drag over the stones, the tree and the cow.
        TestGame.click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Corners of the drag box, projected to window points: from beyond the stones' far corner
        // (515, -60, 3) to past the leaf top and the cow (505, -55, 9).
        double[] from = TestGame.windowPoint(new class_243(515.0, -60.0, 3.0));
        double[] to = TestGame.windowPoint(new class_243(505.0, -55.0, 9.0));
        TestGame.mouseMove(from);
        // Press and release go straight to field_1729.onMouseButton with the window handle, so the
        // moves between them act as a drag rather than a click.
        client.field_1729.onMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        // A midpoint move gives the drag a step between its two corners.
        TestGame.mouseMove(new double[] {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2});
        TestGame.mouseMove(to);
        client.field_1729.onMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        List<Selectable> selected = ctx.getSelectionSystem().getSelectedTargets();
        assertTrue(selected.contains(new Selectable.EntityTarget(cow)));
        assertTrue(selected.contains(new Selectable.BlockTarget(new class_2338(513, -60, 4))));
        client.runFrame();
        List<String> texts = client.field_1773.getLastDrawContext().drawnTexts();
        // texts.toString() as the message shows everything drawn if the assert fails.
        assertTrue(texts.containsAll(List.of("Cow", "Milk", "Chop", "Trees", "Dig", "Stone (2)", "Select", "Chain")), texts.toString());

        TestGame.leaveRtsMode();
        TestGame.command("/kill @e[type=cow,distance=..30]");
        TestGame.command("/clear");
    }
}
