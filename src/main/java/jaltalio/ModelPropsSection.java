/*
 * Builds the model properties section from the root item of the diff result. If the root's change
 * kind is anything but UNCHANGED, it adds an anchor, a heading and the root's change tables and
 * sets enabled, which buildLink then uses to choose between a link and null. Progress is stepped
 * once and advanced by one whether or not content is added.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.LinkedList;

public class ModelPropsSection extends ChangeTableBuilder {
  private final ProgressMonitor progress;

  /**
   * Constructs the model properties section.
   * 
   * @param context
   *          report data context
   * @param progress progress monitor
   * @param options report options
   */
  public ModelPropsSection(ReportEnvironment context, ProgressMonitor progress, Options options) {
    super( context, options );
    this.progress = progress;
  }

  @Override
  public HtmlBlock buildContent()
  {
    progress.step();
    HtmlBlock sectionText = new HtmlBlock();
    DiffItem root = context.getDiffResult().getRootItem();
    if( !root.getChangeSet().getKind().equals( ChangeKind2.UNCHANGED ) )
    {
      enabled = true;
      sectionText.addChild( new Link( "ModelProps" ) );
      sectionText.addChild( new Heading( 3, new TextNode( getMessages().translate( MessageKey.report_section_model_props ) ) ) );
      // addChangeTables takes a list, so the single root item is wrapped in one.
      LinkedList<DiffItem> temp = new LinkedList<>();
      temp.add( root );
      addChangeTables( temp, sectionText, false );
    }
    progress.advanceBy( 1 );
    return sectionText;
  }
  
  @Override
  public Element2 buildLink() {
    if( enabled )
    {
      Link link = new Link( "#ModelProps", new TextNode( getMessages().translate( MessageKey.report_section_model_props ) ));
      link.addClass( "content-link" );
      return new Element2( link );
    }
    else
      return null;
  }
}
