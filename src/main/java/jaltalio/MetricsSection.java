/*
 * Builds the comparison metrics block. It holds a heading, a legend that a script toggles on
 * screen, and a table of added, deleted, delta, unchanged, total and percent figures for each
 * category of the diff result. Image sources come from the report environment, which either links
 * or embeds them. buildLink returns null, so this section offers no contents link.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Map;

public class MetricsSection extends ReportSection {

  public MetricsSection( ReportEnvironment context, Options options )
  {
    super( context, options );
  }

  @Override
  public HtmlBlock buildContent()
  {
    HtmlBlock metricsBlock = new HtmlBlock();
    metricsBlock.addClass( "metrics" );
    metricsBlock.addChild( new Heading( 2, new TextNode( getMessages().translate( MessageKey.report_comparison_metrics ) ) ) );

    // Standard web page: offer a button to hide the
    // legend by default; show it when printing.

    HtmlBlock legendBlock = new HtmlBlock( );
    // The script flips the element with the given id between display block and none, and sets the
    // toggle link's text to the matching translated show or hide label. The legend starts with no
    // inline display of block, so the first click takes the else branch and shows it.
    String script = 
        "function toggle_visibility(id) {\n" + 
        "\t\t\t\t\t\t   var legend = document.getElementById(id);\n" + 
        "\t\t\t\t\t\t   var link=document.getElementById(\"toggle_link\");\n" + 
        "\t\t\t\t\t\t   if(legend.style.display == 'block'){\n" + 
        "\t\t\t\t\t\t\t  legend.style.display = 'none';\n" + 
        "\t\t\t\t\t\t\t  link.innerHTML=\"" + getMessages().translate( MessageKey.link_show_metrics_legend ) + "\";\r\n" + 
        "\t\t\t\t\t\t\t}\n" + 
        "\t\t\t\t\t\t   else{\n" + 
        "\t\t\t\t\t\t\t  legend.style.display = 'block';\n" + 
        "\t\t\t\t\t\t\t  link.innerHTML=\"" + getMessages().translate( MessageKey.link_hide_metrics_legend ) + "\";\n" + 
        "\t\t\t\t\t\t\t}\n" + 
        "\t\t\t\t\t\t}";
    RawHtmlBlock legendScript = new RawHtmlBlock( script );
    legendScript.setAttribute( "type", "text/javascript" );
    legendBlock.addChild( legendScript );
    
    HtmlBlock legendLink = new HtmlBlock( );
    // The screenOnly toggle link and the printOnly heading below are the two halves of the legend
    // control, one for each medium.
    legendLink.addClass( "screenOnly" );
    // The link first reads as the show label, which matches the legend starting out hidden. Its id
    // "toggle_link" and the onclick target "metrics-legend" must match the ids that the script and
    // the legend block use.
    Link linkLegend = new Link( "javascript:", new TextNode( getMessages().translate( MessageKey.link_show_metrics_legend ) ) );
    linkLegend.setId( "toggle_link" );
    linkLegend.setAttribute( "onclick", "toggle_visibility('metrics-legend');" );
    legendLink.addChild( linkLegend );
    legendBlock.addChild( legendLink );

    HtmlBlock legendHeader = new HtmlBlock();
    legendHeader.addClass( "printOnly" );
    Heading h3 = new Heading( 3, new TextNode( getMessages().translate( MessageKey.title_legend ) ) );
    legendHeader.addChild( h3 );
    legendBlock.addChild( legendHeader );
    
    HtmlBlock legend = new HtmlBlock();
    legend.setId( "metrics-legend" );
    legend.addClass( "printGuarantee" );
    legend.setAttribute( "media", "print" );
    legend.setAttribute( "alt", getMessages().translate( MessageKey.metrics_table_legend ) );
    // The legend image name follows the report language: for example "metrics_table_legend_de.png"
    // for German, while any unsupported locale falls back to the _en image.
    Image2 legendImg = createImage( "metrics_table_legend_" + getReportLanguage() + ".png" );
    legendImg.addClass( "metrics-table-img" );
    legend.addChild( legendImg );
    legendBlock.addChild( legend );
    metricsBlock.addChild( legendBlock );

    // The table is filled from this single diff result: per-category counts for most rows, and the
    // overall stats for the summary row.
    ComparisonSide leftSide = context.getDiffResult();
    DiffCounts counts = leftSide.getCounts();
    DiffStats modelStats = leftSide.getStats();

    Table table = new Table();
    table.addClass( "metrics-table" );
    table.setBorder( 0 );
    // The header row has an empty cell above the label column, one icon per count column, and then
    // the translated total and percent titles. These seven cells line up with the seven cells that
    // each addMetricsRowWithFlag call adds.
    table.addRow();
    table.addCell( new TextNode( "" ) );
    table.addCell( createImage( "addition_16.png" ) );
    table.addCell( createImage( "deletion_16.png" ) );
    table.addCell( createImage( "delta_16.png" ) );
    table.addCell( createImage( "unchanged_grayscale_16.png" ) );
    table.addCell( new TextNode( getMessages().translate( MessageKey.report_diff_total ) ) );
    table.addCell( new TextNode( getMessages().translate( MessageKey.report_diff_percent ) ) );

    addMetricsRow("Configuration Parameters", table, counts.get(DiffCategory.configParams));
    // A global setting decides whether the model properties row shows N/A for added and deleted;
    // when it is true, only the delta, unchanged, total and percent cells carry numbers.
    addMetricsRowWithFlag("Model Properties", table, counts.get(DiffCategory.modelProps), (Boolean)SimDiffSettings.getInstance().metricsCountModelPropsAsOneElement.getValue());
    addMetricsRow("Model Workspace Variables", table, counts.get(DiffCategory.modelWorkspace));
    addMetricsRow("Base Workspace Variables", table, counts.get(DiffCategory.baseWorkspace));
    // The root system row always shows N/A for added and deleted, because its flag is fixed to
    // true.
    addMetricsRowWithFlag("Root System", table, counts.get(DiffCategory.rootSystem), true);
    addMetricsRow("Model Elements", table, counts.get(DiffCategory.total));
    addMetricsRow("Blocks", table, counts.get(DiffCategory.block));
    addMetricsRow("Lines", table, counts.get(DiffCategory.line));
    addMetricsRow("Annotations", table, counts.get(DiffCategory.annotation));
    addMetricsRow("Stateflow Objects", table, counts.get(DiffCategory.stateflow));
    // Only the summary label is translated; every other row label is a fixed English string.
    addMetricsRow(getMessages().translate(MessageKey.report_summary), table, modelStats);

    metricsBlock.addChild( table );
    return metricsBlock;
  }
  
  /**
   * Adds a metrics row to the table.
   * 
   * @param label
   *          change type label
   * @param table
   *          table to which to add the row
   * @param stats
   *          statistics for the change
   */
  private void addMetricsRow(String label, Table table, DiffStats stats) {
    addMetricsRowWithFlag(label, table, stats, false);
  }

  /**
   * Adds a metrics row to the table.
   * 
   * @param label
   *          change type label
   * @param table
   *          table to which to add the row
   * @param stats
   *          statistics for the change
   * @param hideCountChanges
   *          true to hide added/deleted
   */
  private void addMetricsRowWithFlag(String label, Table table, DiffStats stats, boolean hideCountChanges) {
    // Each call adds one seven-cell row. With hideCountChanges set, the added and deleted cells
    // hold "N/A" and the other five still come from stats.
    table.addRow();
    table.addCell( new TextNode( label ) );
    table.addCell( new TextNode( hideCountChanges ? "N/A" : stats.getAdded() ) );
    table.addCell( new TextNode( hideCountChanges ? "N/A" : stats.getDeleted() ) );
    table.addCell( new TextNode( stats.getDelta() ) );
    table.addCell( new TextNode( stats.getUnchanged() ) );
    table.addCell( new TextNode( stats.getTotal() ) );
    table.addCell( new TextNode( stats.getPercent() ) );
  }

  /**
   * Builds an image tag, either as a link or inlined depending on the report
   * context.
   * 
   * @param imgName
   *          name of the image file within the resources dir
   * @return the requested image tag
   */
  public Image2 createImage( String imgName )
  {
    // The alt text is the image file name itself. encodeResource resolves the name against the
    // report directory and returns a relative path when images are linked or the file is missing,
    // and a FileResource to embed otherwise.
    Map<String,String> attrs = Map.of( "alt", imgName );
    return new Image2( context.encodeResource( imgName ), attrs );
  }

  @Override
  public Element2 buildLink() {
    // Null tells the caller this section contributes no contents link.
    return null;
  }
}
