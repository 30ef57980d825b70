package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's Screen (class_437): holds widgets, draws them and hands them input as
 * the game does.
 */
public abstract class class_437 implements class_364, class_4068 {
    public class_310 field_22787;    // client
    public int field_22789;          // width
    public int field_22790;          // height
    protected class_327 field_22793; // textRenderer
    protected final class_2561 field_22785; // title

    // Every child is also drawn: addDrawableChild is the only way in
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    // getTitle
    public class_2561 method_25440() { return field_22785; }

    // init
    protected void method_25426() {}

    /**
     * Called by the client when the screen is shown, again on each return to it: sets the
     * fields, drops the old widgets and focus, then runs init().
     */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25395(null);
        method_25426();
    }

    // tick
    public void method_25393() {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : new ArrayList<>(children)) ((class_4068) child).method_25394(context, mouseX, mouseY, delta);
    }

    // renderInGameBackground: darkens what is behind the screen
    public void method_52752(class_332 context) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    // shouldCloseOnEsc
    public boolean method_25422() { return true; }

    // close: back to the game
    public void method_25419() { field_22787.method_1507(null); }

    // removed
    public void method_25432() {}

    // addDrawableChild
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        return child;
    }

    // clearChildren: the focused element stays focused, as in the game
    protected void method_37067() {
        children.clear();
    }

    // children
    public List<? extends class_364> method_25396() { return children; }

    // getFocused, setFocused
    public class_364 method_25399() { return focused; }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        if (element != null) element.method_25365(true);
        focused = element;
    }

    @Override
    public void method_25365(boolean focused) {}

    @Override
    public boolean method_25370() { return false; }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
