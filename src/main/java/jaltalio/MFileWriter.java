package jaltalio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;

import lombok.SneakyThrows;

/**
 * Writes a MATLAB function file that builds a tree of nested struct values
 */
public class MFileWriter {

  private final String functionName;
  /** Reference to the struct currently being written */
  private MStructNode currentNode = null;
  /** The stack of the structs enclosing the struct currently being written. */
  private final LinkedList structStack = new LinkedList();
  /** The writer of the m-file. */
  private final Writer out;

  /** Constructor */
  @SneakyThrows
  public MFileWriter(File file, String functionName) {
    // The file must be exactly a valid MATLAB name plus ".m" (case-insensitive), for example
    // Report.m; names like a.b.m are rejected.
    if (!isValidFileName(file)) {
      throw new MFileNameException(
          "M-file's filename is not allowed by MATLAB: " + file.getPath());
    }
    this.functionName = functionName;
    // The file is opened before the header check, so an invalid function name still leaves a
    // created file.
    this.out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    String name = file.getName();

    try {
      // If the name ends in ".m", strip that extension before writing the header
      if (name.endsWith(".m") && (name.length() > 2)) {
        name = name.substring(0, name.length() - 2);
      }
      writeHeader(name);
    } catch (Throwable throwable) {
      throw new IOException("Failed to write m-function header", throwable);
    }
  }

  /**
   * The path is built from the current node, plus (n) when the enclosing level is indexed. For
   * example, with a parent at index 2 the result is parent(2).id.
   */
  public void openStruct(String id) {
    StringBuilder text = new StringBuilder();

    if (currentNode != null) {
      text = new StringBuilder(getCurrentNode().getName());
    }
    // Append index only if our parent is not a root baseParent and it is indexed.
    if (!structStack.isEmpty() && isIndexed()) {
      text.append("(").append(getIndex()).append(")");
    }
    if (currentNode != null) {
      text.append(".");
      // Only a non-null current node is pushed, so the root struct is never on the stack.
      structStack.add(currentNode);
    }

    // This toString result is discarded; the path is read on the next line.
    text.append(id).toString();
    String path = text.toString();

    currentNode = new MStructNode(path);
    write(path);
    // Each struct is initialised empty before its fields are assigned.
    write("=[];\n");
  }

  private MStructNode getCurrentNode() {
    return currentNode;
  }

  public void writeValue(String value) {
    write(getCurrentNode().getName() + "='" + escape(value) + "';\n");
  }

  public void writeStringField(String id, String value) {
    write(getCurrentNode().getName() + "." + id + "='" + escape(value) + "';\n");
  }

  /**
   * Closing the root clears the current node, so writing a field afterwards fails.
   */
  public void closeStruct() {
    if (structStack.isEmpty()) {
      currentNode = null;
    } else {
      currentNode = (MStructNode) structStack.removeLast();
    }
  }

  /**
   * Indicates whether the last entry in the stack of nesting structs has been indexed or not.
   *
   * @return <code>true</code> if the last entry in the list is indexed, <code>false</code>
   *     otherwise.
   */
  private boolean isIndexed() {
    if (structStack.isEmpty()) return false;
    return ((MStructNode) structStack.getLast()).isIndexed();
  }

  /** Starts a new level of indexing. */
  public void startIndex2() {
    if (structStack.isEmpty()) {
      throw new IllegalStateException("startIndex: root field cannot be indexed");
    }
    if (isIndexed()) {
      throw new IllegalStateException("startIndex: " + "call endIndex() before calling "
          + "startIndex a second time at this level");
    }
    ((MStructNode) structStack.getLast()).startIndex();
  }

  /** Returns the index at the current level. */
  private int getIndex() {
    if (structStack.isEmpty()) {
      throw new IllegalStateException("getIndex: root field cannot be indexed");
    }
    if (isIndexed()) {
      return ((MStructNode) structStack.getLast()).getIndex();
    }
    throw new IllegalStateException("getIndex: call startIndex() " + "before trying to getIndex");
  }

  /** Increment the index at the current level */
  public void incrementIndex() {
    if (structStack.isEmpty()) {
      throw new IllegalStateException("increment: root field cannot be indexed");
    }
    if (isIndexed()) {
      ((MStructNode) structStack.getLast()).incrementIndex();
    } else {
      throw new IllegalStateException(
          "increment: call startIndex() " + "before trying to increment");
    }
  }

  /**
   * Ends the previous level of indexing.
   */
  public void endIndex2() {
    if (structStack.isEmpty()) {
      throw new IllegalStateException("endIndex: root field cannot be indexed");
    }
    if (isIndexed()) {
      ((MStructNode) structStack.getLast()).endIndex();
    } else {
      throw new IllegalStateException("endIndex: call startIndex()" + " before trying to endIndex");
    }
  }

  /**
   * Lower level writer. Write a string value.
   *
   * @param text the text to write.
   */
  @SneakyThrows
  void write(String text) {
    out.write(text);
  }

  private void writeHeader(String fileNameMf) throws IOException, MFileNameException {
    // Assert that the file is a valid matlab function name.
    IdentifierValidator validator = new IdentifierValidator();
    if (!validator.isValid(fileNameMf)) {
      throw new MFileNameException("Function name is not allowed in MATLAB: " + fileNameMf);
    }
    // Write the function declaration and the root struct variable.
    out.write("function [" + functionName + "] = " + fileNameMf + "()\n");
    // The root variable is initialised without a trailing newline, so the next write continues on
    // the same line.
    out.write(functionName + "=[];");
  } // writeHeader

  @SneakyThrows
  void close() {
    try {
      out.write("end\n");
    } finally {
      out.close();
    }
  }

  /** Checks if the file of this object has a valid MATLAB m-file name. */
  private static boolean isValidFileName(File file) {
    String name = file.getName();
    String[] parts = name.split("\\.");
    if (parts.length != 2) {
      return false;
    }
    IdentifierValidator validator = new IdentifierValidator();
    return validator.isValid(parts[0]) && parts[1].equalsIgnoreCase("m");
  }

  /** Make some character escapes. */
  private static String escape(String text) {
    // MATLAB single-quoted strings escape a quote by doubling it; newlines become spaces so each
    // assignment stays on one line.
    text = text.replace("'", "''");
    text = text.replace("\n", " ");
    return text;
  }
}
