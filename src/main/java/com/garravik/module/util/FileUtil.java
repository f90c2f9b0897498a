package com.garravik.module.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static file helpers: path strings, file names, copy, move, delete, the session temp directory.
 * The path-string helpers all give the absolute path of the file.
 */
public final class FileUtil {
	private static final Logger log = LoggerFactory.getLogger(FileUtil.class);

	/** The session temp directory; null until setTempDir is called. */
	private static volatile File tempDir;

	private FileUtil() {
	}

	// ---- path strings

	/** The absolute path, or null for no file (e.g. the backup root before any backup list exists). */
	public static String absolutePath(File file) {
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * These aliases all return absolutePath, so a null file gives null.
	 */
	public static String getAbsolutePath(File file) {
		return absolutePath(file);
	}

	public static String getPath(File file) {
		return absolutePath(file);
	}

	public static String pathOf(File file) {
		return absolutePath(file);
	}

	public static String pathString(File file) {
		return absolutePath(file);
	}

	public static String getPathString(File file) {
		return absolutePath(file);
	}

	public static String toPathString(File file) {
		return absolutePath(file);
	}

	public static String getFilePath(File file) {
		return absolutePath(file);
	}

	public static String toPath(File file) {
		return absolutePath(file);
	}

	/** The path as shown to the user in messages. */
	public static String getDisplayPath(File file) {
		return absolutePath(file);
	}

	public static String toDisplayPath(File file) {
		return getDisplayPath(file);
	}

	/** The name of the file as shown to the user in messages. */
	public static String displayName(File file) {
		return file.getName();
	}

	/** The absolute path with any double quote escaped, for use inside a quoted command. */
	public static String quotePath(File file) {
		// Each double quote becomes backslash-quote, e.g. a"b gives a\"b.
		return absolutePath(file).replace("\"", "\\\"");
	}

	/** The canonical path, or the absolute path where it cannot be resolved. */
	public static String getCanonicalPath(File file) {
		return canonicalFile(file).getPath();
	}

	/**
	 * The path of file relative to root, with '/' separators, both resolved to canonical form.
	 */
	public static String relativePath(File root, File file) throws IOException {
		// Both sides are canonicalized so links and ".." segments give a consistent result. A file
		// outside root gives a path starting with "../".
		Path base = root.getCanonicalFile().toPath();
		Path target = file.getCanonicalFile().toPath();
		// Separators are '/' on every OS, e.g. sub/model.slx on Windows too.
		return base.relativize(target).toString().replace(File.separatorChar, '/');
	}

	// ---- files

	/**
	 * The canonical form of the file, or its absolute form where that cannot be resolved; null for
	 * null.
	 */
	public static File canonicalFile(File file) {
		if (file == null) {
			return null;
		}
		try {
			// A path that cannot be resolved is logged and degraded to its absolute form rather
			// than thrown.
			return file.getCanonicalFile();
		} catch (IOException e) {
			log.warn("Unable to resolve canonical path of " + file + "; using the absolute path", e);
			return file.getAbsoluteFile();
		}
	}

	public static File canonicalize(File file) {
		return canonicalFile(file);
	}

	public static File toCanonicalFile(File file) {
		return canonicalFile(file);
	}

	/** The absolute file with "." and ".." segments removed. */
	public static File normalize(File file) {
		// Unlike canonicalFile, this is purely textual: links are not followed and the file need
		// not exist.
		return file.toPath().toAbsolutePath().normalize().toFile();
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	// ---- file names

	/** The extension of the file name without the dot, or "" if it has none. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot from starting an extension: ".project" gives "", and
		// "a.b.slx" gives "slx".
		return dot > 0 ? name.substring(dot + 1) : "";
	}

	/** The file name without its last extension. */
	public static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// "a.b.slx" gives "a.b"; ".project" and "readme" are returned unchanged.
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	public static String getBaseName(String fileName) {
		return removeExtension(fileName);
	}

	/** The file name reduced to the model name it stands for (the name without extension). */
	public static String normalizeFileName(String fileName) {
		return removeExtension(fileName);
	}

	/** The last segment of a model path ('/' or '\' separated), as stored in a peer review file. */
	public static String toEmfName(String path) {
		if (path == null) {
			return null;
		}
		// Whichever separator comes last wins, so "a/b\c.slx" gives "c.slx". With no separator the
		// index is -1 and the whole path is kept.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	// ---- reading

	/** Reads the whole file as UTF-8 text. */
	public static String readText(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// Decoded as UTF-8 whatever the platform default charset is.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Reads the whole file; a read failure is thrown as UncheckedIOException. */
	public static byte[] readBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// Unchecked, so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** Unpacks a zip archive held in memory into a map from entry name to content. */
	public static Map<String, byte[]> unzip(byte[] data) throws IOException {
		// Insertion order keeps the entries in archive order.
		Map<String, byte[]> entries = new LinkedHashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (!entry.isDirectory()) {
					// readAllBytes on a ZipInputStream stops at the end of the current entry. A
					// repeated entry name replaces the earlier content, and directory entries are
					// skipped.
					entries.put(entry.getName(), zip.readAllBytes());
				}
			}
		}
		return entries;
	}

	// ---- copy, move, delete

	/** Copies the file with its attributes, replacing the destination. */
	public static void copyFile(File source, File destination) throws IOException {
		// COPY_ATTRIBUTES carries over attributes such as the last-modified time.
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES);
	}

	/** Moves the file, replacing the destination. */
	public static void moveFile(File source, File destination) throws IOException {
		Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes the file, or the directory with everything in it. A missing file is no error.
	 *
	 * @param force also delete read-only files, clearing their read-only flag first
	 * @throws FileDeleteException naming the first file that could not be deleted
	 */
	public static void delete(File file, boolean force) throws FileDeleteException {
		// listFiles is null for a plain or missing file. A symbolic link to a directory is deleted
		// as a link, and its target's contents are left alone.
		File[] children = file.listFiles();
		if (children != null && !Files.isSymbolicLink(file.toPath())) {
			for (File child : children) {
				// Children go first because a non-empty directory cannot be deleted.
				delete(child, force);
			}
		}
		// A failed delete is an error only if the file still exists, so a missing file passes.
		// With force, the file is made writable and deleted once more.
		if (!file.delete() && file.exists() && !(force && file.setWritable(true) && file.delete())) {
			throw new FileDeleteException(file);
		}
	}

	public static void deleteDirectory(File directory, boolean force) throws FileDeleteException {
		delete(directory, force);
	}

	public static void deleteRecursive(File file, boolean force) throws FileDeleteException {
		delete(file, force);
	}

	public static void deleteFile(File file, boolean force) throws FileDeleteException {
		delete(file, force);
	}

	// ---- temp directory

	/** Whether no session temp directory has been set yet. */
	public static boolean isTempDirUnset() {
		return tempDir == null;
	}

	/** The session temp directory, or the system temp directory while none is set. */
	public static File getTempDir() {
		// Read the volatile field once so a concurrent setTempDir cannot change it between the
		// check and the return.
		File dir = tempDir;
		return dir != null ? dir : new File(System.getProperty("java.io.tmpdir"));
	}

	/** Creates the directory if needed and makes it the session temp directory. */
	public static void setTempDir(File dir) throws FileOperationException {
		// The result of mkdirs is ignored because it is false for an existing directory;
		// isDirectory decides both cases.
		dir.mkdirs();
		if (!dir.isDirectory()) {
			throw new FileOperationException("Unable to create temp directory " + dir.getAbsolutePath());
		}
		// Set only after the directory exists, so a directory that could not be created is never
		// used.
		tempDir = dir;
	}

	/** Creates a new empty file in the temp directory. */
	public static File createTempFile(String prefix, String suffix) throws IOException {
		// Files go to the session directory once it is set, otherwise to java.io.tmpdir.
		return File.createTempFile(prefix, suffix, getTempDir());
	}
}
