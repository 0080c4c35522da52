package io.github.velvora.properveinminer;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

/** Platform-specific lookups for common code. */
public final class Platform {
    /** Whether Fabric runs; the other loader's classes are absent, so each is touched only when it runs. */
    static final boolean FABRIC = present("net.fabricmc.loader.api.FabricLoader");

    private Platform() {}

    private static boolean present(String name) {
        try {
            Class.forName(name, false, Platform.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The loader's config directory (e.g. {@code .minecraft/config}). */
    public static Path configDir() {
        // Each call asks the loader, so callers need not cache the path.
        return FABRIC ? FabricLoader.getInstance().getConfigDir() : FMLPaths.CONFIGDIR.get();
    }

    /** A player that a machine of another mod plays, as the running loader's fake players are. */
    public static boolean isFakePlayer(ServerPlayer player) {
        return FABRIC ? player instanceof net.fabricmc.fabric.api.entity.FakePlayer
                : player instanceof net.neoforged.neoforge.common.util.FakePlayer;
    }
}
