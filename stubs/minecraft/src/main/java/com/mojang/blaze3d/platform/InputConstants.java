/* Stand-in of Minecraft 26.3 (named in README.md): only what the mod and the stand-in host call. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);
    public static final int KEY_5 = 53;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;

    private InputConstants() {}

    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }
}
