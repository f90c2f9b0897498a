package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report section that shows changed systems and charts in groups, each with optional before/after
 * screenshots and a linked index of the change entries.
 */
public class SystemChangesSection2 extends ChangeTableBuilder {
  private static final Logger LOG = LoggerFactory.getLogger(SystemChangesSection2.class);

  LinkedList<ChangeEntry2> changeEntries = new LinkedList<>();

  /** screen shot emitter */
  ScreenshotCollector screenshotCollector;
  private final ProgressMonitor progress;
  private final ProgressSink screenshotProgress;
  private int nextImageIndex;
  private MatlabConnection2 matlab;
  private List<DeferredContent> deferredElements = new ArrayList<>();

  /**
   * Constructs the differences section for Simulink models.
   * 
   * @param context
   *          report data context
   * @param progress
   *          progress monitor
   * @param screenshotProgress
   *          progress monitor for screenshot creation
   * @param matlab
   *          MATLAB app
   * @param options
   *          report options
   */
  public SystemChangesSection2(ReportEnvironment context, ProgressMonitor progress, ProgressSink screenshotProgress,
      MatlabConnection2 matlab, Options options) {
    super( context, options );

    this.matlab = matlab;
    // Reset ChangeEntry counter
    ChangeEntry2.counter = 0;
    this.progress = progress;
    this.screenshotProgress = screenshotProgress;
    screenshotCollector = new ScreenshotCollector( matlab,
        context.getScreenshotDir(), context.getLeftCharset(), context.getRightCharset() );
    nextImageIndex = 1;

  }

  @Override
  public HtmlBlock buildContent() {
    HtmlBlock block = new HtmlBlock();
    block.addChild( new Link( "SystemChanges" ) );
    block.addChild( new Heading( 3, new TextNode( getMessages().translate( MessageKey.report_section_system ) ) ) );
    // Screenshots are generated while this call runs, so the index entries read by buildLink exist
    // only after buildContent has run.
    block.addChild( buildSystemSection());
     return block;
  }

  /**
   * Renders the changes in system context mode. The first step is to
   * collect the set of changed items. Then, we render them group by group.
   * 
   * @return the HTML block for the section
   */
  private DiffPart buildSystemSection() {
    HtmlBlock sectionText = new HtmlBlock();
    progress.step();
    DiffItem rootItem = context.getDiffResult().getSystemItem();

    // Build the set of items with changes in their own blocks.
    
    LinkedHashSet<DiffItem> items = new LinkedHashSet<>();
    collectChangedBlocks( rootItem, items );

    // Order these and plug them into the set of containers.

    List<DiffItem> ordered = new ArrayList<>( items );
    if ( options.isSortByTags() )
        Collections.sort( ordered, new ChangeComparator() );
    for ( DiffItem item : ordered ) {
        // The heading of the changed item is shown only for the system root.
        addChangeGroup( item, sectionText, item == rootItem );
    }

    if ( options.isGenerateScreenshots() ) {
        screenshotProgress.setLabel( LocalizedMessages.translateGlobal( MessageKey.report_task_generating_screenshots ) );

        // Now generate screenshot images.

        long t0 = System.currentTimeMillis();
        // Screenshots are queued while groups are rendered and generated together here in one
        // batch. The deferred cells are filled only after the files have been copied, so imageCell
        // can test whether each file exists.
        screenshotCollector.generate();
        LOG.info( "Total Time for screenshot generation: " + TimeUtilities.formatDuration( System.currentTimeMillis() - t0 ) );
        // Without this loop, any DeferredContent left unset has null content and throws when
        // written. That is why it must run before output.
        copyScreenshots();

        for ( DeferredContent deferredPart : deferredElements ) {
          deferredPart.setContent( imageCell( deferredPart.path ) );
        }
    }
    return sectionText;
}

/**
 * Gets the image name to use in case a subsystem is missing.
 * 
 * @return the image name
 */
private String getMissingSubsystemImage() {
  if ( options.getLocalization().toLocale().equals( Locale.JAPANESE ) )
    return "missing_subsystem_ja.png";
  return "missing_subsystem_en.png";
}


