/*
 * Base for report sections: each builds its content and an optional link, and getSections returns
 * the section itself as a one-element array.
 */
package jaltalio;

import java.util.Map;

public abstract class ReportSection extends MessageProvider {
  protected ReportSection( ReportEnvironment context, Options options )
  {
    super( context, options );
  }
  
  public abstract HtmlBlock buildContent();
  public abstract Element2 buildLink();
  
  public ReportSection[] getSections()
  {
    return new ReportSection[]{ this };
  }
  String getReportLanguage() {
    // Only German and Japanese keep their own code; any other language, for example "fr", yields
    // "en".
    String lang = getMessages().getLocale().getLanguage();
    if ( "de".equalsIgnoreCase( lang ) || "ja".equalsIgnoreCase( lang ) )
      return lang;
    return "en";
  }

  protected Map cssClassAttributes( String... classes )
  {
    StringBuilder sb = new StringBuilder();
    for( String clazz :  classes )
      sb.append( clazz + " " );
    // Names are joined with spaces and the trailing one trimmed, so ("a", "b") gives "a b".
    return Map.of( "class", sb.toString().trim() );
  }
}
