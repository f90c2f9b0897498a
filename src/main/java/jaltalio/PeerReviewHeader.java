/*
 * Builds the HTML header for the peer-review report format. It places a logo with a timestamp
 * block on the left, a second logo on the right, and a footer link. A small script rewrites that
 * link's target at page load time. The timestamp text depends on whether the review source is a
 * peer review session or a standalone review; any other source is rejected with an exception.
 */
package jaltalio;

import com.ibm.icu.text.DateFormat;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class PeerReviewHeader extends ReportSection {

  private ReviewSource reviewInfo;
  
  public PeerReviewHeader(ReviewSource reviewInfo, ReportEnvironment context, Options options)
  {
    super(context, options);
    this.reviewInfo = reviewInfo;
  }
  
  /**
   * Builds the report content.
   */
  @Override
  public HtmlBlock buildContent()
  {
    HtmlBlock root = new HtmlBlock();
    
    HtmlBlock header = new HtmlBlock();
    header.setCssClass("header");
    
    HtmlBlock logoLeft = new HtmlBlock();
    logoLeft.setCssClass("logo-left");
    
    // The logo files are read from the report directory, so they have to be copied there first;
    // copyResources does this for the peer-review format.
    File logoFile = new File(context.getReportDir(), "peer-review-white.png");
    Image2 img = new Image2(context.encodeFile(logoFile), Map.of("alt", "Peer Review Logo"));
    logoLeft.add(new Link("https://www.vendor.example/products/diff", img));
    
    HtmlBlock timestampContainer = new HtmlBlock();
    timestampContainer.setCssClass("timestamp-container");

    new HtmlBlock().setCssClass("timestamp");
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getMessages().getLocale());

    // A peer review session shows two lines, a creation line built from the session's merge name
    // and a last-updated line with the current time. A standalone review shows only a creation
    // line with the current time.
    if (reviewInfo.isPeerReview()) {
      PeerReviewSession session = (PeerReviewSession) reviewInfo;
      MergeConfig cfg = session.getSettings();
      Paragraph p1 =  new Paragraph(new TextNode(getMessages().getMessage(MessageKey.peerreview_created_on, cfg.getMergeName())));
      p1.setCssClass("timestamp");
      timestampContainer.add(p1);
      
      Paragraph p2 =  new Paragraph(new TextNode(getMessages().getMessage(MessageKey.peerreview_last_updated_on, df.format(new Date()))));
      p2.setCssClass("timestamp");
      timestampContainer.add(p2);
      
    } else if (reviewInfo.isStandalone()) {
      Paragraph p1 =  new Paragraph(new TextNode(getMessages().getMessage(MessageKey.peerreview_created_on, df.format(new Date()))));
      p1.setCssClass("timestamp");
      timestampContainer.add(p1);
    } else {
      // A source that is neither a peer review nor standalone has no header layout, so building
      // stops with an exception.
      throw new UnsupportedReviewException();
    }
    
    logoLeft.add(timestampContainer);
    
    header.add(logoLeft);
    
    HtmlBlock logoRight = new HtmlBlock();
    logoRight.setCssClass("logo-right");
    
    File logoFileRight = new File(context.getReportDir(), "ensoft-white.png");
    Image2 imgR = new Image2(context.encodeFile(logoFileRight), Map.of("alt", getMessages().getMessage(MessageKey.ensoft_logo)));
    logoRight.add(new Link("https://www.vendor.example/", imgR));
    
    header.add(logoRight);
    
    HtmlBlock headerFooter = new HtmlBlock();
    headerFooter.setCssClass("header-footer");
    Link ref = new Link("https://www.vendor.example/products/diff", new TextNode(getMessages().getMessage(MessageKey.peerreview_open_in_simdiff)));
    String id = "openInApp";
    ref.setAttribute("id", id);
    
    // At load time the script URL-encodes the page's own address and sets it as the src parameter
    // of a custom-scheme URL on the link with id openInApp. The id written to the link and the id
    // in the selector come from the same variable, so they stay in step.
    String script = "const src = encodeURIComponent(location.href);"
                  + "document.querySelector('#" + id + "').href =`simdiff-pr://open?src=${src}`"
                  + ";";
    headerFooter.add(ref);
    
    root.add(header);
    root.add(headerFooter);
    // The script is added after the footer, so the element it looks up is already in the page when
    // it runs.
    root.add(new RawHtmlBlock(script));
    
    return root;
  }
  
  @Override
  public Element2 buildLink() {
    // This section returns null for its link element.
    return null;
  }
  
}
