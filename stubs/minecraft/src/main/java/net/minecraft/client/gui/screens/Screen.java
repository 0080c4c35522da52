/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Font font;
    public int width, height;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private EditBox focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called each time the screen is shown: its widgets are made anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public Component getTitle() { return title; }
    public List<AbstractWidget> widgets() { return widgets; }
    public EditBox focused() { return focused; }

    public void click(int index) {
        AbstractWidget widget = widgets.get(index);
        focused = widget instanceof EditBox box ? box : null;
        widget.onClick();
    }

    public void keyPressed(int key) {
        // Escape always calls onClose here; Minecraft's Screen first checks shouldCloseOnEsc and
        // only closes when that returns true.
        if (key == InputConstants.KEY_ESCAPE) onClose();
        else if (focused != null) focused.keyPressed(key);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
