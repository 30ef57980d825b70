package net.minecraft;

/**
 * Stand-in for the game's Selectable (class_6379): marks a widget that a screen holds.
 */
public interface class_6379 {
}
