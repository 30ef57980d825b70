package net.minecraft;

/**
 * Stand-in for the game's TextRenderer (class_327): every character is 6 px wide and 9 px high.
 */
public class class_327 {
    public final int field_2000 = 9; // fontHeight
    static final int CHAR_WIDTH = 6;

    // getWidth: formatting codes such as "§a" take no width
    public int method_1727(String text) {
        String shown = visible(text);
        return shown.codePointCount(0, shown.length()) * CHAR_WIDTH;
    }

    /**
     * The text without its '§' formatting codes.
     */
    static String visible(String text) {
        return text.replaceAll("§.?", "");
    }
}
