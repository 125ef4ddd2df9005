/*
 * Mod Menu entry point that hands back SolroRoConfigScreen.create as the factory for the config
 * screen.
 */
package com.solroro.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class SolroRoModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SolroRoConfigScreen::create;
    }
}
