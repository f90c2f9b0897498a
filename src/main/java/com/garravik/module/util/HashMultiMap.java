package com.garravik.module.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A MultiMap backed by a HashMap; the values of each key keep their insertion order.
 */
public class HashMultiMap<K, V> implements MultiMap<K, V> {
	private final Map<K, List<V>> map = new HashMap<>();

	@Override
	public void put(K key, V value) {
		// A key's list is created when its first value is added.
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	@Override
	public List<V> get(K key) {
		List<V> values = map.get(key);
		// A present key returns its live list. A missing key returns an immutable empty list, so
		// adding to that throws.
		return values != null ? values : Collections.emptyList();
	}

	@Override
	public List<V> remove(K key) {
		return map.remove(key);
	}

	@Override
	public Set<K> keySet() {
		return map.keySet();
	}
}
