/*
 * STAND-IN: part of the stand-in for the Windows registry through JNI (com.ice.jni.registry),
 * which no package registry serves. It holds its keys and values in memory; see Registry.
 */
package com.ice.jni.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A registry key: named subkeys and values, names compared without regard to case, as in the
 * Windows registry. Paths separate subkeys with a backslash.
 */
public class RegistryKey {
	private final String name;
	private final Map<String, RegistryKey> subKeys = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, RegistryValue> values = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	RegistryKey(String name) {
		this.name = name;
	}

	/** Opens the subkey at the path for reading. */
	public RegistryKey openSubKey(String path) throws NoSuchKeyException {
		return openSubKey(path, 1);
	}

	/**
	 * Opens the subkey at the path; the access mode is not checked, as this registry is not
	 * shared.
	 */
	public RegistryKey openSubKey(String path, int access) throws NoSuchKeyException {
		RegistryKey key = this;
		for (String part : path.split("\\\\")) {
			RegistryKey sub = key.subKeys.get(part);
			if (sub == null) {
				throw new NoSuchKeyException(name + "\\" + path);
			}
			key = sub;
		}
		return key;
	}

	public RegistryValue getValue(String valueName) throws NoSuchValueException {
		RegistryValue value = values.get(valueName);
		if (value == null) {
			throw new NoSuchValueException(name + "\\" + valueName);
		}
		return value;
	}

	/** The data of the value as a string. */
	public String getStringValue(String valueName) throws NoSuchValueException {
		return getValue(valueName).getStringData();
	}
}
