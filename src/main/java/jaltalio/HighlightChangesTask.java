package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Colors the changes of the comparison in the target and contributor models, opening them in
 * MATLAB first, or removes the colors from the models that are open.
 */
public class HighlightChangesTask extends AbstractProgressTask {
	private final FileReviewSource source;
	private final String contributorPath;
	private final String targetPath;
	private final MatlabInstall install;
	private final boolean colorHilite;

	/**
	 * @param settings the comparison's settings; the highlighting reads the charsets through the
	 *            source
	 */
	public HighlightChangesTask(FileReviewSource source, ComparisonSettings settings, String contributorPath,
			String targetPath, MatlabInstall install, boolean colorHilite) {
		this.source = source;
		this.contributorPath = contributorPath;
		this.targetPath = targetPath;
		this.install = install;
		this.colorHilite = colorHilite;
	}

	@Override
	protected void execute(ProgressSink progress) {
		// Progress shares: connecting 0 to 10, the target 10 to 55, the contributor 55 to 100.
		progress.setTotal(100.0);
		progress.setLabel(LocalizedMessages.translateGlobal(MessageKey.task_connecting_to_matlab));
		MatlabConnection2 conn = ErrorDialogFactory.connect(install);
		progress.setValue2(10.0);
		// Cancel is checked only between steps, so an update that has started runs to its end.
		if (shouldCancel()) {
			return;
		}
		update(conn, new File(targetPath), TreeFlavor.Target, new SubProgress(progress, 10.0, 55.0));
		if (shouldCancel()) {
			return;
		}
		update(conn, new File(contributorPath), TreeFlavor.Contributor, new SubProgress(progress, 55.0, 100.0));
	}

	private void update(MatlabConnection2 conn, File model, TreeFlavor side, ProgressSink progress) {
		if (colorHilite) {
			progress.setLabel(LocalizedMessages.formatGlobal(MessageKey.task_hilite_changes_in_model, model.getName()));
			// The model is opened first, because the colours go into the model loaded in MATLAB.
			FileOpener.ensureModelOpen(conn, model, null, progress);
			FileOpener.highlightChanges(model, new ViewOptions(source.getComparison().getRoot(), side), conn, source,
					progress);
		} else if (conn.isOpen(model.getPath())) {
			progress.setLabel(LocalizedMessages.formatGlobal(MessageKey.task_unhilite_changes_in_model, model.getName()));
			FileOpener.unhighlightAll(model, conn);
		}
	}
}
