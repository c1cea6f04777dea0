/*
 * Stand-in for Forge's EventBus: when a listener throws, post hands it to handleException, which
 * reports it in the bus's own words, and rethrows it.
 */
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.IEventListener;

public class EventBus implements IEventBus {
    private final IEventListener[] listeners;

    public EventBus(IEventListener... listeners) {
        this.listeners = listeners;
    }

    public void post(Event event) {
        for (int index = 0; index < listeners.length; index++) {
            try {
                listeners[index].invoke(event);
            } catch (Throwable throwable) {
                handleException(this, event, listeners, index, throwable);
                throw throwable;
            }
        }
    }

    public void handleException(IEventBus bus, Event event, IEventListener[] listeners, int index, Throwable throwable) {
        System.err.println("EventBus: exception caught during firing event " + event + ": " + throwable);
    }
}
