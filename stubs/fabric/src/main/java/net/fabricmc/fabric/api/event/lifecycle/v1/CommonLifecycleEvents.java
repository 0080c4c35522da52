/* Stand-in of Fabric Loader / Fabric API (named in README.md): only what the mod and the stand-in starts call. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;

public final class CommonLifecycleEvents {
    public static final Event<TagsLoaded> TAGS_LOADED = new Event<>();

    private CommonLifecycleEvents() {}

    public interface TagsLoaded {
        /** The stand-in has no registry access to hand on: registries is null. */
        void onTagsLoaded(Object registries, boolean client);
    }
}
