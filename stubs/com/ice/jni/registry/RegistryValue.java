/*
 * STAND-IN: part of the stand-in for the Windows registry through JNI (com.ice.jni.registry),
 * which no package registry serves. It holds its keys and values in memory; see Registry.
 */
package com.ice.jni.registry;

/**
 * A named registry value holding a string (REG_SZ).
 */
public class RegistryValue {
	private final String data;

	public RegistryValue(String name, String data) {
		this.data = data;
	}

	/** The data as a string, as RegistryKey.getStringValue returns it. */
	public String getStringData() {
		return data;
	}
}
