package net.minecraft;

/**
 * Stand-in for the game's SoundManager (class_1144): in place of the game's audio it prints each
 * sound it is given, with its volume and pitch.
 */
public class class_1144 {
    // play
    public class_1140.class_11518 method_4873(class_1113 sound) {
        class_1102 s = (class_1102) sound;
        System.out.println("[SoundManager] play " + s.sound.id + " volume " + s.volume + " pitch " + s.pitch);
        return class_1140.class_11518.STARTED;
    }
}
