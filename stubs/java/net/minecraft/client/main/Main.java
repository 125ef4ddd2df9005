// Stand-in for Minecraft 1.21.1's client main (net.minecraft.client.main.Main): starts the game in a window in the
// working directory and runs it. Options: --modmenu <modid> opens that mod's config screen as Mod Menu's
// Configure button does; --ticks N stops after N ticks.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.ModMenu;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private Main() {
    }

    public static void main(String[] args) {
        String modMenuId = null;
        long maxTicks = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--modmenu" -> modMenuId = args[++i];
                case "--ticks" -> maxTicks = Long.parseLong(args[++i]);
                // Its value is skipped; the directory comes from FabricLoader.
                case "--gameDir" -> i++;
                default -> LOGGER.warn("Unknown option {}", args[i]);
            }
        }
        class_310 client = new class_310(FabricLoader.getInstance().getGameDir(), false);
        client.startChatInput();
        if (modMenuId != null) {
            class_437 screen = ModMenu.getConfigScreen(modMenuId, null);
            if (screen == null) {
                LOGGER.warn("Mod {} has no Mod Menu config screen", modMenuId);
            } else {
                client.method_1507(screen);
            }
        }
        client.run(maxTicks);
    }
}
