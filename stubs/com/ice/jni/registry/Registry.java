/*
 * STAND-IN: this replaces the Windows registry through JNI (com.ice.jni.registry), which no
 * package registry serves. It is a small working registry that holds its keys and values in
 * memory. It stays empty, as nothing in the program writes to the registry: opening a key or a
 * value fails with NoSuchKeyException or NoSuchValueException, as on a machine without those
 * settings.
 */
package com.ice.jni.registry;

/**
 * The registry's root keys.
 */
public final class Registry {
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");

	private Registry() {
	}
}
