/*
 * Background job that opens a MATLAB connection and flashes a diff item, unless either compared
 * file is already open in that session. Progress runs on a 0 to 100 scale: opening the connection
 * takes it to 40, and the flash reports into a sub-range from 40 to 100. The job stops early when
 * no MATLAB session is acquired or when cancellation is requested.
 */
package jaltalio;

import java.io.File;

import javax.swing.JFrame;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ElementDisplayJob extends AbstractProgressTask
{
	private final DiffItem model;
	private final TreeFlavor contributor;

	private JFrame frame;
	private FileReviewSource display;
	private MatlabSessionHolder viewer;

	public ElementDisplayJob(JFrame frame, FileReviewSource display, MatlabSessionHolder viewer, DiffItem model, TreeFlavor contributor)
	{
		this.frame = frame;
		this.display = display;
		this.viewer = viewer;
		this.model = model;
		this.contributor = contributor;
	}

	@Override
	protected void execute(ProgressSink es)
	{
		es.setTotal(100.0D);
		es.setValue2(0.0D);

		MatlabInstall session = this.viewer.acquireMatlab(this.frame);
		// A null session means none was acquired, so the job ends with progress still at 0.
		if (session == null)
			return;
		es.setLabel(LocalizedMessages.translateGlobal(MessageKey.job_activity_opening_matlab));

		MatlabConnection2 connection = ErrorDialogFactory.createConnection(session);
		es.setValue2(40.0D);

		if (shouldCancel())
			return;

		if (!isFileAlreadyOpen(connection))
		{
			SubProgress subProgress = new SubProgress(es, LocalizedMessages.translateGlobal(MessageKey.job_activity_displaying_element), 40.0D, 100.0D);

			FlashController flasher = new FlashController(this.frame.getGraphicsConfiguration(), connection, this.display, subProgress);

			flasher.flash(this.model, this.contributor);
		}
		if (shouldCancel())
			return;
	}

	private boolean isFileAlreadyOpen(MatlabConnection2 connection)
	{
		File left = this.display.getSource().getLeftFile();
		File right = this.display.getSource().getRightFile();

		return MergeUtils.checkFileAlreadyOpen(left, connection) || MergeUtils.checkFileAlreadyOpen(right, connection);
	}
}
