package net.minecraft;

/**
 * Stand-in for the game's SoundEvent (class_3414): a sound's id.
 */
public class class_3414 {
    final String id;

    class_3414(String id) { this.id = id; }
}
