package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Atlassian's EventPublisher: delivers an event to each
 * registered object's @EventListener methods whose parameter accepts it.
 */
public class EventPublisher {

	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	public void register(Object listener) {
		listeners.add(listener);
	}

	public void publish(Object event) {
		for (Object listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (IllegalAccessException | InvocationTargetException ex) {
						// Rethrows listener failures; Atlassian Events logs them instead.
						throw new IllegalStateException("Listener failed on " + event, ex);
					}
				}
			}
		}
	}

}
