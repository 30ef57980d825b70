package net.minecraft;

/**
 * Stand-in for the game's SoundSystem (class_1140), for its PlayResult.
 */
public class class_1140 {
    // PlayResult
    public enum class_11518 { STARTED, STARTED_SILENTLY, NOT_STARTED }
}
