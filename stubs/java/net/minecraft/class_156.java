// Stand-in for Minecraft 1.21.1's Util (class_156): the operating system (opening folders).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_156 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Util");

    private class_156() {
    }

    public static class_158 method_668() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        // Vanilla also reports Solaris for names containing solaris or sunos; those fall through
        // to UNKNOWN here.
        if (name.contains("win")) return class_158.WINDOWS;
        if (name.contains("mac")) return class_158.OSX;
        if (name.contains("linux") || name.contains("unix")) return class_158.LINUX;
        return class_158.UNKNOWN;
    }

    public enum class_158 {
        LINUX, WINDOWS, OSX, UNKNOWN;

        /** Opens a file or folder in the desktop's file browser; without a display it only logs. */
        public void method_60932(Path path) {
            String target = path.toAbsolutePath().toString();
            String[] command = switch (this) {
                case WINDOWS -> new String[] {"rundll32", "url.dll,FileProtocolHandler", target};
                case OSX -> new String[] {"open", target};
                default -> new String[] {"xdg-open", target};
            };
            // Vanilla launches the command without checking for a display.
            boolean desktop = this == WINDOWS || this == OSX
                    || System.getenv("DISPLAY") != null || System.getenv("WAYLAND_DISPLAY") != null;
            if (!desktop) {
                LOGGER.info("Open {} (no display: not launching a file browser)", target);
                return;
            }
            try {
                new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                LOGGER.info("Opened {} with {}", target, command[0]);
            } catch (IOException e) {
                LOGGER.warn("Could not open {}: {}", target, e.toString());
            }
        }
    }
}
