/*
 * Base for progress tasks that run merge actions over a MATLAB connection. Each subclass's execute
 * connects, calls the two pre-checks here and then runMerge, and getStatus and getResults report
 * the outcome afterwards. The pre-checks stop a merge when the session's first NameKey state names
 * a MATLAB variable that is missing or of class "handle". They also stop it when
 * MergeUtils.checkFileAlreadyOpen reports the target or contributor file.
 */
package jaltalio;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Background job for iterating and running merge actions.
 */
public abstract class MergeJob extends AbstractProgressTask
{
	private static final Logger logger = LoggerFactory.getLogger(MergeJob.class);

	protected final MatlabInstall install;
	protected final Component component;
	protected final MergeEventSink eventSink;

	public MergeJob(MatlabInstall install,
			Component resource, MergeEventSink eventSink)
	{
		this.install = install;
		this.component = resource;
		this.eventSink = eventSink;
	}

	public abstract ExecutionStatus getStatus();

	public abstract List getResults();

	protected abstract void runMerge(ProgressSink observer,
			MatlabConnection2 simulink);

	/**
	 * Returns true if the first named element state refers to a MATLAB
	 * variable that is missing or only a handle, on either side. The user
	 * must then refresh before merging.
	 */
	protected boolean areVariablesMissing(MatlabConnection2 simulink)
	{
		boolean mustRefresh = false;
		boolean noElementStates = 
				MergeSession.getInstance().getElementStates().isEmpty();
		if (noElementStates)
		{
			mustRefresh = false;
		}
		else
		{
			Map.Entry entry = null;
			// Only the first entry in the map's iteration order whose key is a NameKey is
			// examined, and its value is cast to NameKey too.
			for (Map.Entry candidate :
				(Set<Map.Entry>) MergeSession.getInstance().getElementStates().entrySet())
			{
				if (candidate.getKey() instanceof NameKey)
				{
					entry = candidate;
					break;
				}
			}
			if (entry != null)
			{
				try
				{
					// A refresh is needed unless both the key's and the value's names are existing
					// non-handle variables. For example, a key naming an absent variable gives
					// true without the value being checked.
					if (!isNonHandleVariable(((NameKey) entry.getKey()).getValue(), simulink))
					{
						mustRefresh = true;
					}
					else
					{
						if(isNonHandleVariable(((NameKey) entry.getValue()).getValue(), simulink))
						{
							mustRefresh = false;
						}
						else
						{
							mustRefresh = true;
						}
					}
				}
				catch (MatlabException ex)
				{
					// If MATLAB cannot answer, the merge is treated as needing a refresh.
					logger.error("Could not determine whether variable exists in MATLAB.");
					mustRefresh = true;
				}
			}
		}
		return mustRefresh;
	}

	/**
	 * False when the variable does not exist or its class is exactly "handle".
	 */
	private boolean isNonHandleVariable(String targetName, MatlabConnection2 simulink)
	{
		if (!simulink.hasVariable(targetName))
		{
			return false;
		}
		String className = simulink.getVariableClass(targetName);
		return !"handle".equals(className);
	}

	protected void showRefreshRequest(Component parent)
	{
		ErrorDialogs.showMessage(
				LocalizedMessages.translateGlobal(MessageKey.msg_merge_refresh_request),
				LocalizedMessages.translateGlobal(com.garravik.component.l10n.messages.ComponentMessageKey.refresh));
	}

	/**
	 * True when either side's file is reported by MergeUtils.checkFileAlreadyOpen. Both jobs then
	 * end without showing a dialog.
	 */
	protected boolean filesNeedRefresh(MatlabConnection2 simulink)
	{
		FileReviewSource source = MergeSession.getInstance().getTypedModel();
		File target = source.getFiles().getTargetFile();
		File contributor = source.getFiles().getContributorFile();
		return MergeUtils.checkFileAlreadyOpen(target, simulink) || 
				MergeUtils.checkFileAlreadyOpen(contributor, simulink);
	}

}
