package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatTriggerScreenTest {
    @BeforeEach
    void openChat() throws Exception {
        start();
        openConfig();
        press("💬 Chat");
    }

    @Test
    void chatRulesAreAddedEditedPinnedAndDeleted() {
        assertInstanceOf(ChatTriggerScreen.class, screen());
        press("+ Add Rule");
        press("+ Add Rule");
        ModConfig.ChatRule first = tse.config.chatRules.get(0), second = tse.config.chatRules.get(1);

        type(fields().get(1), "slayer quest");
        press("ON", 0);
        press("EX", 0);
        press("SYS", 0);
        assertEquals("slayer quest", first.messageKeyword);
        assertFalse(first.enabled);
        assertTrue(first.exactMatch);
        assertTrue(first.systemOnly);

        press("📌", 1);
        assertTrue(second.pinned);
        assertEquals("", fields().get(1).method_1882(), "the pinned rule comes first");
        press("🗑", 0);
        assertEquals(List.of(first), tse.config.chatRules);
    }

    @Test
    void searchAndWheelScrolling() throws Exception {
        for (int i = 0; i < 20; i++) {
            ModConfig.ChatRule rule = new ModConfig.ChatRule();
            rule.messageKeyword = "k" + i;
            tse.config.chatRules.add(rule);
        }
        tse.config.chatRules.get(7).soundFile = "horn.ogg";
        press("↺ Sounds");

        assertTrue(drawnTexts().contains("▲▼ 1/20"));
        for (int i = 0; i < 9; i++) screen().method_25401(400, 200, 0, -1);
        assertTrue(drawnTexts().contains("▲▼ 6/20"), "stops at the last full page");
        screen().method_25401(400, 200, 0, 1);
        assertTrue(drawnTexts().contains("▲▼ 5/20"));

        type(fields().get(0), "K1");
        assertEquals(12, fields().size(), "k1 and k10..k19");
        type(fields().get(0), "horn");
        assertEquals(List.of("horn", "k7"), fields().stream().map(f -> f.method_1882()).toList());
        type(fields().get(0), "nothing");
        assertEquals(1, fields().size());
    }

    @Test
    void soundChoicePlayVolumeUndoAndSave() throws Exception {
        for (String name : new String[]{"a.wav", "b.ogg"}) new File(tse.SOUNDS_DIR, name).createNewFile();
        press("↺ Sounds");
        press("+ Add Rule");
        ModConfig.ChatRule rule = tse.config.chatRules.get(0);

        press("<");
        assertEquals("b.ogg", rule.soundFile);
        press(">");
        assertEquals("Meow", rule.soundFile);
        press("🔍");
        type(fields().get(2), "wav");
        press("✕");
        press(">");
        assertEquals("a.wav", rule.soundFile);
        press("🔍");
        type(fields().get(2), "zzz");
        press("✕");
        press(">");
        assertEquals("a.wav", rule.soundFile, "no sound passes: the sound stays");

        rule.soundFile = "Meow";
        for (int i = 0; i < 11; i++) press("+");
        assertEquals(200, tse.config.chatRules.get(0).volume);
        assertTrue(printed(() -> press("▶")).contains("minecraft:entity.cat.ambient volume 2.0"));
        press("-");
        press("↩ Undo");
        assertEquals(200, tse.config.chatRules.get(0).volume);

        press("Save & Back");
        assertInstanceOf(SoundConfigScreen.class, screen());
        assertTrue(Files.readString(new File("config/tse.json").toPath()).contains("\"volume\": 200"));
    }

    @Test
    void soundsFolderButtonOpensTheFolderInTheFileManager() throws Exception {
        File log = new File("explorer.log");
        log.delete();
        press("📂 Sounds Folder");
        assertTrue(waitFor(() -> log.exists() && log.length() > 0));
        assertTrue(Files.readString(log.toPath()).contains(tse.SOUNDS_DIR.getAbsolutePath()));
    }
}
