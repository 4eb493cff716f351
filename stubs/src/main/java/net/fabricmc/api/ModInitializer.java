// Stand-in for Fabric Loader: a mod's common entry point, listed under "main" in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
