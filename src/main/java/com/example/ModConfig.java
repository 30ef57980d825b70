package com.example;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings the screens edit, saved as JSON by tse.saveConfig(). An X of -1 means centred on
 * the screen; colours are ARGB.
 */
public class ModConfig {
    public List<Category> categories = new ArrayList<>();
    public List<ChatRule> chatRules = new ArrayList<>();
    public VoidgloomSettings voidgloom = new VoidgloomSettings();

    public static class Category {
        public String name;
        public boolean pinned;
        public boolean collapsed;
        public List<SoundRule> rules = new ArrayList<>();

        public Category(String name) { this.name = name; }
    }

    public static class SoundRule {
        public String itemKeyword;
        public String locationKeyword;
        public int delaySeconds;
        public boolean enabled;
        public boolean pinned;
        // "LEFT_CLICK", "RIGHT_CLICK", "MIDDLE_CLICK" or "KEY_" + GLFW key code
        public String keybind = "RIGHT_CLICK";
        public boolean sneakOnly;
        // "Meow" (the game's cat sound) or a file name in tse.SOUNDS_DIR
        public String soundFile = "Meow";
        public int volume = 100; // percent, 0..200

        // Shown when the sound plays
        public boolean overlayEnabled = true;
        public String overlayText = "&a&lSound!";
        public boolean overlayRainbow;
        public float overlayScale = 2.0f;
        public int overlayDurationMs = 2000;
        public int overlayX = -1;
        public int overlayY = 60;
        public int overlayColor = 0xFFFFFFFF;

        // Shown closeWarnSecondsBeforeEnd seconds before the sound plays
        public boolean closeWarnEnabled;
        public String closeWarnText = "&cClosing soon!";
        public boolean closeWarnRainbow;
        public boolean closeWarnBlink;
        public float closeWarnScale = 1.5f;
        public int closeWarnSecondsBeforeEnd = 3;
        public int closeWarnX = -1;
        public int closeWarnY = 100;
        public int closeWarnColor = 0xFFFF5555;

        public SoundRule(String itemKeyword, String locationKeyword, int delaySeconds, boolean enabled) {
            this.itemKeyword = itemKeyword;
            this.locationKeyword = locationKeyword;
            this.delaySeconds = delaySeconds;
            this.enabled = enabled;
        }
    }

    public static class ChatRule {
        public boolean pinned;
        public boolean enabled = true;
        public String messageKeyword = "";
        public boolean exactMatch;
        public boolean systemOnly; // server/system messages only, not player chat
        public String soundFile = "Meow";
        public int volume = 100;
    }

    public static class VoidgloomSettings {
        public boolean enabled;
        public String reminderSound = "Meow";
        public int reminderVolume = 100;

        // Sneak reminder, shown while not sneaking
        public boolean overlayEnabled = true;
        public String overlayText = "&d&lSNEAK!";
        public boolean overlayRainbow;
        public boolean overlayBlink;
        public float overlayScale = 2.0f;
        public int overlayX = -1;
        public int overlayY = 80;
        public int overlayColor = 0xFFFFFFFF;
    }
}
