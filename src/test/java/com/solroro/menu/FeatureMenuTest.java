/*
 * Drives the real game window with key presses. R enters RTS mode and B toggles build mode on and
 * off. C opens the feature menu: its first entry switches to build mode and its second to
 * interaction mode, each closing the menu, and Escape closes it with nothing chosen. RTS mode is
 * left again at the end.
 */
package com.solroro.menu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.ModContext;
import com.solroro.TestGame;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Tagged window because clickEntry moves the real pointer with xdotool over the game window, so
 * this test needs a running X display.
 */
@Tag("window")
class FeatureMenuTest {
    @Test
    void bTogglesBuildModeAndTheFeatureMenuSwitchesModes() {
        class_310 client = TestGame.client();
        ModContext ctx = ModContext.getInstance();
        TestGame.leaveRtsMode();
        TestGame.pressKey("r");
        assertTrue(ctx.isRtsMode());

        TestGame.pressKey("b");
        assertTrue(ctx.isBuildMode());
        assertFalse(ctx.getModeManager().isInteractionMode());
        TestGame.pressKey("b");
        assertFalse(ctx.isBuildMode());

        TestGame.pressKey("c");
        assertInstanceOf(FeatureMenuScreen.class, client.field_1755);
        clickEntry(client, 0);
        assertNull(client.field_1755);
        assertTrue(ctx.isBuildMode());

        TestGame.pressKey("c");
        clickEntry(client, 1);
        assertTrue(ctx.getModeManager().isInteractionMode());
        assertFalse(ctx.isBuildMode());

        TestGame.pressKey("c");
        assertInstanceOf(FeatureMenuScreen.class, client.field_1755);
        TestGame.pressKey("Escape");
        assertNull(client.field_1755);
        TestGame.leaveRtsMode();
    }

    /** Clicks the n-th entry where the menu shows it: 40 px apart in a centred 176x120 panel. */
    private static void clickEntry(class_310 client, int n) {
        class_1041 w = client.method_22683();
        // Panel left edge plus 22 + 66 gives the entry's centre column in GUI units; the scale
        // factor turns that into window pixels. Width 427 at scale 2: ((427 - 176) / 2 + 88) * 2 =
        // (125 + 88) * 2 = 426, with integer division.
        int x = ((w.method_4486() - 176) / 2 + 22 + 66) * w.getScaleFactor();
        // Entries start 34 down the panel and sit 40 apart; +15 lands mid-entry. n = 1 at height
        // 240, scale 2: ((240 - 120) / 2 + 34 + 40 + 15) * 2 = 149 * 2 = 298.
        int y = ((w.method_4502() - 120) / 2 + 34 + 40 * n + 15) * w.getScaleFactor();
        TestGame.xdotool("mousemove", "--window", TestGame.windowId(), Integer.toString(x), Integer.toString(y));
        TestGame.xdotool("click", "1");
        // One tick lets the click reach the menu before the caller's asserts.
        TestGame.ticks(1);
    }
}
