// Stand-in for the game's log setup (Minecraft's log4j configuration writing logs/latest.log): what the game and
// the mods log (slf4j-simple writes it to standard error) also goes to <game dir>/logs/latest.log, new each start.
package net.minecraft.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GameLog {
    private static boolean started;

    private GameLog() {
    }

    public static synchronized void start(Path gameDir) {
        if (started) {
            return;
        }
        started = true;
        Path file = gameDir.resolve("logs").resolve("latest.log");
        OutputStream log;
        try {
            Files.createDirectories(file.getParent());
            // The earlier latest.log is overwritten; the game's own log setup first archives it as
            // a compressed dated file.
            log = Files.newOutputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not open " + file, e);
        }
        OutputStream console = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                console.write(b);
                log.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                console.write(b, off, len);
                log.write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                console.flush();
                log.flush();
            }
        }, true));
    }
}