  /**
   * Collect the set of changes as a collection. Note that the algebra tree
   * contains duplicates due to common components in the context-free diff
   * tree. We have to eliminate these. (We use an ordered set to keep
   * appearance order.)
   * 
   * @param diff
   *          the diff item for the diff tree
   * @param items
   *          a set in which to collect the items, in an order determined by the
   *          order of their appearance in the depth-first search
   */
  private void collectChangedBlocks(DiffItem diff, LinkedHashSet<DiffItem> items) {
      // Collect the children with subtree changes for later descent. Descend into
      // the children only if the change set is not a container or recursion is set.

      boolean changed = false;
      LinkedList<DiffItem> subCharts = new LinkedList<>();
      ChangeSet changeSet = diff.getChangeSet();
      // A changed chart child goes into the set itself. Any other changed child marks the current
      // item as changed, so a block's changes are grouped under its parent. The set removes items
      // reached more than once through shared subtrees.
      if (shouldDescend(changeSet)) {
          for (DiffItem child : diff.getChildren()) {
              progress.step();
              ChangeSet childChanges = child.getChangeSet();
              if (childChanges != null) {
                  if (!ChangeKind2.UNCHANGED.equals(childChanges.getKind())) {
                      if (childChanges.getModelElement() instanceof ChartState) {
                          items.add(child);
                      } else {
                          changed = true;
                      }
                  }
              }
              if (child.hasSubtreeChanges()) {
                  subCharts.add(child);
              }
          }
      }
      if (changed) {
          items.add(diff);
      }
      for (DiffItem d : subCharts) {
          collectChangedBlocks(d, items);
      }
  }

  private boolean shouldDescend(ChangeSet changeSet) {
      // Added or deleted containers are entered only in recursive mode (their contents included).
      // Every other change set is always entered.
      if (changeSet.isCollapsed()) {
          return options.isRecursive();
      }
      return true;
  }

  private void copyScreenshots() {
      // listFiles returns null if the screenshot directory cannot be read, and this loop would
      // then throw. A failed copy is logged, and that image then shows as missing.
      for (File file : context.getScreenshotDir().listFiles(new ScreenshotFileFilter(this))) {
          File destination = outputFile(file.getName());
          try {
              FileUtil.copyFile(file, destination);
          } catch (IOException e) {
              LOG.error("Unable to copy screenshot image from temp folder to resources folder.", e);
          }
      }
  }

