/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** A text: literal, or a key looked up in the loaded language (en_us). */
public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translatable;
    private final String fallback;
    private final Object[] args;
    private final List<ChatFormatting> style;

    private Component(String text, boolean translatable, String fallback, Object[] args, List<ChatFormatting> style) {
        this.text = text;
        this.translatable = translatable;
        this.fallback = fallback;
        this.args = args;
        this.style = style;
    }

    public static Component literal(String text) {
        return new Component(text, false, null, new Object[0], new ArrayList<>());
    }

    public static Component translatable(String key, Object... args) {
        return translatableWithFallback(key, null, args);
    }

    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        return new Component(key, true, fallback, args, new ArrayList<>());
    }

    /** Loads assets/NAMESPACE/lang/en_us.json of each namespace, as the client's language does. */
    public static void loadLanguage(Collection<String> namespaces) {
        for (String namespace : namespaces) {
            try {
                for (URL url : Collections.list(ClassLoader.getSystemResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() {}.getType()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(namespace, e);
            }
        }
    }

    public Component copy() {
        return new Component(text, translatable, fallback, args, new ArrayList<>(style));
    }

    public Component withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    /** The colour of the text, or -1 for the default. */
    public int color() {
        // Uses the first colour format added; in Minecraft a later colour format replaces an
        // earlier one.
        return style.stream().mapToInt(f -> f.color).filter(c -> c >= 0).findFirst().orElse(-1);
    }

    public boolean bold() {
        return style.contains(ChatFormatting.BOLD);
    }

    public String getString() {
        if (!translatable) return text;
        String format = LANGUAGE.getOrDefault(text, fallback != null ? fallback : text);
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = args[i] instanceof Component c ? c.getString() : args[i];
        // Formats with String.format, so any Java format specifier works here; Minecraft's
        // translations accept only %s, numbered %n$s and %%.
        return String.format(format, strings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
