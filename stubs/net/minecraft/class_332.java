/*
 * Unlike the game's GPU-batched DrawContext, each call here draws at once into a Java2D image,
 * after copying the top of the matrix stack into the graphics transform. Text is drawn as one code
 * point per 6 px cell in an AWT monospaced font.
 */
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

/**
 * Stand-in for the game's DrawContext (class_332): draws fills and text into an image with
 * Java2D, under its matrix stack. Colours are ARGB; text with alpha 0 is not drawn.
 */
public class class_332 {
    private final Graphics2D graphics;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    // getMatrices
    public Matrix3x2fStack method_51448() { return matrices; }

    // fill: corners in either order
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        applyMatrix();
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // drawTextWithShadow (String, Text)
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        // The text renderer argument is ignored here, unlike the game, which draws with that
        // renderer's glyphs.
        drawText(text, x, y, color, false);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        class_2583 style = text.method_10866();
        // A style colour replaces the RGB and keeps the given alpha.
        if (style.method_10973() != null) color = (color & 0xFF000000) | style.method_10973().method_27716();
        drawText(text.getString(), x, y, color, style.method_10984());
    }

    // drawCenteredTextWithShadow (String, Text)
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    private void drawText(String text, int x, int y, int color, boolean bold) {
        if ((color >>> 24) == 0) return;
        applyMatrix();
        graphics.setFont(new Font(Font.MONOSPACED, bold ? Font.BOLD : Font.PLAIN, 9));
        String shown = class_327.visible(text);
        int shadow = (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2);
        int[] codePoints = shown.codePoints().toArray();
        for (int pass = 0; pass < 2; pass++) {
            graphics.setColor(new Color(pass == 0 ? shadow : color, true));
            for (int i = 0; i < codePoints.length; i++) {
                graphics.drawString(new String(codePoints, i, 1), x + i * class_327.CHAR_WIDTH + 1 - pass, y + 8 - pass);
            }
        }
    }

    private void applyMatrix() {
        Matrix3x2f m = matrices;
        graphics.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
    }
}
