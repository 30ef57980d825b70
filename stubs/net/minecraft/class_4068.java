package net.minecraft;

/**
 * Stand-in for the game's Drawable (class_4068).
 */
public interface class_4068 {
    // render
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