    /**
   * Renders one group of changes. We render a table of changes and an
   * associated set of model block tables.
   * 
   * @param diff
   *          the changed item
   * @param content
   *          the block to which to add the HTML content
   * @param addHeading
   *          whether to include the item itself when it has changed
   */
  protected void addChangeGroup(DiffItem diff, HtmlBlock content, boolean addHeading) {
      // Collect the changed children and the children with subtree changes.
      // Descend into the children only if the change set is not a container
      // or recursion is set.

      LinkedList<DiffItem> changedItems = new LinkedList<>();
      LinkedList<DiffItem> subCharts = new LinkedList<>();
      ChangeSet changeSet = diff.getChangeSet();

      // A changed chart item is added by the next check as well. If addHeading is also true, the
      // same item appears twice in the list.
      if (addHeading && !ChangeKind2.UNCHANGED.equals(changeSet.getKind())) {
          changedItems.add(diff);
      }

      if (changeSet.getModelElement() instanceof ChartState
              && !ChangeKind2.UNCHANGED.equals(changeSet.getKind())) {
          changedItems.add(diff);
      }

      if (shouldDescend(changeSet)) {
      for (DiffItem child : diff.getChildren()) {
          progress.step();
          boolean changed = false;
          ChangeSet childChanges = child.getChangeSet();
          if (childChanges != null) {
                  if (!ChangeKind2.UNCHANGED.equals(childChanges.getKind())) {
                      // Changed charts are skipped here because they form their own groups through
                      // collectChangedBlocks.
                      if (!(childChanges.getModelElement() instanceof ChartState)) {
                          changedItems.add(child);
                          changed = true;
                      }
                  }
              }
              if (child.hasSubtreeChanges()) {
                  subCharts.add(child);
                  changed = true;
              }
              // Children with nothing to report still advance the progress by one, so the total
              // stays in line with the step count.
              if (!changed) {
                  progress.advanceBy(1);
              }
          }
       }
       else  {
           // Without descending, the whole subtree's step count is credited at once.
           progress.advanceBy(diff.getStepCount());
       }
       
       
      if( !changedItems.isEmpty() )
      {
          HtmlBlock imageGrouping = new HtmlBlock();
          imageGrouping.addClass( "imageGrouping" );
          
          ChangeState state = diff.getStatus();
          String statusClass = ChangeState.CONFLICT.equals( state ) ? "status-container-conflict" : "status-container-change";
          
          // Renders a table of changes (one group) and associated model/chart tables.

          Map leftCell = Map.of( "class", statusClass + " right-bordered" );
          Map rightCell = Map.of( "class", statusClass );
          Table changeTable = new Table();
          changeTable.addClass( "changes-paths-table" );

          ChangeEntry2 entry;

          String leftName = LineBreakHtml.toHtml( context.renderLeft( diff ) );
          String rightName = LineBreakHtml.toHtml( context.renderRight( diff ) );
          String label;
          // The left-hand name is used as the title, falling back to the right-hand name when the
          // left is null.
          if ( leftName != null )
            label = leftName;
          else
            label = rightName;

          // Create an entry here even if the item has no images.

          entry = new ChangeEntry2( label, diff);
          content.addChild( new Link( entry.getId() ) );
          changeEntries.add( entry );

          changeTable.addRow();
          changeTable.addCell( new TextNode( leftName ), leftCell );
          changeTable.addCell( new TextNode( rightName ), rightCell);

          DiffPart leftImg;
          DiffPart rightImg;
          if ( options.isGenerateScreenshots() ) {
              // Only the first changed item picks the screenshot subject for the whole group.
              DiffItem firstItem = changedItems.get( 0 );
              DiffItem diffItem = pickScreenshotSubject(firstItem);

              leftImg = selectDiff(diffItem);
              rightImg = auditingBlock(diffItem);
          } else {
              leftImg = new TextNode(null);
              rightImg = new TextNode(null);
          }
          changeTable.addRow();
          changeTable.addCell( leftImg, Map.of( "class", "centered right-bordered" ) );
          changeTable.addCell( rightImg, Map.of( "class", "centered" ) );

          imageGrouping.addChild( changeTable );
          
          
          // Add tables for this group.

          addChangeTables( changedItems, imageGrouping, true, progress );
          addAuditing( diff, imageGrouping, getMessages().translate( MessageKey.auditing_report_system_data ), progress );
          
          content.addChild( imageGrouping );          
      }
  }

  private DiffPart selectDiff( DiffItem diffItem)
  {
    if ( options.isGenerateScreenshots() && diffItem != null ) {
      // The path is for an image that does not exist yet. DeferredContent fills the cell in after
      // the screenshots have been generated.
      String path = renderScreenshot( diffItem.getChangeSet().getTargetElement(), TreeFlavor.Target );
      DeferredContent deferredPart = new DeferredContent( path );
      deferredElements.add( deferredPart );
      return deferredPart;
    } 
    else
      return new TextNode( null );
  }
  
