/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft.client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Saves screenshots/NAME.png: the open screen's widgets, boxes and texts, at GUI scale 2. Nothing else is drawn. */
public final class Screenshot {
    private static final int SCALE = 2;

    private Screenshot() {}

    public static File grab(Minecraft mc, String name, boolean silent) {
        System.setProperty("java.awt.headless", "true");
        Screen screen = mc.screen;
        BufferedImage image = new BufferedImage(Minecraft.WIDTH * SCALE, Minecraft.HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x1E1E28));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (screen != null) for (AbstractWidget w : screen.widgets()) {
            int x = w.x * SCALE, y = w.y * SCALE, width = w.width * SCALE, height = w.height * SCALE;
            Component text = w instanceof EditBox box ? Component.literal(box.getValue()) : w.getMessage();
            if (!(w instanceof StringWidget)) {
                g.setColor(w instanceof EditBox ? Color.BLACK : new Color(0x6F6F6F));
                g.fillRect(x, y, width, height);
                g.setColor(w instanceof EditBox ? new Color(0xA0A0A0) : Color.BLACK);
                g.drawRect(x, y, width - 1, height - 1);
            }
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, text.bold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN, 20));
            g.setColor(new Color(text.color() < 0 ? 0xFFFFFF : text.color()));
            int textWidth = text.getString().length() * Font.CHAR * SCALE;
            int tx = w instanceof StringWidget || w instanceof EditBox ? x + (w instanceof EditBox ? 8 : 0) : x + (width - textWidth) / 2;
            g.drawString(text.getString(), tx, y + height / 2 + 7);
        }
        g.dispose();
        // The folder is taken relative to the working directory, unlike Minecraft, which puts
        // screenshots under the game directory.
        File file = new File("screenshots", name + ".png");
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!silent) System.out.println("Saved screenshot as " + file.getName());
        return file;
    }
}
