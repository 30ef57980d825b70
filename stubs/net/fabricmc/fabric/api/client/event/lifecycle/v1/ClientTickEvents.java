/*
 * Listeners sit in a plain list called in order, not Fabric API's phase-aware EventFactory event.
 */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Stand-in for Fabric API's ClientTickEvents: END_CLIENT_TICK, fired at the end of each client
 * tick.
 */
public final class ClientTickEvents {
    private ClientTickEvents() {}

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>() {
        private final List<EndTick> listeners = new ArrayList<>();

        {
            invoker = client -> { for (EndTick listener : listeners) listener.onEndTick(client); };
        }

        @Override
        public void register(EndTick listener) { listeners.add(listener); }
    };

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
