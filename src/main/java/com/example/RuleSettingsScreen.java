/*
 * Edits one ModConfig.SoundRule in place: the trigger overlay and the close warning each get text,
 * rainbow, scale, timing and position settings. method_25426 lays out the widgets, and each
 * callback changes a rule field and then calls method_25426 again, so the labels always show the
 * current values. Drag mode replaces the widgets with a live preview. Each tick, method_25393
 * polls the mouse through GLFW, hit-tests on a press and moves the grabbed element; method_25401
 * turns scrolling into scale changes. A negative X means centred, and the hit-test, the preview
 * boxes and the snap logic all turn it into a left edge the same way.
 */
package com.example;

import java.awt.Color;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Per-rule settings screen.
 *
 * Allows configuring:
 *   - Trigger overlay:  text, position, scale, duration, colors
 *   - Close warning:    text with &color codes, N seconds before sound plays
 *   - Interactive preview dragging and scroll-wheel resizing of both elements
 */
public class RuleSettingsScreen extends class_437 {

    /**
     * Screen shown again by the Back button, and by method_25419 when drag mode is not active.
     */
    private final class_437 parent;
    /**
     * Every widget callback, drag and scroll writes straight into this object.
     */
    private final ModConfig.SoundRule rule;
    private final String ruleLabel;

    // ---- drag state ----
    private boolean dragModeActive = false;
    /**
     * Set when a press lands on an element and cleared on release; it picks which rule position
     * moves and which preview box gets a fully opaque border.
     */
    private String draggingElement = null;
    // "overlay" or "warn" — which element is currently being dragged

    private boolean holdingElement = false;
    /**
     * Set and cleared together with draggingElement. The scroll handler reads it, so scrolling
     * keeps resizing the grabbed element even when the cursor has left its box.
     */
    private String heldElement = null;
    /**
     * Cursor distance from the element's drawn left and top edges at the moment of the grab.
     * Subtracting it keeps the grab point under the cursor: grabbing at 250 with the element at
     * 190 gives 60, so moving the cursor to 300 puts the element at 240.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private int lastMX;
    private int lastMY;
    /**
     * Button state from the previous tick; a grab is detected only on a change from released to
     * pressed.
     */
    private boolean lastMouseDown = false;
    private final long previewStart = System.currentTimeMillis();

    public RuleSettingsScreen(class_437 parent, ModConfig.SoundRule rule, String ruleLabel) {
        super(class_2561.method_43470("Rule Settings"));
        this.parent = parent;
        this.rule = rule;
        this.ruleLabel = ruleLabel;
    }

    // ---- whether the drag/resize mode is active ----
    public boolean isTseDragging() { return dragModeActive; }

