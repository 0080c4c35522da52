/*
 * Builds a two-column settings screen that edits a private copy of the live config. Each widget
 * writes straight into that copy through a setter lambda. Translated texts fall back to English
 * wording loaded once from the bundled language file. Nothing reaches the mod until onClose hands
 * the copy to ProperVeinMiner.apply and returns to the parent screen, so any path that closes
 * through onClose applies the edits.
 */
package io.github.velvora.properveinminer.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.velvora.properveinminer.ProperVeinMiner;
import io.github.velvora.properveinminer.PvmConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

/** The settings screen, every entry named and explained. */
public class PvmConfigScreen extends Screen {

    /**
     * Vertical step between rows: a 20-pixel widget plus a 2-pixel gap.
     */
    private static final int ROW = 22;
    /**
     * The only max-block values the cycle buttons offer. A configured value outside this list is
     * snapped to the closest one by nearest.
     */
    private static final Integer[] MAX_BLOCKS = {8, 16, 32, 64, 128, 256, 512, 1024};

    /**
     * Filled lazily by english and shared by every screen and by ClientToggles through tr.
     */
    private static Map<String, String> english;

    private final Screen parent;
    private final PvmConfig config;

    public PvmConfigScreen(Screen parent) {
        super(t("title"));
        this.parent = parent;
        this.config = copy(ProperVeinMiner.config());
    }

    private static PvmConfig copy(PvmConfig from) {
        Gson gson = new Gson();
        // Deep copy by a JSON round trip, so nested objects and lists are new instances and the
        // widget setters never touch the live config.
        return gson.fromJson(gson.toJson(from), PvmConfig.class);
    }

    /** The English wording, read once from the bundled file. */
    static String english(String key) {
        // The first call loads the map. If the file is missing or unreadable, the empty map stays,
        // each key is returned unchanged, and the load is never retried.
        if (english == null) {
            english = new HashMap<>();
            try (InputStream in = PvmConfigScreen.class.getResourceAsStream(
                    "/assets/properveinminer/lang/en_us.json")) {
                if (in != null) {
                    english = new Gson().fromJson(
                            new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType());
                }
            } catch (Exception e) {
                ProperVeinMiner.LOGGER.warn("Could not read the English texts", e);
            }
        }
        return english.getOrDefault(key, key);
    }

    /** A translated component carrying its English wording as the fallback. */
    static Component tr(String key, Object... args) {
        // The key is looked up in the active language first, and the English text is used only
        // when that language has no entry.
        return Component.translatableWithFallback(key, english(key), args);
    }

    private static Component t(String key) {
        // Example: t("title") resolves the key properveinminer.config.title.
        return tr("properveinminer.config." + key);
    }

    // -- creating the rows ------------------------------------------------

    private CycleButton<Boolean> toggle(int x, int y, int w, String key, boolean value, Consumer<Boolean> set) {
        Function<Boolean, Component> names = v -> tr(v ? "properveinminer.on" : "properveinminer.off");
        return cycle(x, y, w, key, names, value, new Boolean[] {true, false}, set);
    }

    private <T> CycleButton<T> cycle(int x, int y, int w, String key, Function<T, Component> names, T value, T[] values, Consumer<T> set) {
        // The label comes from key and the tooltip from key plus ".tip". Each change is passed to
        // set at once.
        CycleButton<T> button = CycleButton.builder(names, value)
                .withValues(values)
                .create(x, y, w, 20, t(key), (b, v) -> set.accept(v));
        button.setTooltip(Tooltip.create(t(key + ".tip")));
        return addRenderableWidget(button);
    }

    private void label(int x, int y, int w, Component text, boolean centred) {
        int width = font.width(text);
        // Centring example: a w of 370 and a text width of 100 give an offset of 135.
        int lx = centred ? x + (w - width) / 2 : x;
        addRenderableWidget(new StringWidget(lx, y, width, 12, text, font));
    }

    private void heading(int x, int y, int w, Component text) {
        label(x, y, w, text.copy().withStyle(ChatFormatting.YELLOW), true);
    }

    private static Integer nearest(int value) {
        // Ties keep the earlier, smaller value because the comparison is strict. So 24, which is 8
        // away from both 16 and 32, becomes 16, 300 becomes 256, and 5000 becomes 1024.
        Integer best = MAX_BLOCKS[0];
        for (Integer v : MAX_BLOCKS) {
            if (Math.abs(v - value) < Math.abs(best - value)) best = v;
        }
        return best;
    }

