package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RuleSettingsScreenTest {
    private ModConfig.SoundRule rule;

    @BeforeEach
    void openRuleSettings() throws Exception {
        start();
        openConfig();
        press("+ Category");
        press("+ Rule");
        rule = tse.config.categories.get(0).rules.get(0);
        press("⚙");
        assertEquals("Rule Settings", screen().method_25440().getString());
    }

    @Test
    void overlayValuesStayWithinTheirBounds() {
        press("Overlay: ON");
        type(fields().get(0), "&eHello");
        press("Rainbow", 0);
        assertFalse(rule.overlayEnabled);
        assertEquals("&eHello", rule.overlayText);
        assertTrue(rule.overlayRainbow);

        for (int i = 0; i < 20; i++) press("-", 0);
        assertEquals(0.5f, rule.overlayScale);
        assertEquals(1, widgets("0.5×").size());
        for (int i = 0; i < 80; i++) press("+", 0);
        assertEquals(8f, rule.overlayScale);
        for (int i = 0; i < 10; i++) press("-", 1);
        assertEquals(200, rule.overlayDurationMs, "never under 200 ms");
        press("+", 1);
        assertEquals(400, rule.overlayDurationMs);

        press("⊕ Centered", 0);
        assertEquals(307, rule.overlayX, "the 240 px wide text stays where it was");
        press("X:307 Y:60");
        assertEquals(-1, rule.overlayX);
    }

    @Test
    void closeWarningValuesStayWithinTheirBounds() {
        press("Warn: OFF");
        type(fields().get(1), "&cSoon");
        press("Rainbow", 1);
        press("Blink");
        assertTrue(rule.closeWarnEnabled);
        assertEquals("&cSoon", rule.closeWarnText);
        assertTrue(rule.closeWarnRainbow);
        assertTrue(rule.closeWarnBlink);

        for (int i = 0; i < 20; i++) press("-", 2);
        assertEquals(0.5f, rule.closeWarnScale);
        for (int i = 0; i < 5; i++) press("-", 3);
        assertEquals(1, rule.closeWarnSecondsBeforeEnd, "never under 1 s");
        press("+", 3);
        assertEquals(2, rule.closeWarnSecondsBeforeEnd);

        press("⊕ Centered", 1);
        assertEquals(421, rule.closeWarnX);
    }

    @Test
    void dragModeMovesSnapsAndResizesWithTheMouseAndEscLeavesItFirst() {
        RuleSettingsScreen screen = (RuleSettingsScreen) screen();
        press("🖱 Drag & resize elements on screen");
        assertTrue(screen.isTseDragging());
        assertEquals(0, screen.method_25396().size());

        // The overlay "Sound!" at scale 2 is 72 x 18, centred at y 60.
        drag(427, 65, 200, 150);
        assertEquals(164, rule.overlayX, "held 36 px right of its left edge");
        assertEquals(145, rule.overlayY);
        drag(210, 150, 440, 150);
        assertEquals(-1, rule.overlayX, "with its centre within 15 px of the middle it snaps back to centred");

        // The close warning "Closing soon!" at scale 1.5, centred at y 100.
        wheel(427, 105, 1);
        assertEquals(1.6f, rule.closeWarnScale, 0.001f);
        wheel(427, 105, -2);
        assertEquals(1.4f, rule.closeWarnScale, 0.001f);

        holdKey(KeyEvent.VK_ESCAPE);
        assertFalse(screen.isTseDragging());
        assertSame(screen, screen());
        holdKey(KeyEvent.VK_ESCAPE);
        assertInstanceOf(SoundConfigScreen.class, screen());
    }

    @Test
    void backReturnsToTheConfiguration() {
        press("← Back");
        assertInstanceOf(SoundConfigScreen.class, screen());
    }
}
