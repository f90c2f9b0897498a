/*
 * STAND-IN: part of the stand-in for the Windows registry through JNI (com.ice.jni.registry),
 * which no package registry serves. It holds its keys and values in memory; see Registry.
 */
package com.ice.jni.registry;

/**
 * A failed registry operation.
 */
public class RegistryException extends Exception {
	private static final long serialVersionUID = 1L;

	public RegistryException(String message) {
		super(message);
	}
}
