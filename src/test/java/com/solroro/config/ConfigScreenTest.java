/*
 * Opens the mod's config screen through Mod Menu, moves the drop-height slider one step with Tab
 * and an arrow key, and presses Save. It then checks that the screen closed and that the value
 * changed both in memory and in config/solroro.json.
 */
package com.solroro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.TestGame;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest {
    @Test
    void sliderSavesMaxSafeDropHeight() throws Exception {
        class_310 client = TestGame.client();
        client.method_1507(ModMenu.getConfigScreen("solroro", null));
        ClothConfigScreen screen = (ClothConfigScreen) client.field_1755;
        int before = SolroRoConfig.getInstance().getMaxSafeDropHeight();
        // Steps down when the value is already at its maximum and up by one otherwise, so the
        // target always differs from the old value.
        int target = before == SolroRoConfig.getMaxMaxSafeDropHeight() ? before - 1 : before + 1;
        long window = client.method_22683().method_4490();
        // A single Tab has to focus this slider for the arrow key to move it.
        client.getKeyboard().onKey(window, GLFW.GLFW_KEY_TAB, 0, GLFW.GLFW_PRESS, 0);
        client.getKeyboard().onKey(window, target > before ? GLFW.GLFW_KEY_RIGHT : GLFW.GLFW_KEY_LEFT, 0, GLFW.GLFW_PRESS, 0);
        // Clicks one pixel inside the save button's top-left corner, with button 0.
        screen.getSaveButton().method_25402(screen.getSaveButton().getX() + 1, screen.getSaveButton().getY() + 1, 0);

        assertNull(client.field_1755);
        assertEquals(target, SolroRoConfig.getInstance().getMaxSafeDropHeight());
        assertTrue(Files.readString(Path.of("config/solroro.json")).contains("\"maxSafeDropHeight\": " + target));
    }
}
