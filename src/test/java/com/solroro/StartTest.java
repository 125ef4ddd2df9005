/*
 * Starting the client must register the mod: three default key codes, toggleRtsMode listed in
 * class_304.all(), and maxSafeDropHeight written to config/solroro.json. R is then fed through the
 * keyboard callback, and after a frame the last draw context must hold items from the given stone.
 */
package com.solroro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solroro.config.KeyBindings;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_304;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest {
    @Test
    void startRegistersBindingsConfigAndHooks() throws Exception {
        TestGame.client();
        assertEquals(GLFW.GLFW_KEY_R, KeyBindings.toggleRtsMode.getCode());
        assertEquals(GLFW.GLFW_KEY_B, KeyBindings.toggleBuildMode.getCode());
        assertEquals(GLFW.GLFW_KEY_C, KeyBindings.openFeatureMenu.getCode());
        assertTrue(class_304.all().contains(KeyBindings.toggleRtsMode));
        assertTrue(Files.readString(Path.of("config/solroro.json")).contains("\"maxSafeDropHeight\""));

        // The tick hook reads R; the HUD hook then draws the held item beside the cursor.
        TestGame.command("/give @s minecraft:stone 5");
        TestGame.tapKey(GLFW.GLFW_KEY_R);
        TestGame.client().runFrame();
        assertTrue(TestGame.client().field_1773.getLastDrawContext().itemCount() > 0);
        // Returns to the normal game with an empty inventory, because every later test shares this
        // one client.
        TestGame.leaveRtsMode();
        TestGame.command("/clear");
    }
}
