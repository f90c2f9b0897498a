package com.garravik.module.util;

import java.util.List;
import java.util.Set;

/**
 * A map that holds a list of values for each key.
 */
public interface MultiMap<K, V> {

	/** Adds the value to the list of the key. */
	void put(K key, V value);

	/** Returns the values of the key, or an empty list when the key has none. */
	List<V> get(K key);

	/** Removes the key and returns its values, or null when it had none. */
	List<V> remove(K key);

	/**
	 * The keys that currently hold values; removing a key drops it.
	 */
	Set<K> keySet();
}
