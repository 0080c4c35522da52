/*
 * Config fields map one-to-one onto the JSON keys, which is why they use snake_case names. load
 * builds defaults, overlays the file through Gson, repairs null sections and writes the result
 * back. save serialises the current object to the same path. Both I/O paths log failures instead
 * of throwing, so callers always get a usable object.
 */
package io.github.velvora.properveinminer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The config file written as {@code properveinminer.json} in the loader config directory.
 * It is written back after loading, so options missing from the file appear with their defaults.
 */
public final class PvmConfig {
    /**
     * Free-form string; nothing in this class validates it.
     */
    public String activation = "unless_sneaking";

    public boolean protect_tool = true;

    public boolean gather_drops = true;

    public boolean in_creative = false;

    public boolean fake_players = false;

    public Ores ores = new Ores();

    public Trees trees = new Trees();

    public static final class Ores {
        public boolean enabled = true;
        /** Block budget per vein. */
        public int max_blocks = 128;
        public boolean mix_variants = true;
        public List<String> extra_blocks = new ArrayList<>();
        public List<String> excluded_blocks = new ArrayList<>();
    }

    public static final class Trees {
        public boolean enabled = true;
        /** Block budget per tree. */
        public int max_blocks = 256;
        public boolean require_leaves = true;
        public boolean only_upwards = true;
        public List<String> extra_blocks = new ArrayList<>();
        public List<String> excluded_blocks = new ArrayList<>();
    }

    /**
     * Resolves to properveinminer.json inside Platform's config directory.
     */
    static Path file() {
        return Platform.configDir().resolve(ProperVeinMiner.MOD_ID + ".json");
    }

    /** Writes the file. */
    public void save() {
        // Creates the directory if needed; a write failure is logged as a warning and the
        // in-memory config stays as it is.
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ProperVeinMiner.LOGGER.warn("Could not write {}", file(), e);
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static PvmConfig load() {
        Path file = file();
        PvmConfig config = new PvmConfig();
        try {
            if (Files.exists(file)) {
                // Gson returns null for an empty file, which leaves the defaults in place.
                PvmConfig read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), PvmConfig.class);
                if (read != null) {
                    config = read;
                    // A section written as null in the file would otherwise leave ores or trees
                    // null for every reader.
                    if (config.ores == null) config.ores = new Ores();
                    if (config.trees == null) config.trees = new Trees();
                }
            }
        } catch (IOException | JsonParseException e) {
            // On a read or parse error the defaults are returned without writing, so a broken file
            // is left untouched for the user to fix.
            ProperVeinMiner.LOGGER.error("Could not read {}, using the defaults", file, e);
            return config;
        }
        // Writes back the merged config, so options missing from the file now appear with their
        // defaults.
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ProperVeinMiner.LOGGER.warn("Could not write {}", file, e);
        }
        return config;
    }
}
