/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Set<String> mods;
    private final Path configDir;

    public FabricLoader(Set<String> mods, Path configDir) {
        this.mods = mods;
        this.configDir = configDir;
        instance = this;
    }

    public static FabricLoader getInstance() { return instance; }
    public boolean isModLoaded(String id) { return mods.contains(id); }
    public Path getConfigDir() { return configDir; }
}
