package net.minecraft;

/**
 * Stand-in for the game's SoundEvents (class_3417): the one sound the mod plays.
 */
public class class_3417 {
    public static final class_3414 field_15051 = new class_3414("minecraft:entity.cat.ambient"); // ENTITY_CAT_AMBIENT
}
