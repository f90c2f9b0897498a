/*
 * Builds the report section for top-level changes. buildContent gathers them through
 * DiffUtil.collectTopChanges and, when any exist, adds an anchor, a translated heading and the
 * change tables, and sets enabled. buildLink reads that flag, so it yields a contents link only
 * after buildContent has found changes; otherwise it returns null.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.LinkedList;

public class MachineSection extends ChangeTableBuilder {
  private final ProgressMonitor progress;

  /**
   * Constructs the machine section.
   * 
   * @param context
   *          report data context
   * @param progress progress monitor
   * @param options report options
   */
  public MachineSection(ReportEnvironment context, ProgressMonitor progress, Options options) {
    super( context, options );
    this.progress = progress;
  }

  @Override
  public HtmlBlock buildContent()
  {
    HtmlBlock sectionText = new HtmlBlock();

    // Collect top-level change objects
    LinkedList<DiffItem> topChanges = new LinkedList<>();
    DiffUtil.collectTopChanges( context.getDiffResult(), topChanges, progress );
    // With no top changes the returned block stays empty and enabled is left as it was.
    if ( !topChanges.isEmpty() ) {
      enabled = true;
      sectionText.addChild( new Link( "Machine" ) );
      sectionText.addChild( new Heading( 3, new TextNode( getMessages().translate( MessageKey.report_section_machine ) ) ));
      addChangeTables( topChanges, sectionText, false );
    }
    return sectionText;
  }
  
  @Override
  public Element2 buildLink() {
    if( enabled )
    {
      Link link = new Link( "#Machine", new TextNode( getMessages().translate( MessageKey.report_section_machine ) ));
      link.addClass( "content-link" );
      return new Element2( link );
    }
    else
      return null;
  }
}
