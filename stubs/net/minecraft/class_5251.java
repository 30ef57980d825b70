package net.minecraft;

/**
 * Stand-in for the game's TextColor (class_5251).
 */
public final class class_5251 {
    private final int rgb;

    class_5251(int rgb) { this.rgb = rgb; }

    // getRgb
    public int method_27716() { return rgb; }
}
