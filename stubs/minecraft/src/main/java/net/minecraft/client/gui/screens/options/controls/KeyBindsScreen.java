/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** One button a key: click it, then press the key to bind it to. Done or Escape returns to the parent. */
public class KeyBindsScreen extends Screen {
    private final Screen parent;
    private final Options options;
    private KeyMapping selected;

    public KeyBindsScreen(Screen parent, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void init() {
        int y = 20;
        for (KeyMapping key : options.keyMappings) {
            String text = key.getCategory().label().getString() + " / " + Component.translatable(key.getName()).getString()
                    + ": " + (key.getKey() < 0 ? "Not Bound" : "key " + key.getKey());
            addRenderableWidget(Button.builder(Component.literal(key == selected ? "> " + text + " <" : text), b -> {
                selected = key;
                init(minecraft, width, height);
            }).bounds(width / 2 - 150, y, 300, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    @Override
    public void keyPressed(int key) {
        if (selected == null) {
            super.keyPressed(key);
            return;
        }
        selected.setKey(key);
        selected = null;
        init(minecraft, width, height);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
