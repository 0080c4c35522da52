/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** A button that shows "label: value" and steps to the next value on each click. */
public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component label;
    private final Function<T, Component> names;
    private final List<T> values;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component label, Function<T, Component> names, List<T> values, T value, OnValueChange<T> onChange) {
        super(x, y, w, h, null);
        this.label = label;
        this.names = names;
        this.values = values;
        this.value = value;
        this.onChange = onChange;
        this.message = message();
    }

    public static <T> Builder<T> builder(Function<T, Component> names, T initial) {
        return new Builder<>(names, initial);
    }

    private Component message() {
        return Component.literal(label.getString() + ": " + names.apply(value).getString());
    }

    @Override
    public void onClick() {
        // Always steps forward, wrapping to the first value; Minecraft's CycleButton steps
        // backward when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        message = message();
        onChange.onValueChange(this, value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> names;
        private final T initial;
        private List<T> values;

        private Builder(Function<T, Component> names, T initial) {
            this.names = names;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int w, int h, Component label, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, w, h, label, names, values, initial, onChange);
        }
    }
}
