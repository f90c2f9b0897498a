/*
 * A placeholder part whose content is supplied after construction; write delegates to that
 * content, so setContent must be called before write.
 */
package jaltalio;

import java.io.IOException;
import java.io.Writer;

class DeferredContent extends DiffPart
{
  String path;
  private DiffPart content;

  public DeferredContent( String path )
  {
    this.path = path;
  }

  public void setContent(DiffPart content) {
    this.content = content;
  }

  @Override
  public void write(int indent, Writer writer) throws IOException {
    content.write(indent, writer);
  }
  
}
