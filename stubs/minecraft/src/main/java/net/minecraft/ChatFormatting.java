/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package net.minecraft;

public enum ChatFormatting {
    YELLOW(0xFFFF55), GRAY(0xAAAAAA), WHITE(0xFFFFFF), BOLD(-1);

    /** The text colour, or -1 for a format that is no colour. */
    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