  private DiffPart auditingBlock( DiffItem diffItem)
  {
    if ( options.isGenerateScreenshots() && diffItem != null ) {
      String path = renderScreenshot( diffItem.getChangeSet().getContributorElement(), TreeFlavor.Contributor );
      DeferredContent deferredPart = new DeferredContent( path );
      deferredElements.add( deferredPart );
      return deferredPart;
    } 
    else
      return new TextNode( null );
  }
   
  /**
   * Create the image tag for the screen shot. When images are linked, the
   * image is wrapped in a link to itself; otherwise the image data is embedded.
   * 
   * @param path
   *          the path to the image delivered for the link
   * @return the desired image tag
   */
  private DiffPart imageCell( String path ) {
      if ( path == null )
        return new TextNode( null );
      File imgFile = outputFile( path );
      if ( !imgFile.exists() ) {
        // An image that was not produced or copied is replaced by the localized missing-subsystem
        // placeholder.
        return new Image2( context.encodeResource( getMissingSubsystemImage() ) );
      }
      if ( context.isLinkImages() ) {
          // These casts depend on encodeFile's rule: it returns a String when images are linked,
          // and a FileResource for an existing file otherwise.
          String ref = (String) context.encodeFile(imgFile);
          Image2 img = new Image2( ref );
          img.setAttribute("alt", ref);
          img.setAttribute( "loading", "lazy" );
          img.setAttribute("title", getMessages().translate( MessageKey.click_to_enlarge ) );
          return new Link( ref, img );
      }
      else {
          FileResource object = (FileResource) context.encodeFile(imgFile);
          Image2 img = new Image2( object );
          img.setAttribute("alt", imgFile.getName());
          img.setAttribute( "loading", "lazy" );
          img.setAttribute("title", getMessages().translate( MessageKey.to_enlarge_open_in_tab ) );
          return img;  
      }
  }

  /**
   * Selects the element to get the screen shot.
   * 
   * @param item
   *          the diff item
   * @return the item to use for the screen shot
   */
  private DiffItem pickScreenshotSubject(DiffItem item) {
      ModelElement elem = item.getChangeSet().getModelElement();
      if (elem instanceof SystemElement) {
          return item;
      } else if (elem instanceof ChartState) {
          ChartState state = (ChartState) elem;
          if (state.isTruthTable() || state.isReferenceChart()) {
              // Truth-table and reference charts are pictured from their grandparent item. The
              // item itself is not drawn on its own.
              return item.getParent().getParent();
          }
          return item;
      } else if (elem instanceof JunctionNode) {
          JunctionNode junction = (JunctionNode) elem;
          // Single junctions use the grandparent. Junction groups fall through to the parent.
          if (!junction.isJunctionGroup()) {
              return item.getParent().getParent();
          }
      } else if ( StateflowMergeScripts.isTriggeredPort(elem)) {
          // Returning null means the group has no screenshot, and both image cells become empty
          // text.
          return null;
      } else if (elem instanceof TruthTableState) {
          TruthTableState ttState = (TruthTableState) elem;
          if (ttState.isTruthTableInChart()) {
              return null;
          }
      } else if (elem instanceof ChartNode) {
          ChartNode transition = (ChartNode) elem;
          if (transition.isAtomicOwned()) {
              return null;
          }
      } else if (elem instanceof Component2
              && ((elem.getParentObject() instanceof ChartNode) || (elem.getParentObject() instanceof TruthTableState))) {
          return null;
      }
      // By default the parent item is pictured, so the change is shown in its surrounding diagram.
      return item.getParent();
  }


  private String nextImageId() {
      String result = String.valueOf(nextImageIndex);
      nextImageIndex = nextImageIndex + 1;
      return result;
  }

