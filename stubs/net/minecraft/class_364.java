package net.minecraft;

/**
 * Stand-in for the game's Element (class_364): a part of a screen that takes input.
 */
public interface class_364 {
    // isMouseOver
    default boolean method_25405(double mouseX, double mouseY) { return false; }

    // setFocused, isFocused
    void method_25365(boolean focused);
    boolean method_25370();

    // mouseClicked, keyPressed, charTyped, mouseScrolled: false = not handled
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25400(char chr, int modifiers) { return false; }
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
}
