package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

/**
 * Stand-in for the game's Window (class_1041): a real GLFW window of 854 x 480 with no
 * graphics API, at GUI scale 1, so that the screens can poll keys and the mouse.
 */
public class class_1041 {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private final long handle;

    public class_1041() {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: no X display (DISPLAY)?");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft 1.21.8", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open the window");
    }

    // getHandle, getScaleFactor, getScaledWidth, getScaledHeight
    public long method_4490() { return handle; }
    public int method_4495() { return 1; }
    public int method_4486() { return WIDTH / method_4495(); }
    public int method_4502() { return HEIGHT / method_4495(); }
}
