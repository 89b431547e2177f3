// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event, written from the mod's calls.
package net.fabricmc.fabric.api.event;

/** Listeners of one kind; the invoker calls them all. */
public abstract class Event<T> {
    protected volatile T invoker;

    /** The object that calls every registered listener in registration order. */
    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
