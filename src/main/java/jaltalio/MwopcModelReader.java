/*
 * Reads a text package of named parts separated by marker lines, repacks those parts as entries of
 * an in-memory zip archive, and parses that archive with SlxModelReader. readVersion tokenizes the
 * file separately to find the Version key and throws ReleaseException when no known release
 * matches; the exception's label comes from a <release> line when the file has one. hasTestHarness
 * returns a value copied from the inner reader during read, so it is false until read has run.
 */
package jaltalio;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import lombok.SneakyThrows;

public class MwopcModelReader extends ModelFileBase
{
  private static final Logger logger = LoggerFactory.getLogger(MwopcModelReader.class);
  /**
   * Matches a whole trimmed line such as <release>X</release> and captures the text between the
   * tags.
   */
  private static final Pattern releasePattern = Pattern.compile("^<release>(.*)</release>$");

  private final String fileName;
  /**
   * Set only by read, from the inner reader's hasTestHarness result.
   */
  private boolean hasRelease = false;
  private FileSource source;

  public MwopcModelReader (FileSource source, ProgressMonitor monitor)
  {
    super(monitor);
    this.source = source;
    this.fileName = FileUtil.getBaseName(this.source.getName());
  }

  @Override
  public ModelDocument read ()
  {
    FileSource slxSource = unpackParts();
    SlxModelReader reader = new SlxModelReader(slxSource, true, monitor);
    ModelDocument doc = reader.getDocument();
    hasRelease = reader.hasTestHarness();
    return doc;
  }

  @SneakyThrows
  private FileSource unpackParts()
  {
    // Length of the begin marker, used to cut it off a trimmed line and leave the part name plus
    // anything after it.
    final int startMarkerLen = "__MWOPC_PART_BEGIN__".length();

    try (InputStream mwopcIn = source.open();
         BufferedReader in = new BufferedReader(new InputStreamReader(mwopcIn, charset));) {

      ByteArrayOutputStream zip_os = new ByteArrayOutputStream();

      try (ZipOutputStream out = new ZipOutputStream(zip_os, charset);) {
        boolean insidePart = false;
        String partName = null;
        String line = in.readLine();

        while (line != null) {
          // The marker is recognised after trimming, so indented marker lines also start a part.
          if (line.trim().startsWith("__MWOPC_PART_BEGIN__")) {
            insidePart = true;
            ByteArrayOutputStream partBody = new ByteArrayOutputStream();
            String remainder = line.trim().substring(startMarkerLen).trim();
            // The part name is the first whitespace-separated token, e.g. "__MWOPC_PART_BEGIN__
            // /a/b.xml x" gives "/a/b.xml"; with nothing after the marker, the split yields a
            // single empty name.
            partName = remainder.split("\\s")[0];
            line = in.readLine();
            // This loop consumes lines up to the next begin marker or end of file, so the outer
            // loop then sees that marker without reading another line.
            while (line != null && !line.trim().startsWith("__MWOPC_PART_BEGIN__")) {
              // Blank lines and the package-end marker are dropped, and each kept line is
              // re-encoded in charset and ended with a single '\n'.
              if (!line.isBlank() && !line.trim().startsWith("__MWOPC_PACKAGE_END__"))
              {
                partBody.write(line.getBytes(charset));
                partBody.write('\n');
              }
              line = in.readLine();
            }
            // Each part is written as soon as its body ends; a repeated part name makes
            // ZipOutputStream throw a ZipException, which is caught below as an IOException.
            writePart(out, partName, partBody.toByteArray());
            partBody.close();
          }
          else {
            if (insidePart) {
              // skip any non-blank line that appears outside of any "part body".
              if (!line.isBlank())
                logger.warn("Skipping line: " + line);
            }
            // Lines before the first begin marker are read past and ignored.
            line = in.readLine();
          }
        }
      }

      // The bytes are taken only after the inner try has closed the zip stream, so the archive is
      // complete.
      byte[] zipData = zip_os.toByteArray();
      return new ModelFile(fileName + ".slx", zipData);

    } catch (IOException ex) {
      // Any IOException while reading or zipping becomes a ModelParseException, which
      // @SneakyThrows lets escape without a throws clause.
      throw new ModelParseException("Unable to create temp SLX file.", ex);
    }
  }

  @Override
  public String readVersion () throws ModelParseException
  {
    String version = null;
    try (InputStream in = source.open();
         BufferedReader modelCode = new BufferedReader(
             new InputStreamReader(in, charset));)
    {
      // Scans tokens up to the first KeyToken named "Version" and takes the following token's
      // value; if there is no such key the version stays null and no release check runs.
      Tokenizer tok = new Tokenizer(modelCode);

      try {
        while (tok.hasNext())
        {
          NameValue tk = tok.next();
          if (tk instanceof KeyToken)
          {
            KeyToken t = (KeyToken) tk;
            if ("Version".equals(t.getKey()))
            {
              // the token after the key holds the version
              version = tok.next().getValue();
              break;
            }
          }
        }
      } catch (TokenException e) {
        throw new ModelParseException(e);
      }
    } catch (IOException e) {
      throw new ModelParseException("Unable to parse model file version", e);
    }

    if (version != null)
      checkRelease(version);
    return version;
  }

  @SneakyThrows
  private void checkRelease (String version)
  {
    SimVersion v = SimVersion.parse(version);
    // The release is looked up from the first two components of the version.
    MatlabRelease r = MatlabRelease.fromSimVersion(v.truncate(2));
    if (r == null)
    {
      logger.warn("Unable to find matching MATLAB release for Simulink version: " + version);
      // The exception label is the file's <release> text when there is one, otherwise the
      // translated "unknown version" message.
      String label = findReleaseLabel();
      if (label == null)
        label = LocalizedMessages.translateGlobal(MessageKey.lbl_simver_unknown);
      throw new ReleaseException(label);
    }
  }

  private String findReleaseLabel ()
  {
    try
    {
      // Rescans the file from the start, and the first matching line wins; an IOException is
      // logged and treated as no label.
      try (BufferedReader in = new BufferedReader(new InputStreamReader(
          source.open()));)
      {
        String line;
        while ((line = in.readLine()) != null)
        {
          Matcher m = releasePattern.matcher(line.trim());
          if (m.matches())
            return m.group(1).trim();
        }
      }
    } catch (IOException ex) {
      logger.error("Unable to search for release label.", ex);
    }
    return null;
  }

  @Override
  public ModelFormat getFormat ()
  {
    return ModelFormat.MDL_MWOPC;
  }

  @Override
  public boolean hasTestHarness ()
  {
    return hasRelease;
  }

  private void writePart (ZipOutputStream out, String partName, byte[] partData)
      throws IOException
  {
    // Backslashes become slashes and one leading slash is removed, e.g. "\dir\part.xml" becomes
    // "dir/part.xml".
    String zipEntryName = partName.replace("\\", "/");
    if (zipEntryName.startsWith("/"))
      zipEntryName = zipEntryName.substring(1);
    out.putNextEntry(new ZipEntry(zipEntryName));
    out.write(partData);
    out.closeEntry();
  }
}
