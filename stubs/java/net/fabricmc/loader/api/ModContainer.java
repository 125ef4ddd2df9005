// Stand-in for Fabric Loader's ModContainer: a loaded mod, giving its metadata.
package net.fabricmc.loader.api;

public interface ModContainer {
    ModMetadata getMetadata();
}
