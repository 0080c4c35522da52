/* Stand-in of NeoForge / FML (named in README.md): only what the mod and the stand-in starts call. */
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public <T> void registerExtensionPoint(Class<T> type, T point) {
        extensionPoints.put(type, point);
    }

    /** The registered extension point of that type, or null. */
    public <T> T extensionPoint(Class<T> type) {
        return type.cast(extensionPoints.get(type));
    }
}
