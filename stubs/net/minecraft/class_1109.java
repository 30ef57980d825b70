package net.minecraft;

/**
 * Stand-in for the game's PositionedSoundInstance (class_1109): the "master" sounds that play
 * without a position.
 */
public class class_1109 extends class_1102 {
    private class_1109(class_3414 sound, float volume, float pitch) { super(sound, volume, pitch); }

    // master(sound, pitch): the game's default volume 0.25
    public static class_1109 method_4758(class_3414 sound, float pitch) { return method_4757(sound, pitch, 0.25f); }

    // master(sound, pitch, volume)
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
