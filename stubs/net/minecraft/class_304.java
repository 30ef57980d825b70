package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's KeyBinding (class_304): counts the presses of its key.
 */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    // wasPressed: true once for each press
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /**
     * A key pressed while no screen is open, counted for each binding of that key.
     */
    public static void onKeyPressed(int code) {
        for (class_304 binding : ALL) if (binding.code == code) binding.timesPressed++;
    }
}
