package net.minecraft;

/**
 * Stand-in for the game's Style (class_2583): colour and bold, unchanging.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false); // EMPTY

    private final class_5251 color; // null = the colour the text is drawn with
    private final boolean bold;

    private class_2583(class_5251 color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    // withBold
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, Boolean.TRUE.equals(bold)); }

    // withColor: RGB, the alpha byte is dropped
    public class_2583 method_36139(int rgb) { return new class_2583(new class_5251(rgb & 0xFFFFFF), bold); }

    // getColor, isBold
    public class_5251 method_10973() { return color; }
    public boolean method_10984() { return bold; }
}
