package io.github.velvora.properveinminer;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/** Platform-specific lookups for common code. */
public final class Platform {
    private Platform() {}

    /** The loader's config directory (e.g. {@code .minecraft/config}). */
    public static Path configDir() {
        // Each call asks the loader, so callers need not cache the path.
        return FMLPaths.CONFIGDIR.get();
    }
}