    private void list(int x, int y, int w, String key, List<String> value, Consumer<List<String>> set) {
        label(x, y, w, t(key).copy().withStyle(ChatFormatting.GRAY), false);

        EditBox box = new EditBox(font, x, y + 12, w, 20, t(key));
        box.setMaxLength(2000);
        box.setValue(String.join(", ", value));
        box.setResponder(s -> {
            List<String> ids = new ArrayList<>();
            // Each edit rebuilds the whole list. For example "a, ,b," becomes [a, b]: spaces are
            // trimmed and blanks dropped, but duplicates are kept.
            Arrays.stream(s.split(",")).map(String::trim).filter(v -> !v.isEmpty()).forEach(ids::add);
            set.accept(ids);
        });
        box.setTooltip(Tooltip.create(t(key + ".tip")));
        addRenderableWidget(box);
    }

    // -- layout -----------------------------------------------------------

    @Override
    protected void init() {
        // Each column is at most 180 pixels, otherwise half of the width left after a 30-pixel
        // margin. Example: a width of 300 gives column 135, left 10, right 155 and both 280.
        int column = Math.min(180, (width - 30) / 2);
        int left = width / 2 - column - 5;
        int right = width / 2 + 5;
        int both = column * 2 + 10;

        int y = 6;

        label(left, y, both, title.copy().withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD), true);
        y += 16;

        // General settings span both columns
        heading(left, y, both, t("general"));
        y += 13;
        // Each mode's label is looked up as activation plus the stored string, for example
        // properveinminer.config.activation.always.
        cycle(left, y, column, "activation", v -> t("activation." + v), config.activation,
                new String[] {"unless_sneaking", "while_sneaking", "always"}, v -> config.activation = v);
        toggle(right, y, column, "protect_tool", config.protect_tool, v -> config.protect_tool = v);
        y += ROW;
        toggle(left, y, column, "gather_drops", config.gather_drops, v -> config.gather_drops = v);
        toggle(right, y, column, "in_creative", config.in_creative, v -> config.in_creative = v);

        y += ROW + 6;

        // Columns
        heading(left, y, column, t("ores"));
        heading(right, y, column, t("trees"));
        y += 13;

        // The setters below write into these nested objects of the copy.
        PvmConfig.Ores ores = config.ores;
        PvmConfig.Trees trees = config.trees;

        toggle(left, y, column, "ores.enabled", ores.enabled, v -> ores.enabled = v);
        toggle(right, y, column, "trees.enabled", trees.enabled, v -> trees.enabled = v);
        y += ROW;

        cycle(left, y, column, "max_blocks", v -> Component.literal(String.valueOf(v)),
                nearest(ores.max_blocks), MAX_BLOCKS, v -> ores.max_blocks = v);
        cycle(right, y, column, "max_blocks", v -> Component.literal(String.valueOf(v)),
                nearest(trees.max_blocks), MAX_BLOCKS, v -> trees.max_blocks = v);
        y += ROW;

        toggle(left, y, column, "mix_variants", ores.mix_variants, v -> ores.mix_variants = v);
        toggle(right, y, column, "require_leaves", trees.require_leaves, v -> trees.require_leaves = v);
        y += ROW;

        // Trees have one more toggle than ores, so the left column is empty on this row.
        toggle(right, y, column, "only_upwards", trees.only_upwards, v -> trees.only_upwards = v);
        y += ROW + 2;

        list(left, y, column, "extra_ores", ores.extra_blocks, v -> ores.extra_blocks = v);
        list(right, y, column, "extra_logs", trees.extra_blocks, v -> trees.extra_blocks = v);
        // 36 pixels covers the 12-pixel label, the 20-pixel field and a 4-pixel gap.
        y += 36;

        list(left, y, column, "excluded_ores", ores.excluded_blocks, v -> ores.excluded_blocks = v);
        list(right, y, column, "excluded_logs", trees.excluded_blocks, v -> trees.excluded_blocks = v);
        y += 36;

        // Bottom buttons, near the bottom of the screen but never over the lists
        int bottom = Math.max(y + 4, this.height - 26);

        // The key-binding screen gets this screen as its parent, so returning rebuilds the widgets
        // from the same edited copy.
        addRenderableWidget(Button.builder(t("controls"), b ->
                        Screens.open(minecraft, new KeyBindsScreen(this, minecraft.options)))
                .bounds(left, bottom, column, 20)
                .tooltip(Tooltip.create(t("controls.tip")))
                .build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(right, bottom, column, 20)
                .build());
    }

    @Override
    public void onClose() {
        // Applies the edited copy, then reopens the screen that opened this one.
        ProperVeinMiner.apply(config);
        Screens.open(minecraft, parent);
    }
}
