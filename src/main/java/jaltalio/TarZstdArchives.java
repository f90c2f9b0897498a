/*
 * Packs and unpacks tar archives compressed with Zstandard, using Apache Commons Compress.
 * packArchive builds an archive in memory from a name-to-bytes map. compressDirectory streams a
 * directory tree into a file through TarFileVisitor. unpackArchive reads an in-memory archive back
 * into a map of its file entries.
 */
package jaltalio;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.zstandard.ZstdCompressorInputStream;
import org.apache.commons.compress.compressors.zstandard.ZstdCompressorOutputStream;

import lombok.SneakyThrows;

/**
 * Utility for packing and unpacking tar+zstd archives.
 */
public final class TarZstdArchives
{
  /**
   * 8 KiB, used for the read loop and as the default capacity for entries without a usable size.
   */
  private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
  /**
   * Both writers share level 9 and a window log of 27, which is a 128 MiB window.
   */
  private static final int ZSTD_LEVEL = 9;
  private static final int ZSTD_WINDOW_LOG = 27;

  public static byte[] packArchive(Map<String, byte[]> entries) throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Resources close in reverse order, tar first and then zstd, so the compressed frame ends
    // after the tar trailer; output is read only after the try block.
    try (ZstdCompressorOutputStream zstdOut = ZstdCompressorOutputStream.builder().setOutputStream(output).setLevel(ZSTD_LEVEL)
        .setWindowLog(ZSTD_WINDOW_LOG).get();
        TarArchiveOutputStream tarOut = new TarArchiveOutputStream(zstdOut))
    {
      // POSIX modes store long names and large sizes in PAX headers instead of failing on the
      // classic header limits.
      tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
      tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);

      for (Map.Entry<String, byte[]> entry : entries.entrySet())
      {
        // Backslashes become forward slashes, so Windows-style keys yield portable tar names.
        String entryName = entry.getKey().replace('\\', '/');
        byte[] data = entry.getValue();
        TarArchiveEntry tarEntry = new TarArchiveEntry(entryName);
        // The size must be set before putArchiveEntry, because the tar stream refuses to write
        // more bytes than the declared size.
        tarEntry.setSize(data.length);
        tarOut.putArchiveEntry(tarEntry);
        tarOut.write(data);
        tarOut.closeArchiveEntry();
      }
      tarOut.finish();
    }
    return output.toByteArray();
  }

  /**
   * Lets IOException escape without a throws clause.
   */
  @SneakyThrows
  public static void compressDirectory(Path sourceDirectory, Path sidecarFile)
  {
    try (OutputStream fileOut = new BufferedOutputStream(Files.newOutputStream(sidecarFile));
        ZstdCompressorOutputStream zstdOut = ZstdCompressorOutputStream.builder().setOutputStream(fileOut).setLevel(ZSTD_LEVEL)
            .setWindowLog(ZSTD_WINDOW_LOG).get();
        TarArchiveOutputStream tarOut = new TarArchiveOutputStream(zstdOut))
    {
      tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
      tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);

      Files.walkFileTree(sourceDirectory, new TarFileVisitor(sourceDirectory, tarOut));

      tarOut.finish();
    }
  }

  public static Map<String, byte[]> unpackArchive(byte[] zipBytes) throws IOException
  {
    Map<String, byte[]> entries = new HashMap<>();
    try (ZstdCompressorInputStream zstdIn = new ZstdCompressorInputStream(new ByteArrayInputStream(zipBytes));
        TarArchiveInputStream tarIn = new TarArchiveInputStream(zstdIn))
    {
      byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
      TarArchiveEntry entry;
      while ((entry = tarIn.getNextTarEntry()) != null)
      {
        // Directory entries are skipped, so only files are returned, keyed by their stored name; a
        // later duplicate name overwrites an earlier one.
        if (entry.isDirectory())
          continue;

        ByteArrayOutputStream byteOut;
        long entrySize = entry.getSize();
        // Presizes the buffer from the header size when it fits in an int; a zero or oversized
        // size falls back to the default capacity.
        if (entrySize > 0L && entrySize <= Integer.MAX_VALUE)
          byteOut = new ByteArrayOutputStream((int)entrySize);
        else
          byteOut = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);

        int read;
        // read returns -1 at the end of the current entry, not at the end of the archive.
        while ((read = tarIn.read(buffer)) != -1)
          byteOut.write(buffer, 0, read);

        entries.put(entry.getName(), byteOut.toByteArray());
      }
    }
    return entries;
  }

  /**
   * Converts platform separators to the forward slashes used in tar names.
   */
  private static String toForwardSlashPath(Path path)
  {
    return path.toString().replace("\\", "/");
  }
}
