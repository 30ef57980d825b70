package com.example;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Stub screen that immediately returns to its parent screen.
 */
public class HudSettingsScreen extends class_437 {
    private final class_437 parent;

    public HudSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("HUD Settings"));
        this.parent = parent;
    }

    /**
     * Always reports no dragging.
     */
    public boolean isTseDragging() { return false; }

    @Override
    protected void method_25426() {
        // Go straight back to the parent screen
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }
}
