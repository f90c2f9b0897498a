package jaltalio;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * Writes each file below a directory into a tar stream, named by its path relative to the
 * directory with forward slashes.
 */
class TarFileVisitor extends SimpleFileVisitor<Path> {
	private final Path root;
	private final TarArchiveOutputStream tarOut;

	TarFileVisitor(Path root, TarArchiveOutputStream tarOut) {
		this.root = root;
		this.tarOut = tarOut;
	}

	/**
	 * Only files get entries; directories appear only as parts of the entry names.
	 */
	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
		// Backslashes become forward slashes, as tar names use them: "a\b.txt" is stored as
		// "a/b.txt".
		String name = root.relativize(file).toString().replace('\\', '/');
		// The header takes its size and modification time from the file itself.
		TarArchiveEntry entry = new TarArchiveEntry(file.toFile(), name);
		tarOut.putArchiveEntry(entry);
		// The bytes written must match the size in the header, or closing the entry fails.
		Files.copy(file, tarOut);
		tarOut.closeArchiveEntry();
		return FileVisitResult.CONTINUE;
	}
}
