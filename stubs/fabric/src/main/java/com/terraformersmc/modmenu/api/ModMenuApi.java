/* Stand-in of Mod Menu (named in README.md): only what the mod and the stand-in start call. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
