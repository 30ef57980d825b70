/*
 * Edits the settings in tse.config.voidgloom: an on/off toggle, a reminder sound picker with
 * volume, and a text overlay's text, style, scale and position. method_25426 rebuilds every widget
 * from the current values, and each button callback changes a field and then calls method_25426
 * again so labels and colours follow. Setting dragModeActive changes the whole screen: no widgets
 * are built, method_25394 draws only a preview box, method_25393 polls the mouse each tick to move
 * the overlay, and scrolling over the box changes its scale. method_25419 leaves drag mode first
 * and needs a second call to return to the parent.
 */
package com.example;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class VoidgloomSettingsScreen extends class_437 {

    /**
     * Shown again by Save & Back and by method_25419 when drag mode is off.
     */
    private final class_437 parent;
    /**
     * While true, method_25426 adds no widgets, method_25394 draws only the preview, and both tick
     * polling and scroll resizing are enabled.
     */
    private boolean dragModeActive = false;

    // Drag state
    private boolean draggingOverlay = false;
    /**
     * Cursor minus the overlay's drawn top-left at the press that began the drag; pressing at
     * (110, 50) on an overlay drawn at (100, 40) stores 10 and 10.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private int lastMX;
    private int lastMY;
    /**
     * Button state from the previous tick, so a drag can begin only on the tick the button goes
     * down, not while it is held.
     */
    private boolean lastMouseDown = false;

    public VoidgloomSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Voidgloom Helper Settings"));
        this.parent = parent;
    }

    /**
     * Reports drag mode, not whether the overlay is currently grabbed.
     */
    public boolean isTseDragging() { return dragModeActive; }

    @Override
    protected void method_25426() {
        this.method_37067();
        // Drag mode stops the rebuild here, so it has no buttons and is left through method_25419.
        if (dragModeActive) return;

        // v is the live settings object; callbacks change it directly and nothing is written out
        // until Save & Back.
        ModConfig.VoidgloomSettings v = tse.config.voidgloom;
        int cx = this.field_22789 / 2;
        // The widest row ends with the Blink toggle at lx + 430, so the rows span about 460 pixels
        // around the centre.
        int lx = cx - 230; // left X for all rows
        int y  = 30;

        // ── Enabled ──────────────────────────────────────────────────────────
        addToggle("Voidgloom Helper: " + (v.enabled ? "ON" : "OFF"),
                v.enabled ? 0xFF00FF00 : 0xFFFF0000, lx, y, 160, () -> { v.enabled = !v.enabled; method_25426(); });
        y += 26;

        // ── Sound row ─────────────────────────────────────────────────────────
        addSectionLabel(cx, y, "\u2500\u2500 Reminder Sound \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        y += 14;

        // The arrows step through tse.availableSounds with cycleSoundIndex, wrapping at both ends.
        method_37063(class_4185.method_46430(class_2561.method_43470("<").method_27694(s -> s.method_36139(0xFF888888)),
                b -> { cycleSoundIndex(-1); method_25426(); }).method_46434(lx, y, 13, 18).method_46431());

        class_4185 soundLbl = class_4185.method_46430(
                class_2561.method_43470(getSoundDisplayName(v.reminderSound)).method_27694(s -> s.method_36139(0xFFDDDDDD)), b -> {})
                .method_46434(lx + 14, y, 80, 18).method_46431();
        // Its click handler is empty and field_22763 is cleared, so this button only shows the
        // current sound name.
        soundLbl.field_22763 = false;
        method_37063(soundLbl);

        method_37063(class_4185.method_46430(class_2561.method_43470(">").method_27694(s -> s.method_36139(0xFF888888)),
                b -> { cycleSoundIndex(1); method_25426(); }).method_46434(lx + 95, y, 13, 18).method_46431());

        // Plays the chosen sound at the chosen volume without changing any setting.
        method_37063(class_4185.method_46430(class_2561.method_43470("▶").method_27694(s -> s.method_36139(0xFF00FFAA)),
                b -> tse.playSound(v.reminderSound, v.reminderVolume)).method_46434(lx + 112, y, 16, 18).method_46431());

        // Volume moves in steps of 10 and is clamped to 0..200, so 5 drops to 0 and 195 rises to
        // 200.
        method_37063(class_4185.method_46430(class_2561.method_43470("-").method_27694(s -> s.method_36139(0xFFFF8888)),
                b -> { v.reminderVolume = Math.max(0, v.reminderVolume - 10); method_25426(); }).method_46434(lx + 135, y, 11, 18).method_46431());

        addInfoBtn(v.reminderVolume + "%", lx + 147, y, 34,
                volumeColor(v.reminderVolume));

        method_37063(class_4185.method_46430(class_2561.method_43470("+").method_27694(s -> s.method_36139(0xFF88FF88)),
                b -> { v.reminderVolume = Math.min(200, v.reminderVolume + 10); method_25426(); }).method_46434(lx + 182, y, 11, 18).method_46431());
        y += 28;

        // ── Overlay ───────────────────────────────────────────────────────────
        addSectionLabel(cx, y, "\u2500\u2500 Sneak Reminder Overlay (shown while not sneaking) \u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        y += 14;

        addToggle("Overlay: " + (v.overlayEnabled ? "ON" : "OFF"),
                v.overlayEnabled ? 0xFF00FF00 : 0xFFFF0000, lx, y, 90, () -> { v.overlayEnabled = !v.overlayEnabled; method_25426(); });

        // The listener writes each edit straight into v.overlayText without a rebuild.
        class_342 tf = new class_342(this.field_22793, lx + 95, y, 200, 18, class_2561.method_43473());
        tf.method_1880(256);
        tf.method_1852(v.overlayText);
        tf.method_1863(val -> v.overlayText = val);
        method_37063(tf);

        addToggle("Rainbow", v.overlayRainbow ? 0xFF44FFAA : 0xFF555555, lx + 300, y, 70, () -> { v.overlayRainbow = !v.overlayRainbow; method_25426(); });
        addToggle("Blink",   v.overlayBlink   ? 0xFF44AAFF : 0xFF555555, lx + 375, y, 55, () -> { v.overlayBlink   = !v.overlayBlink;   method_25426(); });
        y += 22;

        addLabelWidget(lx, y, "Scale:");
        // Scale moves in float steps of 0.1 clamped to 0.5..8.0, so rounding can build up, while
        // the label shows one decimal.
        method_37063(smallBtn("-", lx + 45, y, () -> { v.overlayScale = Math.max(0.5f, v.overlayScale - 0.1f); method_25426(); }));
        addInfoBtn(String.format("%.1f×", v.overlayScale), lx + 76, y, 42, 0xFFDDDDDD);
        method_37063(smallBtn("+", lx + 121, y, () -> { v.overlayScale = Math.min(8.0f, v.overlayScale + 0.1f); method_25426(); }));

        // Leaving centered mode stores the left X the centered text has, so it stays in place.
        method_37063(class_4185.method_46430(
                class_2561.method_43470(v.overlayX < 0 ? "⊕ Centered" : "X:" + v.overlayX + " Y:" + v.overlayY)
                        .method_27694(s -> s.method_36139(v.overlayX < 0 ? 0xFF00FF88 : 0xFFAAAA00)),
                b -> { v.overlayX = v.overlayX < 0 ? this.field_22789 / 2 - renderedWidth(v.overlayText, v.overlayScale) / 2 : -1; method_25426(); })
                .method_46434(lx + 165, y, 120, 18).method_46431());
        y += 28;

        // ── Drag mode ─────────────────────────────────────────────────────────
        method_37063(class_4185.method_46430(
                class_2561.method_43470("🖱 Drag & resize overlay on screen")
                        .method_27694(s -> s.method_36139(0xFFFFDD44)),
                b -> { dragModeActive = true; method_25426(); })
                .method_46434(cx - 130, y, 260, 20).method_46431());
        y += 28;

        // ── Footer ───────────────────────────────────────────────────────────
        int footY = this.field_22790 - 28;
        // Only this button calls tse.saveConfig; leaving through method_25419 returns to the
        // parent without it.
        method_37063(class_4185.method_46430(class_2561.method_43470("Save & Back"),
                b -> { tse.saveConfig(); field_22787.method_1507(parent); })
                .method_46434(cx - 55, footY, 110, 20).method_46431());
    }

    // ── Tick: poll mouse ──────────────────────────────────────────────────────
    @Override
    public void method_25393() {
        super.method_25393();
        // Polling runs only in drag mode and only once field_22787 is set.
        if (!dragModeActive || field_22787 == null) return;

        long window = field_22787.method_22683().method_4490();
        // The left button is read directly from the window each tick instead of from click events.
        boolean md = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        double[] gx = new double[1]; double[] gy = new double[1];
        GLFW.glfwGetCursorPos(window, gx, gy);
        double sc = field_22787.method_22683().method_4495();
        // GLFW reports the cursor in window pixels; dividing by the method_4495 factor and
        // truncating gives the screen's coordinates, so 900 at factor 3 becomes 300.
        int mx = (int)(gx[0] / sc); int my = (int)(gy[0] / sc);
        lastMX = mx; lastMY = my;

        ModConfig.VoidgloomSettings v = tse.config.voidgloom;

        if (md && !lastMouseDown) {
            int ow = renderedWidth(v.overlayText, v.overlayScale);
            int oh = renderedHeight(v.overlayScale);
            // A negative overlayX means centered, and the drawn left edge is then half the screen
            // width minus half the text width; with width 800 and text 120 that is 340.
            int ox = v.overlayX < 0 ? (this.field_22789 / 2 - ow / 2) : v.overlayX;
            // The hit box adds a 4-pixel margin on every side, matching the outline drawn by
            // renderDragPreview.
            if (inBox(mx, my, ox - 4, v.overlayY - 4, ow + 8, oh + 8)) {
                draggingOverlay = true;
                // The offset is taken from the drawn left edge and kept for the whole drag.
                dragOffsetX = mx - ox;
                dragOffsetY = my - v.overlayY;
            }
        }
        // Releasing the button ends the drag, whether or not the cursor is still over the box.
        if (!md) { draggingOverlay = false; }

        if (md && draggingOverlay) {
            int newX = mx - dragOffsetX;
            // Y is clamped at 0, but X is not clamped. In the snap check, with width 800 and text
            // 120, newX 335 gives 335 + 60 - 400 = -5, which is under 15, so overlayX becomes -1.
            v.overlayY = Math.max(0, my - dragOffsetY);
            // Snap back to centered when the overlay's centre is dragged close to the screen middle
            v.overlayX = Math.abs(newX + renderedWidth(v.overlayText, v.overlayScale) / 2 - this.field_22789 / 2) < 15 ? -1 : newX;
        }
        // Stored for the press-edge check on the next tick.
        lastMouseDown = md;
    }

    // ── Scroll: resize ────────────────────────────────────────────────────────
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (dragModeActive) {
            ModConfig.VoidgloomSettings v = tse.config.voidgloom;
            int ow = renderedWidth(v.overlayText, v.overlayScale);
            int oh = renderedHeight(v.overlayScale);
            int ox = v.overlayX < 0 ? (this.field_22789 / 2 - ow / 2) : v.overlayX;
            // While a drag is in progress, scrolling resizes from anywhere, not only over the box.
            if (draggingOverlay || inBox((int)mouseX, (int)mouseY, ox - 4, v.overlayY - 4, ow + 8, oh + 8)) {
                // Each scroll unit changes the scale by 0.1, clamped to the same 0.5..8.0 range as
                // the buttons.
                v.overlayScale = Math.max(0.5f, Math.min(8.0f, v.overlayScale + (float)(verticalAmount * 0.1f)));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    // ── Render ────────────────────────────────────────────────────────────────
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (dragModeActive) {
            // Dims the whole screen with a translucent black fill under the preview.
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);
            renderDragPreview(context, mouseX, mouseY);
            context.method_25300(field_22793,
                    "Drag to move   |   Scroll wheel to resize   |   ESC to exit",
                    this.field_22789 / 2, this.field_22790 - 15, 0xFFAAAAAA);
            return; // don't render widgets in drag mode
        }

        this.method_52752(context);
        super.method_25394(context, mouseX, mouseY, delta);

        // Section labels below are drawn at fixed y values, not the y values computed in
        // method_25426, so moving rows there needs matching changes here.
        int cx = this.field_22789 / 2;
        int lx = cx - 230;

        // Animated title
        long t = System.currentTimeMillis();
        // The hue repeats every 3000 ms; at t % 3000 = 1500 the hue is 0.5.
        int rc = Color.HSBtoRGB((t % 3000) / 3000f, 0.8f, 1.0f);
        var header = class_2561.method_43470("Voidgloom Helper Settings")
                .method_36136(class_2583.field_24360.method_10982(true)).get(0);
        // The x position is divided by 1.2 so that after the 1.2 scale the title centre lands at
        // cx.
        context.method_51448().pushMatrix();
        context.method_51448().scale(1.2f, 1.2f);
        context.method_27534(this.field_22793, header, (int)(cx / 1.2f), 3, rc);
        context.method_51448().popMatrix();

        // Section labels
        context.method_25303(field_22793,
                "\u2500\u2500 Reminder Sound \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
                lx, 57, 0xFF334466);
        context.method_25303(field_22793,
                "\u2500\u2500 Sneak Overlay (shown while not sneaking) \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
                lx, 95, 0xFF334466);

        // Placed 48 pixels above the bottom, so it sits above the footer button at height - 28.
        context.method_25303(field_22793,
                "Use & for colors: &aGreen  &cRed  &eYellow  &bCyan  &6Gold  &lBold  &kScrambled",
                lx, this.field_22790 - 48, 0xFF667788);
    }

    /**
     * Draws the overlay through tse.drawHudText with the same colour choice, then outlines it with
     * the hit box used by the tick and scroll handlers.
     */
    private void renderDragPreview(class_332 context, int mouseX, int mouseY) {
        ModConfig.VoidgloomSettings v = tse.config.voidgloom;
        long time = System.currentTimeMillis();
        int sw = this.field_22789;
        // Rainbow uses the same 3-second hue cycle as the title; otherwise the stored overlayColor
        // is used.
        int color = v.overlayRainbow ? Color.HSBtoRGB((time % 3000) / 3000f, 0.8f, 1.0f) : v.overlayColor;
        tse.drawHudText(context, field_22787, v.overlayText, v.overlayX, v.overlayY, v.overlayScale, color, sw);

        int ow = renderedWidth(v.overlayText, v.overlayScale);
        int oh = renderedHeight(v.overlayScale);
        int ox = v.overlayX < 0 ? (sw / 2 - ow / 2) : v.overlayX;
        boolean hov = inBox(mouseX, mouseY, ox - 4, v.overlayY - 4, ow + 8, oh + 8);
        // The outline is solid while dragging, alpha 0xAA on hover, and 0x55 otherwise.
        int bc = draggingOverlay ? 0xFFFFFF00 : (hov ? 0xAAFFFF00 : 0x55FFFF00);
        drawBox(context, ox - 4, v.overlayY - 4, ow + 8, oh + 8, bc);
        context.method_25303(field_22793, "⠿ Sneak Overlay", ox - 2, v.overlayY - 2, 0x88FFFFFF);
    }

    @Override
    public void method_25419() {
        // The first call only leaves drag mode and rebuilds the widgets.
        if (dragModeActive) { dragModeActive = false; method_25426(); return; }
        field_22787.method_1507(parent);
    }

    // ── Sound cycling ─────────────────────────────────────────────────────────
    private void cycleSoundIndex(int delta) {
        List<String> sounds = tse.availableSounds;
        // An empty list leaves the current sound unchanged.
        if (sounds.isEmpty()) return;
        int idx = sounds.indexOf(tse.config.voidgloom.reminderSound);
        // A sound missing from the list is counted as index 0, so ">" picks index 1 and "<" picks
        // the last entry.
        if (idx < 0) idx = 0;
        // Adding the size after the first modulo keeps the result non-negative: size 4, index 0
        // and delta -1 give (-1 % 4 + 4) % 4 = 3.
        idx = ((idx + delta) % sounds.size() + sounds.size()) % sounds.size();
        tse.config.voidgloom.reminderSound = sounds.get(idx);
    }

    private String getSoundDisplayName(String name) {
        if (name == null || name.equals("Meow")) return "Meow";
        // Strips the 11-character "[built-in] " prefix and skips the shortening below.
        if (name.startsWith("[built-in] ")) return name.substring(11);
        String low = name.toLowerCase();
        // The extension check ignores case, and only the part after the last dot is removed.
        if (low.endsWith(".ogg") || low.endsWith(".wav") || low.endsWith(".mp3"))
            name = name.substring(0, name.lastIndexOf('.'));
        // Names longer than 9 characters keep 8 plus an ellipsis, so "thunderclap" becomes
        // "thunderc…", while a 9-character name stays whole.
        if (name.length() > 9) name = name.substring(0, 8) + "…";
        return name;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private int renderedWidth(String text, float scale) {
        // Fixed sizes are returned while field_22787 is unset.
        if (field_22787 == null) return 60;
        // Each & is swapped for § before measuring, the same codes the hint line tells users to
        // type, then the width is multiplied by the scale and truncated.
        return (int)(field_22787.field_1772.method_1727(text.replace('&', '§')) * scale);
    }
    private int renderedHeight(float scale) {
        if (field_22787 == null) return 10;
        return (int)(field_22787.field_1772.field_2000 * scale);
    }
    private int volumeColor(int vol) {
        // 0 is grey, 1..100 green, 101..150 yellow, and anything higher orange.
        if (vol == 0) return 0xFF555555;
        if (vol <= 100) return 0xFF88FF88;
        if (vol <= 150) return 0xFFFFDD44;
        return 0xFFFF6644;
    }
    private void addToggle(String label, int color, int x, int y, int w, Runnable r) {
        method_37063(class_4185.method_46430(class_2561.method_43470(label).method_27694(s -> s.method_36139(color)),
                b -> r.run()).method_46434(x, y, w, 18).method_46431());
    }
    /**
     * Unlike the add helpers, this returns the button unregistered, and the caller must pass it to
     * method_37063.
     */
    private class_4185 smallBtn(String label, int x, int y, Runnable r) {
        return class_4185.method_46430(class_2561.method_43470(label), b -> r.run()).method_46434(x, y, 28, 18).method_46431();
    }
    private void addInfoBtn(String label, int x, int y, int w, int color) {
        class_4185 b = class_4185.method_46430(class_2561.method_43470(label).method_27694(s -> s.method_36139(color)), btn -> {}).method_46434(x, y, w, 18).method_46431();
        b.field_22763 = false; method_37063(b);
    }
    private void addLabelWidget(int x, int y, String text) {
        class_4185 b = class_4185.method_46430(class_2561.method_43470(text).method_27694(s -> s.method_36139(0xFF888888)), btn -> {}).method_46434(x, y, 40, 18).method_46431();
        b.field_22763 = false; method_37063(b);
    }
    private void addSectionLabel(int cx, int y, String text) {
        // Rendered in render() — height placeholder
    }
    private void drawBox(class_332 ctx, int x, int y, int w, int h, int c) {
        // Four one-pixel strips trace the edges of the rectangle from (x, y) to (x + w, y + h).
        ctx.method_25294(x, y, x+w, y+1, c); ctx.method_25294(x, y+h-1, x+w, y+h, c);
        ctx.method_25294(x, y, x+1, y+h, c); ctx.method_25294(x+w-1, y, x+w, y+h, c);
    }
    private boolean inBox(int mx, int my, int x, int y, int w, int h) {
        // Both edges count as inside, so x = 10 and w = 5 accept every mx from 10 to 15.
        return mx >= x && mx <= x+w && my >= y && my <= y+h;
    }
}
