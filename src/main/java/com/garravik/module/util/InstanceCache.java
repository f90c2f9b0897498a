package com.garravik.module.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Interns instances: equal objects are replaced by the first one seen, so that they share one
 * instance.
 */
public class InstanceCache<T> {
	private final Map<T, T> instances = new HashMap<>();

	/** Returns the cached instance equal to the given one, caching the given one if none is. */
	public T intern(T instance) {
		// Entries are never removed, and interned objects must keep their equals and hashCode
		// unchanged.
		T cached = instances.putIfAbsent(instance, instance);
		return cached != null ? cached : instance;
	}
}
