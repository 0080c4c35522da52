/*
 * Supplies Mod Menu with a factory that constructs a new PvmConfigScreen each time the mod's
 * settings screen is requested.
 */
package io.github.velvora.properveinminer;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.velvora.properveinminer.client.PvmConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PvmConfigScreen::new;
    }
}
