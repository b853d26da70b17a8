// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus, not on the registries): the members
// the app calls. Nothing in the project subscribes, so a posted event reaches no one.
package org.simple.eventbus;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * This stub drops the event, unlike AndroidEventBus, which delivers it to registered
     * subscribers whose tag matches.
     */
    public void post(Object event, String tag) {
    }
}
