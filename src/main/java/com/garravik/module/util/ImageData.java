package com.garravik.module.util;

/**
 * An image held in memory: its name (first) and its encoded bytes (second).
 */
public class ImageData extends Pair<String, byte[]> {

	private ImageData(String name, byte[] data) {
		// The byte array is kept as given.
		super(name, data);
	}

	public static ImageData create(String name, byte[] data) {
		return new ImageData(name, data);
	}
}
