/* Stand-in of Mod Menu (named in README.md): only what the mod and the stand-in start call. */
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
