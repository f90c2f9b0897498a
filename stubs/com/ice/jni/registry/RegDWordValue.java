/*
 * STAND-IN: part of the stand-in for the Windows registry through JNI (com.ice.jni.registry),
 * which no package registry serves. It holds its keys and values in memory; see Registry.
 */
package com.ice.jni.registry;

/**
 * A named registry value holding a 32-bit number (REG_DWORD).
 */
public class RegDWordValue extends RegistryValue {
	private final int data;

	public RegDWordValue(String name, int data) {
		super(name, Integer.toString(data));
		this.data = data;
	}

	public int getData() {
		return data;
	}
}
