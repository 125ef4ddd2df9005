// Stand-in for Fabric Loader's ModMetadata: a mod's id and version from its fabric.mod.json.
package net.fabricmc.loader.api;

public interface ModMetadata {
    String getId();

    Version getVersion();
}
