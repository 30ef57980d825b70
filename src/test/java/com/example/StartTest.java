package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void keyOOpensTheConfigurationOfTheModLoadedFromFabricModJson() throws Exception {
        Game.start();
        Game.holdKey(KeyEvent.VK_O);

        SoundConfigScreen screen = assertInstanceOf(SoundConfigScreen.class, Game.screen());
        assertEquals("TSE Configuration", screen.method_25440().getString());
        for (String label : new String[]{"↩ Undo", "+ Category", "↺ Sounds", "💬 Chat", "Save & Exit", "📂 Folder", "⚙ Voidgloom Helper"})
            assertFalse(Game.widgets(label).isEmpty(), label);
    }
}
