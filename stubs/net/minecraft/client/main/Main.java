/*
 * Ticking and drawing share one 50 ms loop here, whereas the game ticks 20 times a second but
 * draws frames separately, as often as it can.
 */
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's launcher and Fabric Loader: creates the client, runs each client
 * entrypoint named in fabric.mod.json, then ticks 20 times a second until the window closes.
 * Input goes to the open screen, or to the key bindings when none is open; F2 saves the last
 * frame to screenshots/.
 */
public class Main {
    private static BufferedImage lastFrame;

    public static void main(String[] args) throws Exception {
        class_310 client = start();
        long window = client.method_22683().method_4490();
        while (!GLFW.glfwWindowShouldClose(window)) {
            long next = System.currentTimeMillis() + 50;
            frame(client);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        GLFW.glfwTerminate();
        System.exit(0);
    }

    /**
     * Opens the client's window, passes its input on, and loads the mods.
     */
    public static class_310 start() throws Exception {
        class_310 client = new class_310();
        long window = client.method_22683().method_4490();
        GLFW.glfwSetKeyCallback(window, (w, key, scanCode, action, modifiers) -> {
            if (action == GLFW.GLFW_RELEASE) return;
            class_437 screen = client.field_1755;
            if (key == GLFW.GLFW_KEY_F2) { if (action == GLFW.GLFW_PRESS) saveScreenshot(); }
            else if (screen != null) screen.method_25404(key, scanCode, modifiers);
            else if (action == GLFW.GLFW_PRESS) class_304.onKeyPressed(key);
        });
        GLFW.glfwSetCharCallback(window, (w, codePoint) -> {
            for (char c : Character.toChars(codePoint))
                if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, modifiers) -> {
            double[] pos = cursor(client);
            if (action == GLFW.GLFW_PRESS && client.field_1755 != null)
                client.field_1755.method_25402(pos[0], pos[1], button);
        });
        GLFW.glfwSetScrollCallback(window, (w, horizontal, vertical) -> {
            double[] pos = cursor(client);
            if (client.field_1755 != null) client.field_1755.method_25401(pos[0], pos[1], horizontal, vertical);
        });
        loadMods();
        return client;
    }

    /**
     * Runs onInitializeClient() of each "client" entrypoint in every fabric.mod.json on the
     * classpath, as Fabric Loader does.
     */
    public static void loadMods() throws Exception {
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            System.out.println("Loading mod " + mod.get("id").getAsString());
            // Each entry must be a plain class-name string with a no-argument constructor, and a
            // mod without client entrypoints fails here; Fabric Loader also accepts object entries
            // with an adapter, method references, and mods that declare no entrypoints.
            for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Object entrypoint = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    /**
     * One tick: takes the window's events, ticks the client and draws the screen.
     */
    public static void frame(class_310 client) {
        GLFW.glfwPollEvents();
        client.method_1574();
        BufferedImage image = new BufferedImage(client.method_22683().method_4486(), client.method_22683().method_4502(), BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, image.getWidth(), image.getHeight(), 0xFF000000);
        double[] pos = cursor(client);
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) pos[0], (int) pos[1], 0);
        lastFrame = image;
    }

    private static double[] cursor(class_310 client) {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(client.method_22683().method_4490(), x, y);
        int scale = client.method_22683().method_4495();
        return new double[]{x[0] / scale, y[0] / scale};
    }

    private static void saveScreenshot() {
        if (lastFrame == null) return;
        // A second screenshot taken within the same second overwrites the first, whereas the game
        // adds a numeric suffix to keep both.
        File file = new File("screenshots", new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(lastFrame, "png", file);
            System.out.println("Saved screenshot as " + file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
