// Stand-in for Mod Menu's ModMenuApi: a mod's "modmenu" entrypoint, giving its config screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
