package jaltalio;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits the text of an .mdl file into tokens. The first bare word of a line is a {@link KeyToken};
 * the other tokens are braces, bare values, bracketed arrays and quoted strings. Quoted strings that
 * follow each other are joined, as the model file splits long strings over several lines. Lines
 * that start with '#' are comments.
 */
public class Tokenizer {
	private final Reader in;
	/** The next character, or -2 when none has been read ahead. */
	private int ahead = -2;
	private long position = 0;
	private int line = 1;
	private int column = 0;
	/** Whether no token has been read yet on the current line. */
	private boolean lineStart = true;

	private NameValue peeked;
	/**
	 * The position of the token held by peek; it is copied to the token fields only when next
	 * takes the token, so peeking leaves getTokenLine unchanged.
	 */
	private int peekedLine, peekedColumn, peekedEnd;

	private int tokenLine, tokenColumn, tokenEnd;

	public Tokenizer(Reader in) {
		this.in = in;
	}

	public static String describe(Tokenizer t, String message) {
		return message + " (line " + t.getTokenLine() + ", column " + t.getTokenColumn() + ")";
	}

	public boolean hasNext() throws IOException, TokenException {
		return peek() != null;
	}

	/**
	 * At the end of the text this throws rather than returning null; hasNext tells whether a token
	 * remains.
	 */
	public NameValue next() throws IOException, TokenException {
		NameValue token = peek();
		if (token == null) {
			throw new TokenException("No more tokens (line " + line + ")");
		}
		peeked = null;
		tokenLine = peekedLine;
		tokenColumn = peekedColumn;
		tokenEnd = peekedEnd;
		return token;
	}

	/** The line of the next token, or -1 at the end of the text. */
	public int peekLine() throws IOException, TokenException {
		return peek() == null ? -1 : peekedLine;
	}

	/** The line of the token last returned by {@link #next()}. */
	public int getTokenLine() {
		return tokenLine;
	}

	public int getTokenColumn() {
		return tokenColumn;
	}

	/** The column after the last character of the token last returned. */
	public int getTokenEnd() {
		return tokenEnd;
	}

	/** The number of characters read so far. */
	public long getPosition() {
		return position;
	}

	private NameValue peek() throws IOException, TokenException {
		if (peeked == null) {
			peeked = read();
		}
		return peeked;
	}

	private int readChar() throws IOException {
		int c;
		// -2 marks an empty look-ahead, since -1 is the end of the text from Reader.read.
		if (ahead != -2) {
			c = ahead;
			ahead = -2;
		} else {
			c = in.read();
		}
		// Line and column move only when a character is consumed, never in peekChar. A \r counts
		// as a column.
		if (c == '\n') {
			line++;
			column = 0;
			lineStart = true;
		} else if (c != -1) {
			column++;
		}
		// The end of the text never advances the position, however often it is read.
		if (c != -1) {
			position++;
		}
		return c;
	}

	private int peekChar() throws IOException {
		if (ahead == -2) {
			ahead = in.read();
		}
		return ahead;
	}

	private void skipSpace() throws IOException {
		while (true) {
			int c = peekChar();
			if (c == -1 || !Character.isWhitespace(c)) {
				return;
			}
			readChar();
		}
	}

	private NameValue read() throws IOException, TokenException {
		while (true) {
			skipSpace();
			int c = peekChar();
			// '#' starts a comment only before the first token of a line; later on a line it
			// belongs to a value.
			if (c == '#' && lineStart) {
				while (c != -1 && c != '\n') {
					readChar();
					c = peekChar();
				}
				// The comment's newline is left for skipSpace, which consumes it and so sets
				// lineStart again.
				continue;
			}
			if (c == -1) {
				return null;
			}
			break;
		}
		// Taken before lineStart is cleared: the first bare word of a line becomes a KeyToken.
		boolean first = lineStart;
		lineStart = false;
		peekedLine = line;
		// Columns are 1-based; column still counts only the characters before this token.
		peekedColumn = column + 1;
		int c = readChar();
		NameValue token;
		if (c == '{' || c == '}') {
			token = new NameValue(String.valueOf((char) c));
		} else if (c == '"') {
			StringBuilder sb = new StringBuilder();
			readString(sb);
			// Recorded before skipping space, so it is the column after the closing quote.
			peekedEnd = column;
			// strings split over several lines are joined
			while (true) {
				// This may cross line breaks and set lineStart, so a key on the next line is still
				// recognised. "ab" "cd" gives abcd.
				skipSpace();
				if (peekChar() != '"') {
					break;
				}
				readChar();
				readString(sb);
				peekedEnd = column;
			}
			// Returns here because peekedEnd already marks the end of the last part; a string is
			// never a KeyToken.
			return new NameValue(sb.toString(), true);
		} else if (c == '[') {
			StringBuilder sb = new StringBuilder("[");
			int depth = 1;
			// Nesting is tracked, so "[1 [2 3]]" ends at the outer bracket; line breaks inside
			// become spaces.
			while (depth > 0) {
				c = readChar();
				if (c == -1) {
					throw new TokenException("Unterminated array starting at line " + peekedLine);
				}
				if (c == '[') {
					depth++;
				} else if (c == ']') {
					depth--;
				}
				sb.append(c == '\n' || c == '\r' ? ' ' : (char) c);
			}
			// A line break inside the array has set lineStart; clearing it keeps the next word on
			// the line from becoming a key.
			lineStart = false;
			token = new NameValue(sb.toString(), true);
		} else {
			StringBuilder sb = new StringBuilder().append((char) c);
			while (true) {
				c = peekChar();
				// A bare word ends at space, a brace or a quote, so a{ gives "a" and "{"; '[' does
				// not end it.
				if (c == -1 || Character.isWhitespace(c) || c == '{' || c == '}' || c == '"') {
					break;
				}
				sb.append((char) readChar());
			}
			token = first ? new KeyToken(sb.toString()) : new NameValue(sb.toString());
		}
		peekedEnd = column;
		return token;
	}

	/** Reads the rest of a quoted string, resolving its escapes. */
	private void readString(StringBuilder sb) throws IOException, TokenException {
		int start = line;
		while (true) {
			int c = readChar();
			// A string must close on the line it starts on; longer texts are written as several
			// joined strings.
			if (c == -1 || c == '\n') {
				throw new TokenException("Unterminated string at line " + start);
			}
			if (c == '"') {
				return;
			}
			if (c == '\\') {
				c = readChar();
				switch (c) {
				case 'n':
					sb.append('\n');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'r':
					sb.append('\r');
					break;
				case -1:
					throw new TokenException("Unterminated string at line " + start);
				default:
					// Any other escaped character is kept as is: \" gives a quote, \\ a backslash.
					sb.append((char) c);
				}
			} else {
				sb.append((char) c);
			}
		}
	}
}
