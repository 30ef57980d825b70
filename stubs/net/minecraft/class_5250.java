/*
 * One string, without the game's siblings; styled() restyles in place.
 */
package net.minecraft;

import java.util.function.UnaryOperator;

/**
 * Stand-in for the game's MutableText (class_5250).
 */
public class class_5250 implements class_2561 {
    private final String string;
    private class_2583 style;

    class_5250(String string, class_2583 style) {
        this.string = string;
        this.style = style;
    }

    @Override
    public String getString() { return string; }

    @Override
    public class_2583 method_10866() { return style; }

    // styled
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }
}
