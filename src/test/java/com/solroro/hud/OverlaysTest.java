/*
 * Checks that the overlays follow the mod's state by measuring what one frame draws. It reads the
 * global vertex and draw counters, the consumers' drawn vertex count, and the texts and item count
 * kept by the last draw context. A tree, a cow, an axe in the first slot and stone in the second
 * set up three scenes in turn: hovering the cow, build mode with stone in hand, and a
 * right-clicked tree with its task.
 */
package com.solroro.hud;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class OverlaysTest {
    @Test
    void hudHighlightsGhostBlocksAndProgressBarsAreDrawnFromTheModState() {
        class_310 client = TestGame.client();
        ModContext ctx = ModContext.getInstance();
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
        TestGame.command("/tp 570.5 -60 0.5 0 0");
        // A trunk four blocks high at (568, 6) with a 3 × 3 canopy on top at y -56.
        TestGame.command("/fill 568 -60 6 568 -57 6 oak_log");
        TestGame.command("/fill 567 -56 5 569 -56 7 oak_leaves");
        TestGame.command("/summon cow 572.5 -60 4.5");
        TestGame.command("/give @s minecraft:iron_axe");
        TestGame.command("/give @s minecraft:stone 8");
        TestGame.tapKey(GLFW.GLFW_KEY_1);
        TestGame.tapKey(GLFW.GLFW_KEY_R);

        // The cow under the cursor gets its box; the HUD shows the held axe and its cooldown.
        TestGame.mouseMove(TestGame.windowPoint(new class_243(572.5, -59.3, 4.5)));
        TestGame.ticks(1);
        long vertices = class_286.vertexCount();
        client.runFrame();
        // A box takes 24 vertices whether it is drawn as 12 two-point edges or as 6 four-point
        // faces, so 24 is the lower bound here.
        assertTrue(class_286.vertexCount() - vertices >= 24);
        assertTrue(client.field_1773.getLastDrawContext().drawnTexts().contains("ATK READY"));
        assertTrue(client.field_1773.getLastDrawContext().itemCount() > 0);

        // Build mode with stone in hand: the toolbar and a ghost block where it would go.
        TestGame.tapKey(GLFW.GLFW_KEY_B);
        TestGame.tapKey(GLFW.GLFW_KEY_2);
        TestGame.mouseMove(TestGame.windowPoint(new class_243(570.5, -60.0, 3.5)));
        TestGame.ticks(1);
        long ghost = consumers.drawnVertexCount();
        client.runFrame();
        assertTrue(consumers.drawnVertexCount() - ghost >= 24);
        assertTrue(client.field_1773.getLastDrawContext().drawnTexts().containsAll(List.of("F", "B", "W")));
        // A second B leaves build mode before the right click.
        TestGame.tapKey(GLFW.GLFW_KEY_B);

        // A right-click on the tree with the axe: the task list and the tree's progress bar.
        TestGame.tapKey(GLFW.GLFW_KEY_1);
        // A point on the trunk's face at z 6.0, halfway up its second block.
        TestGame.mouseMove(TestGame.windowPoint(new class_243(568.5, -58.5, 6.0)));
        TestGame.ticks(1);
        TestGame.click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        TestGame.ticks(1);
        long bars = class_286.drawCount();
        client.runFrame();
        assertTrue(class_286.drawCount() > bars);
        List<String> texts = client.field_1773.getLastDrawContext().drawnTexts();
        assertTrue(texts.contains("Tasks"), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("ETA")), texts.toString());

        // The tree task gets up to 2000 ticks to drain before the queue is asserted empty.
        for (int i = 0; i < 2000 && ctx.getActionExecutor().hasQueuedTasks(); i++) {
            TestGame.ticks(1);
        }
        assertFalse(ctx.getActionExecutor().hasQueuedTasks());
        TestGame.leaveRtsMode();
        TestGame.command("/kill @e[type=cow,distance=..30]");
        TestGame.command("/clear");
    }
}
