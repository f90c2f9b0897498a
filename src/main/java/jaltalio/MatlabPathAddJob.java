/*
 * Background job that refreshes selected MATLAB installs one at a time, reporting progress and
 * honoring cancellation. Each index in selection picks an install from scrapPathModel, which is
 * refreshed through ErrorDialogFactory, after which changes are applied and the panel's table is
 * updated. Installs that fail with MatlabException are collected, marked unavailable at the end
 * and listed in one warning.
 */
package jaltalio;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class MatlabPathAddJob extends AbstractProgressTask {
    /**
     * Indexes into scrapPathModel, one for each install to process.
     */
    final int[] selection;

    final List scrapPathModel;

    final MatlabPathPanel panel;

    MatlabPathAddJob(MatlabPathPanel panel, int[] selection, List search) {
        super();
        this.panel = panel;
        this.selection = selection;
        this.scrapPathModel = search;
    }

    @Override
    protected void execute(ProgressSink reportSink) {
        reportSink.setValue2(0.0);
        reportSink.setTotal(selection.length);
        // 1-based position shown in the label; for example, the second of five installs reads
        // "(2/5)".
        int count = 1;
        String out = LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_refresh_activity);
        List problemPaths = new LinkedList();
        for (int i = 0; i < selection.length; i++) {
            reportSink.setLabel(out + " (" + count + "/" + selection.length + ")");
            final int result = selection[i];
            final MatlabInstall install = (MatlabInstall) scrapPathModel.get(result);
            try {
                if (false) {
                    throw (MatlabException) null;
                }
                ErrorDialogFactory.refreshInstall(install, false);
                ErrorDialogFactory.applyChanges();
                // The table is reset after every install, so earlier results show up even if the
                // job is cancelled later. The table belongs to the event thread.
                EventQueue.invokeLater(() -> panel.pathModel.setItems(scrapPathModel));
            } catch (MatlabException mex) {
                MatlabPathPanel.LOG.warn("Matlab exception while adding path", mex);
                problemPaths.add(install);
            }
            // Checked after each install, so a cancel takes effect only between installs. On
            // cancel, the warning is skipped and the collected failures are not marked
            // unavailable.
            if (reportSink.isCancelled()) {
                return;
            }
            reportSink.increment(1.0);
            count++;
        }
        if (!problemPaths.isEmpty()) {
            StringBuilder b = new StringBuilder();
            b.append(LocalizedMessages.translateGlobal(MessageKey.msg_problem_adding_matlab));
            b.append("\n\n");
            for (Iterator it = problemPaths.iterator(); it.hasNext(); ) {
                MatlabInstall mi = (MatlabInstall) it.next();
                mi.setAvailable(false);
                b.append("  - " + mi.getInstallPath());
                b.append("\n");
            }
            ErrorDialogs.showWarning(b.toString(), LocalizedMessages.translateGlobal(MessageKey.title_problem_adding_matlab));
        }
    }
}
