// Stand-in for Fabric Loader's ClientModInitializer: a mod's "client" entrypoint, run by the game at start.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
