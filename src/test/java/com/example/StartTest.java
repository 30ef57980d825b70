/*
 * Starts the game through Game and checks that key O opens the mod's configuration screen with its
 * title and buttons. It also checks that a category named and saved on that screen is read back
 * when the mods load again.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.event.KeyEvent;

import net.minecraft.client.main.Main;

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

    @Test
    void aSavedConfigComesBackAtTheNextStart() throws Exception {
        Game.start();
        Game.openConfig();
        Game.press("+ Category");
        Game.type(Game.fields().get(1), "Kept");
        Game.press("Save & Exit");

        // Replacing the config first means the later assert proves the name came back from the
        // saved file, not from memory.
        tse.config = new ModConfig();
        Main.loadMods();
        assertEquals("Kept", tse.config.categories.get(0).name);
    }
}
