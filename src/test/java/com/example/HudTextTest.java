package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

class HudTextTest {
    @Test
    void hudSettingsReturnsToItsParentAtOnce() throws Exception {
        start();
        SoundConfigScreen config = openConfig();
        HudSettingsScreen hud = new HudSettingsScreen(config);
        client.method_1507(hud);
        assertSame(config, screen());
        assertFalse(hud.isTseDragging());
    }

    @Test
    void previewTextIsDrawnInsideTheBoxThatOutlinesIt() throws Exception {
        start();
        openConfig();
        press("+ Category");
        press("+ Rule");
        ModConfig.SoundRule rule = tse.config.categories.get(0).rules.get(0);
        rule.overlayText = "&a&lSound!";
        rule.overlayScale = 2.5f;
        rule.closeWarnX = 100;
        press("⚙");
        press("🖱 Drag & resize elements on screen");

        // Each text with where its top left lands and its scale; the top and bottom edges of the boxes.
        List<String> texts = new ArrayList<>();
        List<float[]> origins = new ArrayList<>();
        List<int[]> boxEdges = new ArrayList<>();
        class_332 context = new class_332(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public void method_25303(class_327 renderer, String text, int x, int y, int color) {
                Matrix3x2f m = method_51448();
                texts.add(text);
                origins.add(new float[]{m.m00() * x + m.m20(), m.m11() * y + m.m21(), m.m00()});
            }

            @Override
            public void method_25294(int x1, int y1, int x2, int y2, int color) {
                if (y2 == y1 + 1 && x2 - x1 > 1) boxEdges.add(new int[]{x1, y1, x2 - x1});
            }
        };
        screen().method_25394(context, 0, 0, 0);

        int overlay = texts.indexOf("§a§lSound!");
        // "Sound!" is 36 px wide unscaled: 90 at 2.5, centred on 427.
        assertArrayEquals(new float[]{382, 60, 2.5f}, origins.get(overlay));
        assertArrayEquals(new int[]{378, 56, 98}, boxEdges.get(0));

        int warn = texts.indexOf("§cClosing soon!");
        assertArrayEquals(new float[]{100, 100, 1.5f}, origins.get(warn));
        assertArrayEquals(new int[]{96, 96, 125}, boxEdges.get(2));
    }
}
