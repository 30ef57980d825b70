/*
 * Copies an MP3, an OGG and a WAV copy of one sound into the mod's sounds folder and plays each
 * through a rule's ▶ button. Each play must print nothing and write audio bytes to played.raw.
 * Then the WAV is deleted, and the next play must print a failure message rather than throw.
 */
package com.example;

import static com.example.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SoundFilesTest {
    @Test
    void wavOggAndMp3FromTheSoundsFolderReachTheSoundDevice() throws Exception {
        start();
        for (String name : new String[]{"beep.mp3", "beep.ogg", "beep.wav"})
            Files.copy(Path.of("../test-classes/sounds", name), new File(tse.SOUNDS_DIR, name).toPath());
        openConfig();
        press("↺ Sounds");
        press("+ Category");
        press("+ Rule");

        File device = new File("played.raw");
        for (String name : new String[]{"beep.mp3", "beep.ogg", "beep.wav"}) {
            // Each > steps the rule's sound to the next file, and the assert expects the order
            // mp3, ogg, wav.
            press(">");
            assertEquals(name, tse.config.categories.get(0).rules.get(0).soundFile);
            // Deleting first means the length check counts only the bytes from this play.
            device.delete();
            String printed = printed(() -> press("▶"));
            assertEquals("", printed);
            // 0.1 s of 16 kHz mono 16-bit samples
            assertTrue(waitFor(() -> device.length() >= 3200), name + " played " + device.length() + " bytes");
        }

        new File(tse.SOUNDS_DIR, "beep.wav").delete();
        String printed = printed(() -> press("▶"));
        assertTrue(printed.contains("Could not play beep.wav"), "a missing file is reported, not thrown: " + printed);
    }
}
