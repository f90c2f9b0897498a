package jaltalio;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.garravik.product.simmerge.ModelListener;

/**
 * Runs diff and merge on two different {@link File}s.
 */
public class ModelMergeProcess extends ProgressSource
{
  private final ComparisonSide sourceModel;
  private final FileSource leftModel;
  private final FileSource rightModel;

  private final boolean useFullMatch;

  private final ModelListener mergeOptions;

  public ModelMergeProcess(ComparisonSide forest, ModelListener options, FileSource leftTree, FileSource rightTree, boolean full)
  {
    sourceModel = forest;
    mergeOptions = options;

    leftModel = leftTree;
    rightModel = rightTree;

    useFullMatch = full;
  }

  @Override
  protected void onStart(ProgressSink sink)
  {
    ProgressAdapter adapter = new ProgressAdapter(sink);
    addListener(new ProgressTask(adapter));
  }

  /**
   * Runs these steps:
   *
   * <ol>
   *     <li>Run filtering and matching</li>
   *     <li>Process subsystems and signals, if enabled and no full match is used</li>
   *     <li>Process the right tree, if enabled</li>
   *     <li>Perform attribute comparison</li>
   * </ol>
   *
   * @param root the monitor used to collect subschedules.
   */
  public void execute(ProgressMonitor root)
  {
    // Run filtering and matching
    ProgressMonitor stage1 = root.split(0.2);
    ModelMergeProcess.matchModels(sourceModel, stage1, useFullMatch);

    // do subsystem and signal tasks or not depending on merge options
    if (mergeOptions.isSubsystemMerge() && !useFullMatch)
    {
      ProgressMonitor stage2 = root.split(0.25);
      processSubsystems(stage2);

      // Compare and merge tree signals
      ProgressMonitor stage3 = root.split(0.25);
      processSignals(stage3);
    }
    else {
      // When skipped, their combined 0.5 share is finished at once so the overall progress still
      // reaches the end.
      root.split(0.50).finish();
    }

    // Processing of the right tree is controlled by the signal merge option, not by a right-tree
    // option.
    if (mergeOptions.isSignalMerge())
    {
      ProgressMonitor stage4 = root.split(0.2);
      processRightTree(stage4);
    } else {
      root.split(0.2).finish();
    }

    // Perform attribute comparison
    ProgressMonitor stage5 = root.split(0.1);
    processAttributes(stage5);

    root.finish();
  }

  private void processRightTree(ProgressMonitor root)
  {
    root.setTotal(sourceModel.getSize());

    ConflictMarkingVisitor visitor = new ConflictMarkingVisitor(root);
    TreeWalker.walk(sourceModel.getRoots(), visitor);
  }

  private static void matchModels(ComparisonSide forest, ProgressMonitor root, boolean full)
  {
    // Two walks over the forest, so the total is twice its size.
    root.setTotal(forest.getSize()*2);

    TreeWalker.walk(forest.getRoots(), new ModelDiffVisitor(getIgnorePatterns(), getAttributeNodes(), snapshotListeners(), full, root));
    // Completion runs on the whole forest only after the diff walk has finished.
    TreeWalker.walk(forest.getRoots(), new CompletionVisitor(root));
  }

  /**
   * Returns the enabled element filters.
   *
   * @return snapshot of enabled element filters.
   */
  private static List snapshotListeners()
  {
    List snapshot = new LinkedList();
    List filters = FilterStore.getInstance().getFilters();
    for (Iterator i = filters.iterator(); i.hasNext();)
    {
      Filter f = (Filter) i.next();
      // Only filters that are enabled and of element kind are kept; the list is a snapshot taken
      // at call time.
      if (f.isEnabled() && f.getKind().equals(FilterKind.Element))
      {
        snapshot.add((FilterBase) f);
      }
    }
    return snapshot;
  }

  private static List getIgnorePatterns()
  {
    return BuiltinDefaultFilters.getDefaults();
  }

  /**
   * Returns the enabled attribute filters.
   *
   * @return enabled attribute filters.
   */
  private static List getAttributeNodes()
  {
    List matchers = new LinkedList();
    List filters = FilterStore.getInstance().getFilters();
    for (Iterator i = filters.iterator(); i.hasNext();)
    {
      Filter f = (Filter) i.next();
      if (f.isEnabled() && f.getKind().equals(FilterKind.Attribute))
      {
        matchers.add((AttributeFilter) f);
      }
    }
    return matchers;
  }
  
    private void processAttributes(ProgressMonitor root)
    {
      root.setTotal(sourceModel.getSize()*2);

      AttributeMergeVisitor v = new AttributeMergeVisitor(root);
      TreeWalker.walk(sourceModel.getRoots(), v);
    }

    private void processSubsystems(ProgressMonitor root)
    {
      root.setTotal(sourceModel.getSize()*2);

      // Both file sources must really be File instances, or these casts throw.
      MergeDiffVisitor v = new MergeDiffVisitor(root, (File) leftModel, (File) rightModel);
      TreeWalker.walk(sourceModel.getRoots(), v);
    }

    private void processSignals(ProgressMonitor root)
    {
      root.setTotal(sourceModel.getSize()*2);

      DiffTreeWalker v = new DiffTreeWalker(root);
      TreeWalker.walk(sourceModel.getRoots(), v);
    }
}
