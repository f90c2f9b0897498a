/*
 * Runs the merge actions of several diff elements as one job with one progress bar. execute
 * connects to MATLAB, runs the MergeJob pre-checks and hands over to runMerge. runMerge removes
 * no-op elements from the element list, flashes their common ancestor in the contributor view,
 * sorts the rest with MergeActionComparator and merges each through a job built by the factory.
 * Progress uses 0–20 for preparation and splits 20–100 evenly across the elements. results
 * collects every per-element job's results, and status combines their statuses.
 */
package jaltalio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merge job which executes the merge actions of several selected elements in one call. Elements whose action has
 * no merge effect are skipped, the remaining ones are sorted into merge order first.
 */
public class MultiElementMergeJob extends MergeJob
{
    private static final Logger logger = LoggerFactory.getLogger(MultiElementMergeJob.class);

    /**
     * This is the caller's own list: runMerge removes the no-op elements from it and sorts it in
     * place.
     */
    private final List elements;
    /**
     * Starts as the immutable empty list. runMerge replaces it with an ArrayList before any
     * element adds to it.
     */
    private List results = Collections.emptyList();
    private ExecutionStatus status = ExecutionStatus.NONEXECUTED;
    private final MergeJobFactory factory;

    public MultiElementMergeJob(MatlabInstall install,
        List<DiffItem> elements, Component resource,
        MergeEventSink eventSink, MergeJobFactory factory)
    {
        super(install, resource, eventSink);
        this.elements = elements;
        this.factory = factory;
    }

    @Override
    public List getResults()
    {
        // Returns a copy, so callers cannot change the job's list.
        return new ArrayList(results);
    }

    @Override
    public ExecutionStatus getStatus()
    {
        return status;
    }

