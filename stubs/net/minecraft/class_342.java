package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's TextFieldWidget (class_342): one line of text, typed into while
 * focused, with the cursor kept at the end.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32; // the game's default
    private String suggestion;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    // setText: cut to the maximum length; tells the listener
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    // getText, setSuggestion, setChangedListener
    public String method_1882() { return text; }
    public void method_1887(String suggestion) { this.suggestion = suggestion; }
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    // setMaxLength
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !field_22763) return false;
        // Control characters, DEL and the formatting sign are not typed, as in the game.
        if (chr < ' ' || chr == 127 || chr == '§') return false;
        if (text.length() < maxLength) method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        context.method_25294(x, y, x + w, y + h, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
        int ty = y + (h - 8) / 2;
        context.method_25303(textRenderer, text + (method_25370() ? "_" : ""), x + 4, ty, 0xFFE0E0E0);
        if (suggestion != null && !suggestion.isEmpty())
            context.method_25303(textRenderer, suggestion, x + 4 + textRenderer.method_1727(text), ty, 0xFF808080);
    }
}
