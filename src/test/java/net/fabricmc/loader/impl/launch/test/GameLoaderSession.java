// Test support for the Fabric Loader stand-in: a JUnit launcher session that boots the same Mixin
// setup and game class loader as the launcher (without starting the game) and makes it the thread's
// context class loader, so test classes (com.solroro...) load through it with the mixins applied.
package net.fabricmc.loader.impl.launch.test;

import net.fabricmc.loader.impl.launch.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class GameLoaderSession implements LauncherSessionListener {
    /**
     * The context loader found when the session opened; it is put back on close so the swap lasts
     * only for this JUnit session.
     */
    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(Launcher.bootstrap());
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        // Restores the loader only on the thread that closes the session, so the swap is undone
        // only when open and close run on the same thread.
        Thread.currentThread().setContextClassLoader(previous);
    }
}
