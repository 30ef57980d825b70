package net.minecraft;

/**
 * Stand-in for the game's SoundInstance (class_1113).
 */
public interface class_1113 {
}
