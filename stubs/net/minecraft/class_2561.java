package net.minecraft;

import java.util.List;

/**
 * Stand-in for the game's Text (class_2561): a string with a style.
 */
public interface class_2561 {
    // literal
    static class_5250 method_43470(String string) { return new class_5250(string, class_2583.field_24360); }

    // empty
    static class_5250 method_43473() { return method_43470(""); }

    String getString();

    // getStyle
    class_2583 method_10866();

    // getWithStyle: the text as parts drawn in the given style
    default List<class_2561> method_36136(class_2583 style) {
        return List.of(new class_5250(getString(), style));
    }
}