  /**
   * Adds a screenshot to the list of screenshots to be generated.
   * 
   * @param elem
   *          the model element for the diff image
   * @param flavor
   *          the side of the comparison to take the screenshot from
   * @return the path of the image within the screenshots directory
   */
  private String renderScreenshot( ModelElement elem, TreeFlavor flavor ) {
      if ( elem == null ) {
    	  return null;
      }

      // Stateflow object screen shots fail on SVG prior to R2014a.

      ImageFormat format = context.getImageFormat();
      // On MATLAB versions that have this bug, Stateflow screenshots are written as PNG, so the
      // file extension changes as well.
      if ( matlab.supports( FeatureFlag.STATEFLOW_SVG_BUG )
    		  && elem instanceof GroupedElement && format == ImageFormat.SVG) {
    	  LOG.info( "Unable to generate SVG screenshots for Stateflow object, switching to PNG. Use R2014a or newer to address this problem." );
          format = ImageFormat.PNG;
      }

      // We use a consecutive, unique image name.

      String imageName = screenshotBaseName( elem ) + "_" + nextImageId()
          + "." + format.getExtension();
      screenshotCollector.addScreenshot(elem, imageName, flavor );

      // The screen shot will wind up in the screenshot dir.

      File file = new File( context.getScreenshotDir(), imageName );
      String path = FileUtil.toPath( file );
      return path;
  }

  /**
   * Computes a simple base name for the screenshot file. We return the owning
   * system name.
   * 
   * @param elem
   *          the model element to screenshot
   * @return the base name before we add the index and suffix
   */
  private String screenshotBaseName( ModelElement elem ) {
      if ( elem instanceof GroupedElement ) {
          elem = ((GroupedElement) elem)
                  .getContainer().getOwner();
      }
      // getOwningSystem must not return null, or this line throws.
      DiffRoot system = ModelUtils.getOwningSystem( elem );
      String name = system.getName();
      return name;
  }

  @Override
  public Element2 buildLink()
  {
    HtmlBlock linkSet = new HtmlBlock();
    Link link = new Link( "#SystemChanges", new TextNode( getMessages().translate( MessageKey.report_section_system ) ) );
    link.addClass( "content-link" );
    linkSet.addChild( link  );
    ListBlock items = new ListBlock();
    ListBlock subs = null;
    List<Tag> lastTags = null;
    boolean usingUntagged = false;
    for( ChangeEntry2 entry : changeEntries )
    {
      // Grouping by tags applies only when auditing, audit reporting and tag sorting are all
      // enabled. Otherwise the entries are listed flat.
      if ( options.isAuditingEnabled() && options.isReportAuditing() && options.isSortByTags() ) {
        DiffItem item = entry.getChange();
        AuditEntry auditEntry = AuditManager.getInstance().getAudit( item );

        if ( auditEntry == null || auditEntry.getTags().isEmpty() ) {
          // All untagged entries share the one untagged sublist, and it is created the first time
          // one appears. A tagged entry that follows always starts a new group, because lastTags
          // is reset.
          if ( !usingUntagged ) {
            subs = new ListBlock();
            lastTags = null;
            HtmlBlock div = new HtmlBlock();
            div.addChild( new TextNode ( getMessages().translate( MessageKey.auditing_report_no_tag_header ) ) );
            div.addChild( subs );
            items.addItem( new Element2( div ) );
            usingUntagged = true;
          }
        } else if ( lastTags == null || !lastTags.equals( auditEntry.getTags() ) ) {
          subs = new ListBlock();
          lastTags = new ArrayList<>( auditEntry.getTags() );
          Collections.sort(lastTags);
          HtmlBlock div = new HtmlBlock();
          div.addChild( new HtmlBlock( buildTagCells( lastTags ) ) );
          div.addChild( subs );
          items.addItem( new Element2( div ) );

        }

        addEntryLink( entry, subs );
      } else
        addEntryLink( entry, items );
    }
    linkSet.addChild( items );
    return new Element2( linkSet );
  }

  private void addEntryLink( ChangeEntry2 entry, ListBlock list )
  {
    Link link = new Link( entry.getHref(), new TextNode( entry.getTitle() ) );
    link.addClass( "content-link" );
    list.addItem( new Element2( link ) );

  }
}
