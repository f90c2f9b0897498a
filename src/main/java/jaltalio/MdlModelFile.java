/*
 * Reads a Simulink text model (.mdl) into a ModelDocument. The constructor scans the raw bytes
 * once to choose a charset, taking 5% of the progress. It uses the SavedCharacterEncoding entry if
 * one appears before the System section, and the platform default otherwise. read() reopens the
 * source and decodes it with that charset. It builds the node tree with a stack of builders, one
 * per open brace, using 90% of the progress, then merges bundled block defaults and runs
 * postProcess with the last 10%. readVersion() reopens the source once more, so the FileSource
 * must be readable several times.
 */
package jaltalio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdlModelFile extends ModelFileBase {
	final static Logger logger = LoggerFactory.getLogger(MdlModelFile.class);

	/**
	 * Fixed at construction and used for every later decode by read() and readVersion(), and also
	 * handed to the ModelDocument.
	 */
	private final Charset charset;

	/**
	 * Kept so that each read operation can open a fresh stream from the start of the file.
	 */
	private FileSource modelSource;

	public MdlModelFile(FileSource source, ProgressMonitor monitor) throws IOException {
		super(monitor);
		
		modelSource = source;

		String fileName = modelSource.getName();

		// This stream serves only encoding detection and is closed when the constructor ends;
		// read() opens its own.
		try (InputStream ins = modelSource.openStream()) {
			ProgressMonitor m = progress.split(0.05);
			try	{
				this.charset = detectCharset(ins, fileName);
			}
			finally {
				m.done();
			}

			// The inherited document is created here, with the detected charset, so it exists
			// before read() fills it.
			document = new ModelDocument(this.charset);
		}
	}

	/**
	 * @param fileName path to file for exception and logging messages
	 * 
	 * @pre ins is open
	 * @post remaining bytes in ins contain the remaining unprocessed part of this
	 *   Simulink .mdl file
	 */
	@SneakyThrows
	private static Charset detectCharset(InputStream ins, String fileName) {

		// The key is matched byte by byte against the raw stream and includes two trailing spaces,
		// so the bytes read next begin at the quoted value.
		byte[] SavedCharacterEncoding = { 'S', 'a', 'v', 'e', 'd', 'C', 'h', 'a', 'r', 'a', 'c', 't', 'e', 'r', 'E',
				'n', 'c', 'o', 'd', 'i', 'n', 'g', ' ', ' ' };

		// Once " System {" followed by a line break is seen, the scan stops, so an encoding entry
		// must appear before the System section to be used.
		byte[] System = { ' ', 'S', 'y', 's', 't', 'e', 'm', ' ', '{' };

		Charset charset = null;

		logger.info("Detecting encoding for file: \"" + fileName + "\" ...");
		try {
			int systemIndex = 0;
			int savedCharacterEncodingIndex = 0;

			int ch = 0;
			// The loop ends at end of stream, where read() returns -1; -1 matches no key byte, so
			// both indexes reset on that pass.
			while (ch != -1) {
				ch = ins.read();

				// Each matching byte advances the index, and any mismatch restarts the match from
				// zero.
				if (SavedCharacterEncoding[savedCharacterEncodingIndex++] == ch) {

				} else {
					savedCharacterEncodingIndex = 0;
				}

				if (System[systemIndex++] == ch) {

				} else {
					systemIndex = 0;
				}

				// the encoding name is the first quoted text after the key

				if (savedCharacterEncodingIndex == SavedCharacterEncoding.length) {
					// The next 50 raw bytes are decoded with the platform default, and the name is
					// the text between the first two double quotes. For example, the bytes "UTF-8"
					// followed by a newline give a first quote at 0, a second at 6, and
					// substring(1, 6) is UTF-8.
					byte[] encodingString = new byte[50];

					ins.read(encodingString);

					String encodingStringString = new String(encodingString);

					int startQuoteIndex = encodingStringString.indexOf('"');

					int endQuoteIndex = encodingStringString.indexOf('"', startQuoteIndex + 1);
					String javaEncodingString = encodingStringString.substring(startQuoteIndex + 1, endQuoteIndex);

					logger.info("SavedCharacterEncoding: \"" + javaEncodingString + "\"");
					// A name the registry does not know fails the whole construction with an
					// EncodingException instead of falling back to the default.
					charset = CharsetRegistry.forName(javaEncodingString);
					if (charset == null) {
						String text = "Encoding \"" + javaEncodingString + "\" is not supported for model: " + fileName
								+ ".  Please report this error to Acme Tools.";
						logger.error(text);
						throw new EncodingException(text);
					}

					break;
				}

				// After the System marker, one more byte is consumed; a CR or LF ends the scan
				// with no encoding found.
				if (systemIndex == System.length) // look for: " System {\r"
				{
					ch = ins.read();
					if (ch == '\r' || ch == '\n')
						break;
				}
			}

			// This branch is reached when the key was absent before the System section or before
			// end of file.
			if (charset == null) {
				logger.info("Model encoding unspecified; platform encoding=" + java.lang.System.getProperty("file.encoding"));

				charset = CharsetRegistry.platformDefault();
				if (charset == null)
					throw new EncodingException("The model file " + fileName
							+ " does not specify a character encoding.  Please report this error to Acme Tools.");
			}

			logger.info("Using encoding: \"" + charset.name() + "\"");
		} catch (IOException ex) {
			String text = "Cannot determine encoding for model: " + fileName;
			logger.error(text);
			throw new EncodingException(text, ex);
		}
		
		return charset;
	}

	/**
	 * Copies each property whose key and value are both non-null into a new NameMap; entries with
	 * a null key or value are skipped. The cast requires getProperties() to return an ArrayList.
	 */
	public NameMap buildPropertyMap(SystemBlock sysBlock) {
		NameMap map = new NameMap();

		ArrayList<PropertyEntry> arr = (ArrayList<PropertyEntry>) sysBlock.getProperties();
		for (PropertyEntry ent : arr) {
			String key = ent.getKey();
			String value = ent.getValue();
			if (key != null && value != null)
				map.put(key, value);
		}

		return map;
	}

	@Override
	@SneakyThrows
	public ModelDocument read() {
		// This reset runs before any node of the new file is built.
		SimulinkObject.reset();

		// The total is the file length, so tokenizer positions can be reported directly as
		// progress.
		ProgressMonitor mdlMonitor = progress.split(0.9);
		final long fileLength = modelSource.length();
		mdlMonitor.setTotal(fileLength);

		// Builder stack with the root at the bottom: each "{" value pushes a child builder and
		// each "}" pops and closes the top one.
		final LinkedList nodes = new LinkedList();

		NodeBuilder current = new RootNodeBuilder(this);

		nodes.add(current);
		try (InputStream ins = modelSource.openStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(ins, charset))) {

			try {
				// load tokens
				Tokenizer pt = new Tokenizer(in);

				TreeBuilder tb = new TreeBuilder();

				int countBeforeCheckingPosition = 0;
				
				try {
					while (pt.hasNext()) {
						NameValue key = pt.next();
						int keyLineNum = pt.getTokenLine();
						int keyColNum = pt.getTokenColumn();

						// The popped builder is the current one and is closed at once. If the
						// stack is then empty, the root itself was closed, meaning there are more
						// close braces than opens.
						if (key.isChar('}')) {
							nodes.removeLast();

							// close
							current.close();

							if (nodes.isEmpty())
								throw new ModelParseException(Tokenizer.describe(pt, "Too many close braces"));
							else
								current = (NodeBuilder) nodes.getLast();

							continue;
						} else if (!KeyToken.class.equals(key.getClass())) {
							logger.error(Tokenizer.describe(pt, "Bad token type for key '" + key.getText() + "'"));
						}

						// Key and value are expected on one line; a line break between them is
						// only warned about.
						if (pt.peekLine() != keyLineNum) {
							logger.warn(Tokenizer.describe(pt, "Newline between key token '" + key.getText() + "' and value token"));
						}

						NameValue value = pt.next();
						int valueLineNum = pt.getTokenLine();
						int valueColNum = pt.getTokenColumn();

						// While further tokens share the key's line, value shifts into key and
						// another token is read, so only the last two tokens on a line form the
						// pair. For "A B C" on one line, the pair is first A,B and then becomes
						// B,C.
						while (pt.peekLine() == keyLineNum) {
							logger.error(Tokenizer.describe(pt, "Extra token '" + key.getText() + "' before key-value tokens"));

							key = value;
							keyLineNum = valueLineNum;
							keyColNum = valueColNum;

							value = pt.next();
							valueLineNum = pt.getTokenLine();
							valueColNum = pt.getTokenColumn();
						}

						// A "{" value opens a child named by the key, which becomes the current
						// builder until its matching "}".
						if (value.isChar('{')) {
							// open; start tracking a new
							// child of the current node
							ChildNode cb = new ChildNode(current, key, keyLineNum, keyColNum);

							current = cb;
							nodes.add(current);
						} else {
							// Any other value is turned into a leaf by TreeBuilder and added to
							// the current builder.
							current.add(tb.build(current, key, value, keyColNum, pt.getTokenLine(), pt.getTokenEnd()));
						}
						
						// The counter is tested before it increments, so the position is sampled
						// once every 102 tokens. It is clamped so the monitor never passes its
						// total.
						if (countBeforeCheckingPosition++ > 100) {
							long pos = pt.getPosition();
							
							if (pos > fileLength)
								pos = fileLength;
							
							mdlMonitor.setPosition(pos);
							countBeforeCheckingPosition = 0;
						}
						mdlMonitor.step();
					}
				} catch (TokenException e) {
					throw new ModelParseException(e);
				}
			} catch (IOException ex) {
				throw new ModelParseException(ex.getMessage(), ex);
			}
		} catch (IOException ioe) {
			// This outer catch covers failures opening or closing the stream and the reader.
			throw new ModelParseException("Cannot open a stream to model file: " + modelSource.getName());
		}

		mdlMonitor.done();

		// After end of input only the root should remain; extra entries mean unclosed braces,
		// which are logged without stopping the parse.
		if (nodes.size() != 1) {
			logger.error("Not enough close braces found - model file may be cut off");
		}

		// Leftover builders are closed innermost first and the root last, so a truncated file
		// still yields a tree.
		while (!nodes.isEmpty()) {
			current = (NodeBuilder)nodes.removeLast();

			current.close();
		}

		if (document.getRoot() == null)
			throw new ModelParseException("Model Tree not formed", new NullPointerException());
		
		{
			try {
				ModelContext m = document.getRoot().getContext();
				ParameterDefaults sfDefaults = SlxModelReader.defaultBlockParams();
				// A model without BlockParameterDefaults (older releases) uses the bundled ones, as
				// .slx packages do.
				if (m.blockTypeDefaults == null)
					m.blockTypeDefaults = sfDefaults;
				// For each bundled DefaultsBlock, a model defaults block of the same type that
				// lacks Ports receives the bundled Ports attribute. Types missing from the model,
				// or already carrying Ports, are left unchanged.
				Map defaults = m.blockTypeDefaults.getDefaultsByType();
				for (ModelElement me : (Collection<ModelElement>) sfDefaults.getChildren()) {
					if (me instanceof DefaultsBlock) {
						DefaultsBlock sfBlock = (DefaultsBlock)me;
						DefaultsBlock dt = (DefaultsBlock)defaults.get(sfBlock.getBlockType());
						if (dt == null || dt.getAttribute("Ports") != null) {
							// existing Ports are kept
						}
						else {
							Attribute portsAttr = sfBlock.getAttribute("Ports");
							if (portsAttr != null)
								dt.getAttributes().add(portsAttr);
						}
					}
				}
			}
			catch (ModelParseException e) {
				// A failure loading the bundled defaults is logged and the read continues with
				// whatever defaults the model has.
				logger.error("Unable to load block defaults", e);
			}
		}

		// postProcess gets the remaining 10% of the constructor's progress.
		postProcess(progress.split(0.1), false);
		
		logger.info("Done");
		
		return document;
	}
	

	/**
	 * Decodes the file from the start and returns the text of the token following the first
	 * KeyToken whose key is "Version"; it returns null if the input ends without one.
	 */
	@Override
	public String readVersion() throws ModelParseException {
		try (InputStream ins = modelSource.openStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(ins, charset))) {

			// load tokens
			Tokenizer pt = new Tokenizer(in);

			try {
				while (pt.hasNext()) {
					NameValue key = pt.next();
					if (key instanceof KeyToken) {
						final String VERSION = "Version";
						if (VERSION.equals(((KeyToken)key).getKey())) {
							final NameValue version = pt.next();
							return version.getText();
						}
					}
				}
			} catch (TokenException e) {
				throw new ModelParseException(e);
			}
		} catch (IOException ioe) {
			throw new ModelParseException("Unable to parse model file version", ioe);
		}
		return null;
	}

	@Override
	public ModelFormat getFormat() {
		return ModelFormat.MDL;
	}

	@Override
	public boolean isBinaryFormat() {
		// .mdl models are read as text with the detected charset.
		return false;
	}
}
