package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SoundConfigScreenTest {
    @BeforeEach
    void fresh() throws Exception { start(); }

    private static List<String> fieldTexts() { return fields().stream().map(f -> f.method_1882()).toList(); }

    @Test
    void categoriesAreAddedRenamedPinnedFirstCollapsedAndDeleted() {
        openConfig();
        press("+ Category");
        press("+ Category");
        type(fields().get(2), "Second");
        assertEquals(List.of("", "New Category", "Second"), fieldTexts());

        press("📌", 1);
        assertTrue(tse.config.categories.get(1).pinned);
        assertEquals(List.of("", "Second", "New Category"), fieldTexts());

        press("+ Rule", 0);
        assertEquals(1, tse.config.categories.get(1).rules.size());
        assertEquals(1, widgets("ON").size());
        press("▼", 0);
        assertTrue(tse.config.categories.get(1).collapsed);
        assertEquals(0, widgets("ON").size());

        press("X 🗑", 0);
        assertEquals(1, tse.config.categories.size());
        assertEquals("New Category", tse.config.categories.get(0).name);
    }

    @Test
    void soundRulesAreEditedInTheirRow() {
        openConfig();
        press("+ Category");
        press("+ Rule");
        press("+ Rule");
        List<ModConfig.SoundRule> rules = tse.config.categories.get(0).rules;
        ModConfig.SoundRule first = rules.get(0), second = rules.get(1);

        type(fields().get(2), "sword");
        type(fields().get(3), "dungeon");
        type(fields().get(4), "1a2");
        assertEquals("sword", first.itemKeyword);
        assertEquals("dungeon", first.locationKeyword);
        assertEquals(12, first.delaySeconds);
        type(fields().get(4), "");
        assertEquals(1, first.delaySeconds, "an empty field keeps the last number");

        press("ON", 0);
        press("SNK", 0);
        assertFalse(first.enabled);
        assertTrue(first.sneakOnly);
        assertEquals("OFF", widget("OFF", 0).method_25369().getString());

        press("📌", 2);
        assertTrue(second.pinned);
        assertEquals("item", fields().get(2).method_1882(), "the pinned rule comes first");
        press("🗑", 0);
        assertEquals(List.of(first), tse.config.categories.get(0).rules);
    }

    @Test
    void aKeyOrMouseButtonPressedOnTheDisplayBecomesTheKeybindAndEscCancels() {
        openConfig();
        press("+ Category");
        press("+ Rule");
        ModConfig.SoundRule rule = tse.config.categories.get(0).rules.get(0);

        press("RMB");
        assertEquals(1, widgets("[key...]").size());
        holdKey(KeyEvent.VK_A);
        assertEquals("KEY_65", rule.keybind);
        assertEquals(1, widgets("A").size());

        press("A");
        drag(700, 300, 700, 300); // the left button held for a tick on empty space
        assertEquals("LEFT_CLICK", rule.keybind);
        assertEquals(1, widgets("LMB").size());

        press("LMB");
        holdKey(KeyEvent.VK_ESCAPE);
        assertInstanceOf(SoundConfigScreen.class, screen(), "Esc cancels the capture, not the screen");
        assertEquals("LEFT_CLICK", rule.keybind);
        assertEquals(0, widgets("[key...]").size());
    }

    @Test
    void searchFiltersRowsAndTheWheelScrollsOneRowAtATime() {
        ModConfig.Category alpha = new ModConfig.Category("Alpha"), beta = new ModConfig.Category("Beta");
        for (int i = 0; i < 20; i++) alpha.rules.add(new ModConfig.SoundRule("i" + i, "loc", 5, true));
        ModConfig.SoundRule sword = new ModConfig.SoundRule("sword", "loc", 5, true);
        sword.keybind = "KEY_65";
        beta.rules.add(sword);
        tse.config.categories.addAll(List.of(alpha, beta));
        openConfig();

        assertTrue(drawnTexts().contains("▲▼ 1/23"));
        screen().method_25401(400, 200, 0, -1);
        assertTrue(drawnTexts().contains("▲▼ 2/23"));
        for (int i = 0; i < 30; i++) screen().method_25401(400, 200, 0, -1);
        assertTrue(drawnTexts().contains("▲▼ 10/23"), "stops at the last full page");
        screen().method_25401(400, 200, 0, 3);
        assertTrue(drawnTexts().contains("▲▼ 9/23"));

        type(fields().get(0), "BETA");
        assertEquals(List.of("BETA", "Beta"), fieldTexts(), "the name matches; its rule does not");
        type(fields().get(0), "sword");
        assertEquals(List.of("sword", "Beta", "sword", "loc", "5"), fieldTexts());
        type(fields().get(0), "key_65");
        assertEquals(List.of("key_65", "Beta", "sword", "loc", "5"), fieldTexts());
        type(fields().get(0), "nothing");
        assertEquals(List.of("nothing"), fieldTexts());
        assertTrue(drawnTexts().stream().noneMatch(t -> t.startsWith("▲▼")));
    }

    @Test
    void soundChoiceCyclesWithWrapAndItsFilterLimitsTheCycle() throws Exception {
        for (String name : new String[]{"a.wav", "b.ogg", "c.mp3", "notes.txt"}) new File(tse.SOUNDS_DIR, name).createNewFile();
        openConfig();
        press("↺ Sounds");
        assertEquals(List.of("Meow", "a.wav", "b.ogg", "c.mp3"), tse.availableSounds);
        press("+ Category");
        press("+ Rule");
        ModConfig.SoundRule rule = tse.config.categories.get(0).rules.get(0);

        press(">");
        assertEquals("a.wav", rule.soundFile);
        press("<");
        press("<");
        assertEquals("c.mp3", rule.soundFile);
        assertEquals(1, widgets("c").size());

        press("🔍");
        type(fields().get(5), "OGG");
        press("✕");
        press(">");
        assertEquals("b.ogg", rule.soundFile);
        press(">");
        assertEquals("b.ogg", rule.soundFile, "only one sound passes the filter");

        press("🔍");
        type(fields().get(5), "zzz");
        press("✕");
        press("<");
        assertEquals("b.ogg", rule.soundFile, "no sound passes: the sound stays");
    }

    @Test
    void playAndVolumeStepsOfTenWithinZeroAndTwoHundred() {
        openConfig();
        press("+ Category");
        press("+ Rule");
        ModConfig.SoundRule rule = tse.config.categories.get(0).rules.get(0);

        assertTrue(printed(() -> press("▶")).contains("minecraft:entity.cat.ambient volume 1.0"));
        for (int i = 0; i < 11; i++) press("+");
        assertEquals(200, rule.volume);
        assertEquals(0xFF6644, widget("200%", 0).method_25369().method_10866().method_10973().method_27716());
        for (int i = 0; i < 5; i++) press("-");
        assertEquals(0xFFDD44, widget("150%", 0).method_25369().method_10866().method_10973().method_27716());
        for (int i = 0; i < 16; i++) press("-");
        assertEquals(0, rule.volume);
        assertEquals(0x555555, widget("0%", 0).method_25369().method_10866().method_10973().method_27716());
        assertTrue(printed(() -> press("▶")).contains("volume 0.0"));
    }

    @Test
    void undoSaveAndLeaving() throws Exception {
        openConfig();
        press("↩ Undo");
        assertEquals(0, tse.config.categories.size(), "nothing to undo");
        press("+ Category");
        press("+ Category");
        press("↩ Undo");
        assertEquals(1, tse.config.categories.size());

        press("Save & Exit");
        assertNull(screen());
        File file = new File("config/tse.json");
        assertTrue(Files.readString(file.toPath()).contains("\"name\": \"New Category\""));

        openConfig();
        press("+ Category");
        holdKey(KeyEvent.VK_ESCAPE);
        assertNull(screen());
        assertEquals(1, Files.readString(file.toPath()).split("\"name\"").length - 1, "Esc does not save");
    }

    @Test
    void folderButtonOpensTheSoundsFolderInTheFileManager() throws Exception {
        File log = new File("explorer.log");
        log.delete();
        new File(tse.SOUNDS_DIR, "bell.ogg").createNewFile();
        openConfig();
        press("📂 Folder");
        assertTrue(waitFor(() -> log.exists() && log.length() > 0));
        String shown = Files.readString(log.toPath());
        assertTrue(shown.contains(tse.SOUNDS_DIR.getAbsolutePath()) && shown.contains("bell.ogg"), shown);
    }
}
