/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> KEYS = new ArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        if (KEYS.contains(key)) throw new IllegalArgumentException("Key mapping " + key.getName() + " is registered already");
        KEYS.add(key);
        return key;
    }

    /** The registered keys, which the options list after vanilla's. */
    public static List<KeyMapping> registered() {
        return KEYS;
    }
}
