/*
 * Before each test, the game starts with an empty ding.wav in the sounds folder and opens the
 * Voidgloom Helper screen, keeping the live voidgloom settings in v. One test edits the sound,
 * volume and overlay controls, then checks the fields and the saved JSON. The other moves, snaps
 * and scales the overlay in drag mode, then checks that Escape leaves drag mode first and the
 * screen second, without writing the config file.
 */
package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoidgloomSettingsScreenTest {
    private ModConfig.VoidgloomSettings v;

    @BeforeEach
    void openVoidgloom() throws Exception {
        start();
        // Creating this empty file and refreshing gives the reminder list ding.wav beside Meow, so
        // < reaches ding.wav and > returns to Meow.
        new File(tse.SOUNDS_DIR, "ding.wav").createNewFile();
        tse.refreshAvailableSounds();
        openConfig();
        press("⚙ Voidgloom Helper");
        assertInstanceOf(VoidgloomSettingsScreen.class, screen());
        v = tse.config.voidgloom;
    }

    @Test
    void settingsAreEditedAndSaveAndBackSavesThem() throws Exception {
        press("Voidgloom Helper: OFF");
        assertTrue(v.enabled);
        press("<");
        assertEquals("ding.wav", v.reminderSound);
        press(">");
        assertEquals("Meow", v.reminderSound);
        for (int i = 0; i < 3; i++) press("-", 0);
        assertEquals(70, v.reminderVolume);
        // The sound manager stub prints the id and volume, so a volume of 70 shows as 0.7.
        assertTrue(printed(() -> press("▶")).contains("minecraft:entity.cat.ambient volume 0.7"));

        press("Overlay: ON");
        type(fields().get(0), "&dCrouch");
        press("Rainbow");
        press("Blink");
        for (int i = 0; i < 20; i++) press("-", 1);
        press("⊕ Centered");
        assertFalse(v.overlayEnabled);
        assertEquals("&dCrouch", v.overlayText);
        assertTrue(v.overlayRainbow && v.overlayBlink);
        assertEquals(0.5f, v.overlayScale);
        assertEquals(418, v.overlayX);

        press("Save & Back");
        assertInstanceOf(SoundConfigScreen.class, screen());
        assertTrue(Files.readString(new File("config/tse.json").toPath()).contains("\"overlayText\": \"&dCrouch\""));
    }

    @Test
    void dragModeMovesSnapsAndResizesTheOverlay() {
        VoidgloomSettingsScreen screen = (VoidgloomSettingsScreen) screen();
        press("🖱 Drag & resize overlay on screen");
        assertTrue(screen.isTseDragging());

        // "SNEAK!" at scale 2 is 72 x 18, centred at y 80.
        drag(427, 85, 600, 300);
        // The drag moves the text by (173, 215): the left edge goes from 427 - 36 = 391 to 564,
        // and the top goes from 80 to 295.
        assertEquals(564, v.overlayX);
        assertEquals(295, v.overlayY);
        // A move of -180 puts the left edge at 384 and the centre at 420, close to the screen
        // centre of 427, so X snaps to -1.
        drag(610, 300, 430, 300);
        assertEquals(-1, v.overlayX);

        // Two wheel notches raise the scale from 2 to 2.2, 0.1 each.
        wheel(427, 300, 2);
        assertEquals(2.2f, v.overlayScale, 0.001f);

        holdKey(KeyEvent.VK_ESCAPE);
        assertFalse(screen.isTseDragging());
        holdKey(KeyEvent.VK_ESCAPE);
        assertInstanceOf(SoundConfigScreen.class, screen());
        // The config file is absent because this test never presses Save & Back.
        assertFalse(new File("config/tse.json").exists(), "only Save & Back saves");
    }
}
