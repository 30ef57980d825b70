package com.example;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;

/**
 * The game started once per test JVM as the launcher starts it, and a player's ways of using it.
 */
final class Game {
    static class_310 client;
    static Robot robot;

    private Game() {}

    /**
     * Starts the game and the mod if not yet started, with a fresh config and no screen open.
     */
    static class_310 start() throws Exception {
        if (client == null) {
            wipe(new File("config"));
            client = Main.start();
            robot = new Robot();
            robot.setAutoDelay(40);
        }
        client.method_1507(null);
        wipe(new File("config"));
        tse.SOUNDS_DIR.mkdirs();
        while (tse.undo()) { }
        tse.config = new ModConfig();
        tse.refreshAvailableSounds();
        return client;
    }

    static void wipe(File dir) throws Exception {
        if (!dir.exists()) return;
        try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    static void tick() { Main.frame(client); }

    /**
     * Opens the configuration as a player does, with the O key.
     */
    static SoundConfigScreen openConfig() {
        holdKey(KeyEvent.VK_O);
        return (SoundConfigScreen) screen();
    }

    /**
     * The texts the open screen draws in one frame.
     */
    static List<String> drawnTexts() {
        List<String> texts = new ArrayList<>();
        class_332 context = new class_332(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public void method_25303(class_327 renderer, String text, int x, int y, int color) {
                texts.add(text);
            }
        };
        screen().method_25394(context, 0, 0, 0);
        return texts;
    }

    /**
     * What the action printed to standard output and standard error.
     */
    static String printed(Runnable action) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try { action.run(); } finally { System.setOut(out); System.setErr(err); }
        return buffer.toString();
    }

    /**
     * Drags with the real mouse on the display from one point to another, a tick at each step.
     */
    static void drag(int fromX, int fromY, int toX, int toY) {
        moveMouse(fromX, fromY);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        tick();
        moveMouse(toX, toY);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        tick();
    }

    /**
     * Turns the real mouse wheel on the display: positive clicks scroll up.
     */
    static void wheel(int x, int y, int clicks) {
        moveMouse(x, y);
        robot.mouseWheel(-clicks);
        tick();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        return condition.getAsBoolean();
    }

    static class_437 screen() { return client.field_1755; }

    /**
     * The widgets on screen whose label is the given text, top to bottom.
     */
    static List<class_339> widgets(String label) {
        return screen().method_25396().stream()
                .filter(e -> e instanceof class_339 w && w.method_25369().getString().equals(label))
                .map(e -> (class_339) e).toList();
    }

    static class_339 widget(String label, int index) { return widgets(label).get(index); }

    /**
     * Left-clicks the widget at its centre, through the screen's own input handling.
     */
    static void press(class_339 widget) {
        screen().method_25402(widget.method_46426() + widget.method_25368() / 2.0,
                widget.method_46427() + widget.method_25364() / 2.0, 0);
    }

    static void press(String label) { press(widget(label, 0)); }

    static void press(String label, int index) { press(widget(label, index)); }

    static List<class_342> fields() {
        return screen().method_25396().stream().filter(e -> e instanceof class_342).map(e -> (class_342) e).toList();
    }

    /**
     * Clicks the text field, clears it with Backspace and types the text, key by key.
     */
    static void type(class_342 field, String text) {
        press(field);
        while (!((class_342) screen().method_25399()).method_1882().isEmpty())
            screen().method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
    }

    /**
     * Holds a real key (java.awt.event.KeyEvent code) on the display for one tick, then lets go.
     */
    static void holdKey(int keyCode) {
        robot.keyPress(keyCode);
        tick();
        robot.keyRelease(keyCode);
        tick();
    }

    /**
     * Moves the real pointer to screen coordinates of the game window.
     */
    static void moveMouse(int x, int y) {
        int[] wx = new int[1], wy = new int[1];
        GLFW.glfwGetWindowPos(client.method_22683().method_4490(), wx, wy);
        robot.mouseMove(wx[0] + x, wy[0] + y);
        tick();
    }
}