    @Override
    protected void method_25426() {
        method_37067();

        if (dragModeActive) return; // don't rebuild widgets during drag mode

        // Rows sit at y 30, 52, 80 and 102, and the drag button at 132. The left column starts 230
        // px left of centre, and the section headings drawn in method_25394 at 20 and 70 sit just
        // above the two groups.
        int cx = this.field_22789 / 2;
        int lx = cx - 230;
        int y = 30;

        // ═══════════════════════════════════════════════════════
        // TRIGGER OVERLAY
        // ═══════════════════════════════════════════════════════
        addToggle("Overlay: " + (rule.overlayEnabled ? "ON" : "OFF"),
            rule.overlayEnabled ? 0xFF00FF00 : 0xFFFF0000, lx, y, 90, () -> {
            // The rule field is flipped before the rebuild, so the new label and colour reflect
            // the new state; every toggle and stepper below follows this pattern.
            rule.overlayEnabled = !rule.overlayEnabled; this.method_25426();
        });

        // Text box
        class_342 otf = new class_342(field_22793, lx + 95, y, 200, 18, class_2561.method_43473());
        otf.method_1880(256);
        otf.method_1852(rule.overlayText);
        // Each edit is written straight to the rule without a rebuild, so focus and the cursor
        // stay in the box.
        otf.method_1863(s -> rule.overlayText = s);
        method_37063(otf);

        addToggle("Rainbow", rule.overlayRainbow ? 0xFF44FFAA : 0xFF555555, lx + 300, y, 70, () -> {
            rule.overlayRainbow = !rule.overlayRainbow; this.method_25426();
        });
        y += 22;

        // Scale
        addLabel(lx, y, "Scale:");
        // Scale moves in steps of 0.1 and is held between 0.5 and 8; pressing minus at 0.5 leaves
        // it at 0.5, and %.1f hides float drift such as 1.2000001.
        method_37063(smallBtn("-", lx + 45, y, () -> { rule.overlayScale = Math.max(0.5f, rule.overlayScale - 0.1f); this.method_25426(); }));
        addInfoBtn(String.format("%.1f×", rule.overlayScale), lx + 76, y, 42);
        method_37063(smallBtn("+", lx + 121, y, () -> { rule.overlayScale = Math.min(8f, rule.overlayScale + 0.1f); this.method_25426(); }));

        addLabel(lx + 165, y, "Show:");
        // Duration steps by 200 ms with a floor of 200; the plus side has no upper limit.
        method_37063(smallBtn("-", lx + 210, y, () -> { rule.overlayDurationMs = Math.max(200, rule.overlayDurationMs - 200); this.method_25426(); }));
        addInfoBtn(rule.overlayDurationMs + "ms", lx + 241, y, 50);
        method_37063(smallBtn("+", lx + 294, y, () -> { rule.overlayDurationMs += 200; this.method_25426(); }));

        // A negative X means horizontally centred. Pressing this either pins the element where
        // its centred text starts or sets it back to -1.
        method_37063(class_4185.method_46430(
                class_2561.method_43470(rule.overlayX < 0 ? "⊕ Centered" : "X:" + rule.overlayX + " Y:" + rule.overlayY)
                    .method_27694(s -> s.method_36139(rule.overlayX < 0 ? 0xFF00FF88 : 0xFFAAAA00)),
                b -> { rule.overlayX = (rule.overlayX < 0) ? this.field_22789 / 2 - overlayRenderedWidth() / 2 : -1; this.method_25426(); })
                .method_46434(lx + 340, y, 120, 18).method_46431());
        // Moves to the warning row at y 80, ten pixels below the heading drawn at 70.
        y += 28;

        // ═══════════════════════════════════════════════════════
        // CLOSE WARNING
        // ═══════════════════════════════════════════════════════
        addToggle("Warn: " + (rule.closeWarnEnabled ? "ON" : "OFF"),
            rule.closeWarnEnabled ? 0xFF00FF00 : 0xFFFF0000, lx, y, 80, () -> {
            rule.closeWarnEnabled = !rule.closeWarnEnabled; this.method_25426();
        });

        class_342 wtf = new class_342(field_22793, lx + 85, y, 200, 18, class_2561.method_43473());
        wtf.method_1880(256);
        wtf.method_1852(rule.closeWarnText);
        wtf.method_1863(s -> rule.closeWarnText = s);
        method_37063(wtf);

        addToggle("Rainbow", rule.closeWarnRainbow ? 0xFF44FFAA : 0xFF555555, lx + 290, y, 70, () -> {
            rule.closeWarnRainbow = !rule.closeWarnRainbow; this.method_25426();
        });

        addToggle("Blink", rule.closeWarnBlink ? 0xFF44AAFF : 0xFF555555, lx + 365, y, 55, () -> {
            rule.closeWarnBlink = !rule.closeWarnBlink; this.method_25426();
        });
        y += 22;

        // Scale
        addLabel(lx, y, "Scale:");
        method_37063(smallBtn("-", lx + 45, y, () -> { rule.closeWarnScale = Math.max(0.5f, rule.closeWarnScale - 0.1f); this.method_25426(); }));
        addInfoBtn(String.format("%.1f×", rule.closeWarnScale), lx + 76, y, 42);
        method_37063(smallBtn("+", lx + 121, y, () -> { rule.closeWarnScale = Math.min(8f, rule.closeWarnScale + 0.1f); this.method_25426(); }));

        addLabel(lx + 165, y, "At:");
        // Held at 1 second or more, so the warning always comes before the sound.
        method_37063(smallBtn("-", lx + 190, y, () -> { rule.closeWarnSecondsBeforeEnd = Math.max(1, rule.closeWarnSecondsBeforeEnd - 1); this.method_25426(); }));
        addInfoBtn(rule.closeWarnSecondsBeforeEnd + "s", lx + 221, y, 34);
        method_37063(smallBtn("+", lx + 258, y, () -> { rule.closeWarnSecondsBeforeEnd++; this.method_25426(); }));

        method_37063(class_4185.method_46430(
                class_2561.method_43470(rule.closeWarnX < 0 ? "⊕ Centered" : "X:" + rule.closeWarnX + " Y:" + rule.closeWarnY)
                    .method_27694(s -> s.method_36139(rule.closeWarnX < 0 ? 0xFF00FF88 : 0xFFAAAA00)),
                b -> { rule.closeWarnX = (rule.closeWarnX < 0) ? this.field_22789 / 2 - warnRenderedWidth() / 2 : -1; this.method_25426(); })
                .method_46434(lx + 300, y, 120, 18).method_46431());
        y += 30;

        // Drag mode
        method_37063(class_4185.method_46430(
                class_2561.method_43470("🖱 Drag & resize elements on screen")
                    .method_27694(s -> s.method_36139(0xFFFFDD44)),
                b -> { dragModeActive = true; this.method_25426(); })
                .method_46434(cx - 140, y, 280, 20).method_46431());
        y += 28;

        // Footer
        int footY = this.field_22790 - 28;
        // Same result as ESC outside drag mode.
        method_37063(class_4185.method_46430(class_2561.method_43470("← Back"),
                b -> this.field_22787.method_1507(parent))
                .method_46434(cx - 55, footY, 110, 20).method_46431());
    }

