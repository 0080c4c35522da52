/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
