package net.minecraft;

/**
 * Stand-in for the game's AbstractSoundInstance (class_1102): a sound with its volume and pitch.
 */
public abstract class class_1102 implements class_1113 {
    final class_3414 sound;
    final float volume;
    final float pitch;

    protected class_1102(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }
}
