package io.github.velvora.properveinminer;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared entry point of the mod: holds the loaded config and the logger. Loader specific
 * entry points call into {@link VeinMiner} and the shared config.
 */
public final class ProperVeinMiner {
    public static final String MOD_ID = "properveinminer";
    public static final Logger LOGGER = LoggerFactory.getLogger("Proper Vein Miner");
    public static final String VERSION = "1.0.1";
    public static final String MINECRAFT = "26.3";

    /**
     * Starts with defaults, so config() never returns null, even before init.
     */
    private static PvmConfig config = new PvmConfig();

    private ProperVeinMiner() {
    }

    /**
     * Loads the file, which also writes it back, and logs the resulting feature state.
     */
    public static void init() {
        config = PvmConfig.load();
        LOGGER.info("Proper Vein Miner {} for Minecraft {}: ores {}, trees {}, {}",
                VERSION,
                MINECRAFT,
                config.ores.enabled ? "on" : "off",
                config.trees.enabled ? "on" : "off",
                config.activation
        );
    }

    public static PvmConfig config() {
        return config;
    }

    /** Applies an edited config and saves it. */
    public static void apply(PvmConfig changed) {
        // The new config is live and invalidated before the save; a failed write is only logged
        // and does not undo it.
        config = changed;
        VeinMiner.invalidate();
        changed.save();
    }

    public static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }
}