    // ================================================================
    // DRAG MODE — polls the mouse each tick and hit-tests manually
    // ================================================================

    @Override
    public void method_25393() {
        super.method_25393();
        // Polling runs only in drag mode, and only once a client is present.
        if (!dragModeActive || this.field_22787 == null) return;

        long window = this.field_22787.method_22683().method_4490();
        // The raw button state is read every tick instead of relying on click events.
        boolean md = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        double[] gx = new double[1], gy = new double[1];
        GLFW.glfwGetCursorPos(window, gx, gy);
        double sc = this.field_22787.method_22683().method_4495();
        // GLFW reports window pixels, so dividing by sc gives the screen's coordinates; with sc 2,
        // a cursor at 600 maps to 300.
        int mx = (int)(gx[0] / sc), my = (int)(gy[0] / sc);
        lastMX = mx; lastMY = my;

        // Hit-test: which element is under cursor
        if (md && !lastMouseDown) {
            // Boxes are padded by 4 on each side, the same box that is drawn in the preview. A shown
            // overlay is tested first, so it wins where the two overlap.
            int ow = overlayRenderedWidth(), oh = overlayRenderedHeight();
            int ww = warnRenderedWidth(), wh = warnRenderedHeight();
            int ox = rule.overlayX < 0 ? this.field_22789/2 - ow/2 : rule.overlayX;
            int oy = rule.overlayY;

            if (rule.overlayEnabled && inBox(mx, my, ox-4, oy-4, ow+8, oh+8)) {
                draggingElement = "overlay"; heldElement = "overlay";
                // The offset is taken from the drawn left edge, so the element does not jump.
                dragOffsetX = mx - ox;
                dragOffsetY = my - rule.overlayY;
            } else {
                int wx = rule.closeWarnX < 0 ? this.field_22789/2 - ww/2 : rule.closeWarnX;
                int wy = rule.closeWarnY;
                if (inBox(mx, my, wx-4, wy-4, ww+8, wh+8)) {
                    draggingElement = "warn"; heldElement = "warn";
                    dragOffsetX = mx - wx;
                    dragOffsetY = my - rule.closeWarnY;
                }
            }
        }
        // Releasing the button ends both the drag and the hold, so the next scroll falls back to a
        // fresh hit-test.
        if (!md) { draggingElement = null; heldElement = null; }

        // Snap back to centered when dragged near the horizontal middle
        if (md && "overlay".equals(draggingElement)) {
            int newX = mx - dragOffsetX;
            // Y is never below 0, so an element cannot be dragged above the top edge.
            rule.overlayY = Math.max(0, my - dragOffsetY);
            // When its centre is within 15 px of the middle, X snaps back to -1 (centred). For
            // example, width 480 gives a middle of 240: a centre at 230 snaps, 260 is kept.
            rule.overlayX = Math.abs(newX + overlayRenderedWidth()/2 - this.field_22789/2) < 15 ? -1 : newX;
        }
        if (md && "warn".equals(draggingElement)) {
            int newX = mx - dragOffsetX;
            rule.closeWarnY = Math.max(0, my - dragOffsetY);
            rule.closeWarnX = Math.abs(newX + warnRenderedWidth()/2 - this.field_22789/2) < 15 ? -1 : newX;
        }
        lastMouseDown = md;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        // Outside drag mode, scrolling goes to the normal widget handling.
        if (!dragModeActive) return super.method_25401(mouseX, mouseY, hAmount, vAmount);

        // Use held element if available, otherwise fall back to cursor hit-test
        String target = heldElement;
        // With nothing held, the same padded boxes as the tick hit-test are used, again with the
        // overlay checked first.
        if (target == null) {
            int ow = overlayRenderedWidth(), oh = overlayRenderedHeight();
            int ox = rule.overlayX < 0 ? this.field_22789/2 - ow/2 : rule.overlayX;
            if (rule.overlayEnabled && inBox((int)mouseX, (int)mouseY, ox-4, rule.overlayY-4, ow+8, oh+8)) target = "overlay";
            else {
                int ww = warnRenderedWidth(), wh = warnRenderedHeight();
                int wx = rule.closeWarnX < 0 ? this.field_22789/2 - ww/2 : rule.closeWarnX;
                if (inBox((int)mouseX, (int)mouseY, wx-4, rule.closeWarnY-4, ww+8, wh+8)) target = "warn";
            }
        }
        if ("overlay".equals(target)) {
            // Each scroll notch changes scale by a tenth of vAmount, kept within 0.5 to 8; at 7.95
            // one notch up gives 8. Returning true marks the scroll as handled.
            rule.overlayScale = Math.max(0.5f, Math.min(8f, rule.overlayScale + (float)(vAmount * 0.1f)));
            return true;
        }
        if ("warn".equals(target)) {
            rule.closeWarnScale = Math.max(0.5f, Math.min(8f, rule.closeWarnScale + (float)(vAmount * 0.1f)));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount);
    }

