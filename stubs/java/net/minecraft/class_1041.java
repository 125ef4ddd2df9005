// Stand-in for Minecraft 1.21.1's Window (class_1041): the GLFW window (no GL context) and its sizes, scaled by
// the automatic GUI scale. A headless window has a dummy handle and makes no GLFW call.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public final class class_1041 {
    /**
     * The handle of a headless window. Not 0: LWJGL rejects a 0 handle before calling GLFW, while GLFW itself,
     * never initialized, answers any call on this handle with RELEASE / nothing.
     */
    public static final long HEADLESS_HANDLE = 1L;

    private final boolean headless;
    private final long handle;
    private int width;
    private int height;
    private int scaleFactor;
    private int scaledWidth;
    private int scaledHeight;
    private Runnable resizeListener = () -> { };

    public class_1041(int width, int height, String title, boolean headless) {
        this.headless = headless;
        this.width = width;
        this.height = height;
        if (headless) {
            handle = HEADLESS_HANDLE;
        } else {
            GLFWErrorCallback.createPrint(System.err).set();
            if (!GLFW.glfwInit()) {
                throw new IllegalStateException("GLFW could not start (no display? run under Xvfb)");
            }
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
            if (handle == 0L) {
                throw new IllegalStateException("GLFW could not create the window");
            }
            int[] w = new int[1];
            int[] h = new int[1];
            GLFW.glfwGetFramebufferSize(handle, w, h);
            this.width = Math.max(1, w[0]);
            this.height = Math.max(1, h[0]);
            GLFW.glfwSetFramebufferSizeCallback(handle, (window, fw, fh) -> onResize(fw, fh));
        }
        updateScale();
    }

    public boolean isHeadless() {
        return headless;
    }

    public void setResizeListener(Runnable listener) {
        this.resizeListener = listener;
    }

    /** New framebuffer size (a GLFW callback; tests may call it on a headless window). */
    public void onResize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        this.width = width;
        this.height = height;
        updateScale();
        resizeListener.run();
    }

    /** The largest scale that leaves at least 320x240 scaled pixels. */
    private void updateScale() {
        // Always the automatic scale here; Minecraft stops at the GUI Scale option when one is set
        // and makes odd scales even when the Unicode font is forced.
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        scaleFactor = scale;
        scaledWidth = (width + scale - 1) / scale;
        scaledHeight = (height + scale - 1) / scale;
    }

    public void pollEvents() {
        if (!headless) {
            GLFW.glfwPollEvents();
        }
    }

    public boolean shouldClose() {
        return !headless && GLFW.glfwWindowShouldClose(handle);
    }

    public void close() {
        if (!headless) {
            GLFW.glfwDestroyWindow(handle);
            GLFW.glfwTerminate();
        }
    }

    /** getHandle */
    public long method_4490() {
        return handle;
    }

    /** getWidth (framebuffer) */
    public int method_4480() {
        return width;
    }

    /** getHeight (framebuffer) */
    public int method_4507() {
        return height;
    }

    /** getScaledWidth */
    public int method_4486() {
        return scaledWidth;
    }

    /** getScaledHeight */
    public int method_4502() {
        return scaledHeight;
    }

    public int getScaleFactor() {
        return scaleFactor;
    }
}