    @Override
    protected void execute(ProgressSink progressObserver)
    {
        progressObserver.setTotal(100.0f);
        progressObserver.setValue2(0.0f);
        eventSink.publish(MergeLogMessage.multiMergeStarted());
        progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));

        MatlabConnection2 simulink = ErrorDialogFactory.connect(install);

        if (shouldCancel()) return;

        // Missing variables end the job with a refresh dialog, empty results and a finished event
        // that pairs with the started event above.
        if (areVariablesMissing(simulink))
        {
            showRefreshRequest(component);
            progressObserver.setValue2(100.0f);
            results = Collections.emptyList();
            eventSink.publish(MergeLogMessage.multiMergeFinished());
            return;
        }

        // Files needing a refresh end the job the same way, but without a dialog.
        if (filesNeedRefresh(simulink))
        {
            progressObserver.setValue2(100.0f);
            results = Collections.emptyList();
            eventSink.publish(MergeLogMessage.multiMergeFinished());
            return;
        }

        // Preparation counts as the first 20%, and runMerge reports from here on.
        progressObserver.setValue2(20.0f);
        runMerge(progressObserver, simulink);
    }

    /**
     * Returns, in input order, the elements the filter accepts, and leaves the input list
     * unchanged.
     */
    private static List filterElements(List<DiffItem> elements,
        ElementFilter filter)
    {
        List filtered = new LinkedList();
        for(DiffItem element : elements)
        {
            if (filter.test(element))
            {
                filtered.add(element);
            }
        }
        return filtered;
    }

    private ExecutionStatus mergeEachElement(ProgressSink progressObserver,
        MatlabConnection2 simulink)
    {
        // Each element gets an equal slice of the 80% left after preparation. With 4 elements,
        // increments is 20 and the slices are 20–40, 40–60, 60–80 and 80–100. With no elements the
        // loop never runs, so the division by zero (Infinity in double) has no effect.
        double increments = 80.0f / (double) elements.size();
        double progress = 20.0f;
        int count = 1;
        ExecutionStatus combined = ExecutionStatus.NONEXECUTED;
        for(DiffItem element : (List<DiffItem>)elements)
        {
            // Cancellation stops before the next element. Elements already merged stay merged and
            // count in the combined status.
            if (progressObserver.isCancelled())
            {
                break;
            }
            String format = LocalizedMessages.translateGlobal(MessageKey.job_activity_merging_element);
            // Each slice is labelled with the localized activity text and the 1-based element
            // number, so count 3 gives "<text> 3".
            String message = String.format("%s %d", format, count);
            SubProgress elementProgress = new SubProgress(progressObserver, message, progress, progress + increments);
            ExecutionStatus elementStatus = mergeElement(simulink, element,
                elementProgress);
            combined = ExecutionStatus.combine(combined, elementStatus);
            progress += increments;
            count += 1;
        }
        return combined;
    }

    private ExecutionStatus mergeElement(MatlabConnection2 simulink,
        DiffItem element, ProgressSink progressObserver)
    {
        // An element whose action is a no-op reports NONEXECUTED without a job being created for
        // it.
        if (element.getAction() instanceof AbstractNoOpAction)
        {
            return ExecutionStatus.NONEXECUTED;
        }
        // The created job's runMerge is called directly with this job's connection, which bypasses
        // that job's execute with its pre-checks and flashing.
        MergeJob mergeAction = factory.create(install, element, component, eventSink);
        mergeAction.runMerge(progressObserver, simulink);
        results.addAll(mergeAction.getResults());
        return mergeAction.getStatus();
    }

    /**
     * Returns the deepest item found on both ancestor chains, or null when they share none. For
     * example, chains [A, B, C] and [A, B, D] match at A and B, stop at C/D and give B. Identical
     * inputs return themselves without chains being built.
     */
    private DiffItem commonAncestor(DiffItem root2, DiffItem leaf2)
    {
        if (root2 == null || leaf2 == null)
        {
            return null;
        }
        if (root2 == leaf2)
        {
            return root2;
        }
        // both chains start at the root, the last shared element is the common ancestor
        List rootChain = ancestorChain(root2);
        List leafChain = ancestorChain(leaf2);
        DiffItem latestMatch = null;
        Iterator rootIt = rootChain.iterator();
        Iterator leafIt = leafChain.iterator();
        while (rootIt.hasNext() && leafIt.hasNext())
        {
            DiffItem rootCandidate = (DiffItem) rootIt.next();
            DiffItem leafCandidate = (DiffItem) leafIt.next();
            if (rootCandidate == leafCandidate)
            {
                latestMatch = rootCandidate;
            }
            else
            {
                break;
            }
        }
        return latestMatch;
    }

    /**
     * Builds the chain of ancestor candidates from the nearest one at or above input up to the
     * top. push adds at the front, so the topmost candidate comes first. The chain is empty when
     * no candidate exists.
     */
    private List ancestorChain(DiffItem input)
    {
        DiffItem candidate = findRelevantAncestor(input);
        LinkedList chain = new LinkedList();
        while (candidate != null)
        {
            chain.push(candidate);
            candidate = findRelevantAncestor(candidate.getParent());
        }
        return chain;
    }

    /**
     * Folds commonAncestor over the array, starting from the first element's nearest candidate.
     * The result is null for a null or empty array, and it stays null once two items share no
     * candidate.
     */
    private DiffItem commonAncestorOf(DiffItem[] diffElements)
    {
        if (diffElements == null || diffElements.length == 0)
        {
            return null;
        }
        DiffItem ancestor = findRelevantAncestor(diffElements[0]);
        for (int i = 1; i < diffElements.length; i++)
        {
            ancestor = commonAncestor(ancestor, diffElements[i]);
        }
        return ancestor;
    }

    private DiffItem commonAncestorOfList(List<DiffItem> elements2)
    {
        return commonAncestorOf(elements2.toArray(new DiffItem[elements2.size()]));
    }

    /**
     * Climbs parents until MergeRules.isAncestorCandidate accepts one. Input itself is returned if
     * it qualifies, and null once the top is passed.
     */
    private DiffItem findRelevantAncestor(DiffItem input)
    {
        DiffItem candidate = input;
        while (candidate != null && !MergeRules.isAncestorCandidate(candidate))
        {
            candidate = candidate.getParent();
        }
        return candidate;
    }

    @Override
    protected void runMerge(ProgressSink progressObserver,
        MatlabConnection2 simulink)
    {
        results = new ArrayList();
        logger.info("Starting multi merge...");
        // The no-op elements are kept in noops only for the skipped-elements warning below.
        // Everything after this works on the reduced list.
        List noops = filterElements(elements, new NoOpFilter(this));
        elements.removeAll(noops);
        if (elements.size() > 0)
        {
            SubProgress progress = new SubProgress(progressObserver,
                LocalizedMessages.translateGlobal(MessageKey.job_activity_displaying_element), 0, 20);
            FileReviewSource source = MergeSession.getInstance().getTypedModel();
            FlashController flasherUi = new FlashController(
                component.getGraphicsConfiguration(), simulink, source, progress);
            // When the elements share no ancestor candidate, the first remaining element is
            // flashed instead.
            DiffItem ancestor = commonAncestorOfList(elements);
            if (ancestor == null)
            {
                ancestor = (DiffItem) elements.get(0);
            }
            // Flashing reports through the 0–20 preparation slice created above.
            flasherUi.flash(ancestor, TreeFlavor.Contributor, false);
            if (shouldCancel()) return;
        }
        progressObserver.setValue2(20.0f);
        if (noops.size() > 0)
        {
            MergeLogMessage msg = new MergeLogMessage(new Date(),
                MergeLogType.MSG_WARN,
                LocalizedMessages.translateGlobal(MessageKey.mergelog_warn_stateflow_skipped_desc),
                LocalizedMessages.translateGlobal(MessageKey.mergelog_warn_stateflow_skipped_msg));
            eventSink.publish(msg);
        }
        // sort the elements into merge order (by their diff nodes, which the comparator takes)
        Collections.sort(elements, (a, b) -> MergeActionComparator.instance.compareElements(((DiffItem) a).getChange(), ((DiffItem) b).getChange()));

        // status combines the per-element statuses, and results is filled along the way.
        status = mergeEachElement(progressObserver, simulink);
        if (isCancelled()) return;

        // An empty result list, which includes the case where every element was a no-op, brings up
        // the 'no merge actions' dialog.
        if (results.isEmpty())
        {
        	ErrorDialogs.showMessage(LocalizedMessages.translateGlobal(MessageKey.automerge_no_merge_actions_dlg_msg), 
                LocalizedMessages.translateGlobal(MessageKey.automerge_no_merge_actions_dlg_title));
        }

        progressObserver.setValue2(100.0f);
        logger.info("Multi merge finished. Merge summary status: " + status);
        eventSink.publish(MergeLogMessage.multiMergeFinished());
    }

}
