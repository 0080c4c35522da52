/*
 * Stand-in of the class loading that Fabric Loader and FML do: the system class loader of a stand-in start
 * (-Djava.system.class.loader=stubs.launch.GameLoader). It defines the game's and the mods' classes itself,
 * each passed through the Mixin transformer, so the mixin configs the mods name are applied for real.
 */
package stubs.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class GameLoader extends ClassLoader {
    /** Libraries and the JDK, loaded by the parent as they are not the game's. */
    private static final String[] PARENT = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
        "org.objectweb.", "stubs.launch.", "com.google.", "org.slf4j.", "io.netty.", "net.neoforged.bus.",
        "net.jodah.", "org.apache.", "org.junit.", "junit.", "org.opentest4j.", "org.apiguardian."};

    private IMixinTransformer transformer;

    public GameLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> done = findLoadedClass(name);
        if (done != null) return done;
        for (String prefix : PARENT) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        byte[] bytes;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) return super.loadClass(name, resolve);
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (transformer == null) transformer = startMixin();
        bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** Mixin is started before the first game class is defined, with the configs the running loader's mods name. */
    private static IMixinTransformer startMixin() {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        LoaderMixinService.phase.accept(MixinEnvironment.Phase.DEFAULT);
        return ((LoaderMixinService) MixinService.getService()).transformer();
    }

    public static boolean fabric() {
        return ClassLoader.getSystemResource("net/fabricmc/loader/api/FabricLoader.class") != null;
    }

    private static Set<String> mixinConfigs() {
        Set<String> configs = new LinkedHashSet<>();
        if (fabric()) {
            for (JsonObject mod : fabricMods()) {
                if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins")) {
                    configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                }
            }
        } else {
            for (URL url : all("META-INF/neoforge.mods.toml")) {
                for (Map<String, String> table : toml(url)) if ("mixins".equals(table.get(""))) configs.add(table.get("config"));
            }
        }
        return configs;
    }

    /** Every fabric.mod.json on the class path. */
    public static List<JsonObject> fabricMods() {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : all("fabric.mod.json")) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(url.toString(), e);
            }
        }
        return mods;
    }

    /**
     * The tables of a neoforge.mods.toml in order; a table maps its keys to their values, and "" to its [[name]].
     * Top-level keys form the first table. Only the plain key = value lines a mods file uses are read.
     */
    public static List<Map<String, String>> toml(URL url) {
        List<Map<String, String>> tables = new ArrayList<>();
        Map<String, String> table = new LinkedHashMap<>();
        tables.add(table);
        try (InputStream in = url.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[[")) {
                    table = new LinkedHashMap<>();
                    table.put("", line.substring(2, line.indexOf("]]")).trim());
                    tables.add(table);
                } else if (line.contains("=") && !line.startsWith("#")) {
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    table.put(line.substring(0, line.indexOf('=')).trim(), value.replaceAll("^\"|\"$", ""));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(url.toString(), e);
        }
        return tables;
    }

    public static List<URL> all(String name) {
        try {
            return java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources(name));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
