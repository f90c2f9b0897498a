/*
 * Merges one diff element. execute connects to MATLAB, runs the MergeJob pre-checks, flashes the
 * element in the contributor view and calls runMerge. runMerge first executes the element's
 * dependent actions through MergeActionExecutor and then, unless they ended in error, the
 * element's own action, combining both statuses. results lists the models of the dependencies that
 * ran, plus the element itself when its action was attempted.
 */
package jaltalio;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Background job for running a single merge actions.
 */
public class SingleElementMergeJob extends MergeJob
{
    private static final Logger logger = LoggerFactory.getLogger(SingleElementMergeJob.class);

    /**
     * Holds dependency models and the element, and a new list is made on each runMerge call.
     */
    private List results = Collections.emptyList();
    private final DiffItem element;
    private ExecutionStatus status = ExecutionStatus.NONEXECUTED;

    public SingleElementMergeJob(MatlabInstall install,
        DiffItem element, Component resource, MergeEventSink eventSink)
    {
        super(install, resource, eventSink);
        this.element = element;
    }

    @Override
    protected void execute(ProgressSink progressObserver)
    {
        progressObserver.setTotal(100.0f);
        progressObserver.setValue2(0.0f);
        progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));

        MatlabConnection2 simulink = ErrorDialogFactory.connect(install);

        if (shouldCancel()) return;

        // Unlike the multi-element job, this job publishes no merge log events on these early
        // exits.
        if (areVariablesMissing(simulink))
        {
            showRefreshRequest(component);
            progressObserver.setValue2(100.0f);
            results = Collections.emptyList();
            return;
        }
        
        if (filesNeedRefresh(simulink))
        {
            progressObserver.setValue2(100.0f);
            results = Collections.emptyList();
            return;
        }

        // Progress is 40 after the checks, 50–60 while flashing and 60–100 for runMerge.
        progressObserver.setValue2(40.0f);

        logger.info("Starting single element merge...");

        SubProgress progress = new SubProgress(progressObserver,
            LocalizedMessages.translateGlobal(MessageKey.job_activity_displaying_element), 50, 60);
        FileReviewSource source = MergeSession.getInstance().getTypedModel();
        FlashController flasherUi = new FlashController(
            component.getGraphicsConfiguration(), simulink, source, progress);
        flasherUi.flash(this.element, TreeFlavor.Contributor, false);
        if (shouldCancel()) return;

        progressObserver.setValue2(60.0f);

        // runMerge reports through a SubProgress that covers 60–100 of this job.
        runMerge(new SubProgress(progressObserver, 60, 100), simulink);
        if (isCancelled()) return;

        progressObserver.setValue2(100.0f);
        logger.info("Single element merge finished. Merge summary status: " + status);
    }

    @Override
    protected void runMerge(ProgressSink progressObserver,
        MatlabConnection2 simulink)
    {
        results = new LinkedList();
        // Reset so that a repeated call starts clean. An element that MergeRules rejects returns
        // here with NONEXECUTED and no results.
        status = ExecutionStatus.NONEXECUTED;

        if (!MergeRules.isMergeable(element))
        {
            return;
        }

        // dependent actions are executed first
        SubProgress progress = new SubProgress(progressObserver,
            LocalizedMessages.translateGlobal(MessageKey.job_activity_merging_dependencies), 0, 50);
        // Dependencies get the 0–50 part of the given progress. executeAll runs them, and its
        // summary status becomes the job's status.
        ArrayList dependencies = element.getAction().getExecutableActions();
        boolean runMerge = false;
        if (!dependencies.isEmpty())
        {
            // mergeStarted is published only when there are dependencies, and the runMerge flag
            // pairs it with mergeFinished at the end.
            runMerge = true;
            eventSink.publish(MergeLogMessage.mergeStarted());
            status = MergeActionExecutor.executeAll(
                dependencies, simulink, progress, eventSink);

            switch (status)
            {
            case EXECUTED_OK:
                logger.info("Dependent merge actions executed succesfully.");
                break;
            case EXECUTED_WITH_WARN:
                logger.warn("At least one warning found during execution of dependent merge actions.");
                break;
            case EXECUTED_WITH_ERROR:
                logger.error("At least one error found during execution of dependent merge actions.");
                break;
            default:
                logger.error("Unexpected Merge Action Status Summary.");
            }

            // Only dependencies that actually ran, with a status other than NONEXECUTED, add their
            // model to results.
            for (Iterator it = dependencies.iterator(); it.hasNext();)
            {
                MergeAction action = (MergeAction) it.next();
                if (!ExecutionStatus.NONEXECUTED.equals(action.getResult()
                        .getStatus()))
                {
                    results.add(action.getModel());
                }
            }
        }

        // the main action for the target resource
        progressObserver.setValue2(50.0f);
        // A dependency error blocks the main action, while warnings do not. With no dependencies,
        // status is still NONEXECUTED, so the main action runs.
        if (!ExecutionStatus.EXECUTED_WITH_ERROR.equals(status))
        {
            progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_merging_element));
            ExecutionResult result = MergeActionExecutor.executeAction(
                element.getAction(), simulink, eventSink);
            // The main action's result is combined into the dependency summary, so status reflects
            // both.
            status = ExecutionStatus.combine(status, result.getStatus());
            switch (result.getStatus())
            {
            case EXECUTED_OK:
                logger.info("Merge action executed succesfully. " +
                    result.getDescription());
                break;
            case EXECUTED_WITH_WARN:
                logger.warn("Merge action executed but warning found: " +
                    result.getName());
                break;
            case EXECUTED_WITH_ERROR:
                logger.error("Error executing merge action.",
                    result.getException());
                break;
            default:
                logger.error("Unexpected Merge Action Status.");
            }
            // The element is listed as a result whenever its action was attempted, whatever its
            // status.
            results.add(element);
        }

        progressObserver.setValue2(100.0f);
        progressObserver.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_merge_complete));
        if (runMerge)
        {
            eventSink.publish(MergeLogMessage.mergeFinished());
        }
    }

    @Override
    public List getResults()
    {
        // Returns a copy of the list.
        return new ArrayList(results);
    }

    @Override
    public ExecutionStatus getStatus()
    {
        return status;
    }

}
