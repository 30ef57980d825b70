package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Stand-in for the game's MinecraftClient (class_310): the window, the open screen, the sound
 * manager and the tick. No world is loaded.
 */
public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;                         // currentScreen
    public final class_327 field_1772 = new class_327(); // textRenderer
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();

    public class_310() { instance = this; }

    // getInstance
    public static class_310 method_1551() { return instance; }

    // setScreen: null goes back to the game
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    // getWindow, getSoundManager
    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }

    // tick: the screen's tick, then Fabric's END_CLIENT_TICK
    public void method_1574() {
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