    private int overlayRenderedWidth() {
        // Gives a placeholder width of 60 when there is no client.
        if (this.field_22787 == null) return 60;
        // The text is measured with every & replaced by §, then scaled and truncated to an int; at
        // scale 1.5, a width of 41 gives 61.
        String converted = rule.overlayText.replace('&', '§');
        return (int)(this.field_22787.field_1772.method_1727(converted) * rule.overlayScale);
    }
    private int overlayRenderedHeight() {
        // Height is field_2000 times the scale, truncated the same way as the width.
        return (int)(this.field_22787.field_1772.field_2000 * rule.overlayScale);
    }
    private int warnRenderedWidth() {
        if (this.field_22787 == null) return 60;
        String converted = rule.closeWarnText.replace('&', '§');
        return (int)(this.field_22787.field_1772.method_1727(converted) * rule.closeWarnScale);
    }
    private int warnRenderedHeight() {
        return (int)(this.field_22787.field_1772.field_2000 * rule.closeWarnScale);
    }

    // ================================================================

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // In drag mode the widgets are not drawn, because the method returns before the super
        // call.
        if (dragModeActive) {
            // Dark overlay — just render the preview elements directly, no widgets
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);
            renderDragPreview(context, mouseX, mouseY);
            context.method_25300(field_22793,
                    "Drag to move   |   Scroll wheel over element to resize   |   ESC to exit",
                    this.field_22789 / 2, this.field_22790 - 15, 0xFFAAAAAA);
            return;
        }

        method_52752(context);
        super.method_25394(context, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int lx = cx - 230;

        long t = System.currentTimeMillis();
        // The hue cycles once every 3000 ms; at 1500 ms into a cycle it is 0.5.
        int rc = Color.HSBtoRGB((t % 3000) / 3000f, 0.8f, 1f);
        class_2561 header = class_2561.method_43470("Rule Settings: " + ruleLabel)
                .method_36136(class_2583.field_24360.method_10982(true)).get(0);
        context.method_51448().pushMatrix();
        context.method_51448().scale(1.2f, 1.2f);
        // The x coordinate is divided by 1.2 before the matrix scales it back up, so the heading
        // lands on cx; with cx 240 it is drawn at 200.
        context.method_27534(field_22793, header, (int)(cx / 1.2f), 3, rc);
        context.method_51448().popMatrix();

        context.method_25303(field_22793,
                "── TRIGGER OVERLAY (shown when sound plays) ─────────────────────────",
                lx, 20, 0xFF334466);
        context.method_25303(field_22793,
                "── CLOSE WARNING (shown N seconds before sound plays) ───────────────────",
                lx, 70, 0xFF334466);

        // Bottom hints
        context.method_25303(field_22793,
                "Use & for colors: &aGreen &cRed &eYellow &bCyan &6Gold &lBold &kObfuscated",
                lx, this.field_22790 - 50, 0xFF667788);
        context.method_25303(field_22793,
                "&0-9 &a-f for colors   &l bold   &o italic   &k scrambled   &r reset",
                lx, this.field_22790 - 40, 0xFF445566);
    }

    private void renderDragPreview(class_332 context, int mouseX, int mouseY) {
        long time = System.currentTimeMillis();
        int sw = this.field_22789;

        // ── Trigger overlay ──
        if (rule.overlayEnabled) {
            // Rainbow mode uses the same 3-second hue cycle as the heading, otherwise the stored
            // colour.
            int color = rule.overlayRainbow
                ? Color.HSBtoRGB((time % 3000) / 3000f, 0.8f, 1f) : rule.overlayColor;
            tse.drawHudText(context, field_22787, rule.overlayText,
                    rule.overlayX, rule.overlayY, rule.overlayScale, color, sw);

            // The box uses the same centring formula as the hit-test, so what is drawn is what can
            // be grabbed.
            int ow = overlayRenderedWidth(), oh = overlayRenderedHeight();
            int ox = rule.overlayX < 0 ? sw / 2 - ow / 2 : rule.overlayX;
            boolean hov = inBox(mouseX, mouseY, ox - 4, rule.overlayY - 4, ow + 8, oh + 8);
            // Alpha marks the state: FF while dragging, AA on hover and 55 otherwise.
            int bc = "overlay".equals(draggingElement) ? 0xFFFFFF00
                   : hov ? 0xAAFFFF00 : 0x55FFFF00;
            drawBox(context, ox - 4, rule.overlayY - 4, ow + 8, oh + 8, bc);
            context.method_25303(field_22793, "⠿ Overlay", ox - 2, rule.overlayY - 2, 0x88FFFFFF);
        }

        // ── Close warning ──
        int color = rule.closeWarnRainbow
            ? Color.HSBtoRGB((time % 3000) / 3000f, 0.8f, 1f) : rule.closeWarnColor;
        tse.drawHudText(context, field_22787, rule.closeWarnText,
                rule.closeWarnX, rule.closeWarnY, rule.closeWarnScale, color, sw);

        int ww = warnRenderedWidth(), wh = warnRenderedHeight();
        int wx = rule.closeWarnX < 0 ? sw / 2 - ww / 2 : rule.closeWarnX;
        boolean hov = inBox(mouseX, mouseY, wx - 4, rule.closeWarnY - 4, ww + 8, wh + 8);
        int bc = "warn".equals(draggingElement) ? 0xFFFF4444
               : hov ? 0xAAFF4444 : 0x55FF4444;
        drawBox(context, wx - 4, rule.closeWarnY - 4, ww + 8, wh + 8, bc);
        context.method_25303(field_22793, "⠿ CloseWarn", wx - 2, rule.closeWarnY - 2, 0x88FFFFFF);
    }

    @Override
    public void method_25419() {
        // ESC in drag mode only leaves drag mode and rebuilds the widgets; a second ESC returns to
        // the parent.
        if (dragModeActive) {
            dragModeActive = false;
            this.method_25426();
        } else {
            this.field_22787.method_1507(parent);
        }
    }

    // ═══════════════════════════════════════════════
    // HELPERS
    // ═══════════════════════════════════════════════

    private void addToggle(String label, int color, int x, int y, int w, Runnable r) {
        // Adds an 18-px-high button whose label is tinted with the given colour and whose press
        // runs r.
        method_37063(class_4185.method_46430(
                class_2561.method_43470(label).method_27694(s -> s.method_36139(color)), b -> r.run())
            .method_46434(x, y, w, 18).method_46431());
    }

    /**
     * Returns a 28×18 button without adding it; the caller adds it.
     */
    private class_4185 smallBtn(String label, int x, int y, Runnable r) {
        return class_4185.method_46430(class_2561.method_43470(label), b -> r.run())
            .method_46434(x, y, 28, 18).method_46431();
    }

    /**
     * Read-only value display: its press handler is empty and field_22763 is cleared before it is
     * added.
     */
    private void addInfoBtn(String label, int x, int y, int w) {
        class_4185 b = class_4185.method_46430(
                class_2561.method_43470(label).method_27694(s -> s.method_36139(0xFFDDDDDD)), btn -> {})
            .method_46434(x, y, w, 18).method_46431();
        b.field_22763 = false;
        method_37063(b);
    }

    /**
     * Built the same way as addInfoBtn but with a fixed width of 40 and grey text.
     */
    private void addLabel(int x, int y, String text) {
        class_4185 b = class_4185.method_46430(
                class_2561.method_43470(text).method_27694(s -> s.method_36139(0xFF888888)), btn -> {})
            .method_46434(x, y, 40, 18).method_46431();
        b.field_22763 = false;
        method_37063(b);
    }

    /**
     * Draws four 1-px strips along the edges, leaving the inside unfilled so the previewed text
     * stays visible.
     */
    private void drawBox(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x+w, y+1, color);
        ctx.method_25294(x, y+h-1, x+w, y+h, color);
        ctx.method_25294(x, y, x+1, y+h, color);
        ctx.method_25294(x+w-1, y, x+w, y+h, color);
    }

    private boolean inBox(int mx, int my, int x, int y, int w, int h) {
        // Both edges are inclusive, so a box at x 10 with w 20 accepts mouse x from 10 to 30.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
