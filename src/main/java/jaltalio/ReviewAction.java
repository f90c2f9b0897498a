/*
 * Marks diff tree items as reviewed or not reviewed in their audit records. execute gathers the
 * items under the given tree paths: only items that take an audit record, plus all their
 * descendants when recursive is set. It creates a record for any item that has none, sets the
 * reviewed flag and the current date on each, and writes them all in one call to AuditManager.
 * reviewSelection runs the same work on the frame tree's current selection, and afterwards the
 * frame selects a lone collected item and refreshes its audit panel.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ReviewAction extends TreeNodeAction
{
	public static final String checkSingleLabel = LocalizedMessages.translateGlobal(MessageKey.menu_check_single_reviewed);
	public static final String uncheckSingleLabel = LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_single_reviewed);
	public static final String checkRecursiveLabel = LocalizedMessages.translateGlobal(MessageKey.menu_check_recursive_reviewed);
	public static final String uncheckRecursiveLabel = LocalizedMessages.translateGlobal(MessageKey.menu_uncheck_recursive_reviewed);

	public static final ImageIcon checkIcon24 = IconLoader.getThemedIcon("audit-operation-review_24.png", "audit-operation-review_dark_mode_24.png");
	public static final ImageIcon checkIcon16 = IconLoader.getThemedIcon("audit-operation-review_16.png", "audit-operation-review_dark_mode_16.png");
	public static final ImageIcon uncheckIcon24 = IconLoader.getThemedIcon("audit-operation-unreview_24.png", "audit-operation-unreview_dark_mode_24.png");
	public static final ImageIcon uncheckIcon16 = IconLoader.getThemedIcon("audit-operation-unreview_16.png", "audit-operation-unreview_dark_mode_16.png");
	public static final ImageIcon hierarchyCheckIcon24 = IconLoader.getThemedIcon("audit-operation-review-hierarchy_24.png", "audit-operation-review-hierarchy_dark_mode_24.png");
	public static final ImageIcon hierarchyCheckIcon16 = IconLoader.getThemedIcon("audit-operation-review-hierarchy_16.png", "audit-operation-review-hierarchy_dark_mode_16.png");
	public static final ImageIcon hierarchyUncheckIcon24 = IconLoader.getThemedIcon("audit-operation-unreview-hierarchy_24.png", "audit-operation-unreview-hierarchy_dark_mode_24.png");
	public static final ImageIcon hierarchyUncheckIcon16 = IconLoader.getThemedIcon("audit-operation-unreview-hierarchy_16.png", "audit-operation-unreview-hierarchy_dark_mode_16.png");

	private MergeFrame owner;
	private boolean check;
	private boolean recursive;

	public ReviewAction(MergeFrame owner, boolean check, boolean recursive, JTree tree, TreePath... paths)
	{
		// Label and icon depend only on check; recursive does not change them, so the single and
		// recursive actions show the same text and icon.
		super(
			check ? checkSingleLabel : uncheckSingleLabel,
			check ? checkIcon16 : uncheckIcon16,
			tree,
			paths);
		this.owner = owner;
		this.check = check;
		this.recursive = recursive;
	}

	/**
	 * Checks or unchecks the items selected in the frame's tree, as the Auditing menu and toolbar
	 * commands do.
	 */
	static void reviewSelection(MergeFrame frame, boolean check, boolean recursive)
	{
		DiffTreePanel panel = frame.getTreePanel().getTree();
		JTree tree = panel.getContributorTree();
		TreePath[] paths = panel.getSelectionPaths2();
		// A null selection does nothing; an empty array still runs execute, which writes an empty
		// list of audits and refreshes the audit panel.
		if (paths != null)
		{
			new ReviewAction(frame, check, recursive, tree, paths).execute(tree, Arrays.asList(paths));
		}
	}

	@Override
	public void execute(JTree tree, Collection paths)
	{
		final AuditManager auditManager = AuditManager.getInstance();

		final List<DiffItem> reviewable = new ArrayList();
		if (paths != null)
		{
			// collect the reviewable items of every selected diff item
			for (TreePath p : (Collection<TreePath>)paths)
			{
				Object o = p.getLastPathComponent();
				// Path components that are not DiffItem are skipped without notice.
				if (o instanceof DiffItem)
				{
					DiffItem di = (DiffItem)o;
					collectReviewable(di, reviewable);
				}
			}
		}

		final List updated = new ArrayList();
		for (DiffItem i : reviewable)
		{
			// get the audit... if not present, then we must initialize one.
			AuditEntry ae = auditManager.getAudit(i);
			// An item with no audit record gets a new one stamped with the auditing user name from
			// settings; an existing record keeps its user.
			if (ae == null)
			{
				ae = AuditUtils.newRecord();
				ae.setUser((String)SimDiffSettings.getInstance().auditingUserName.getValue());
			}

			// set the check and date attributes of the audit record
			ae.setReviewed(check);
			// Each item gets its own Date, taken when the loop reaches it, so items in one call
			// can differ by a few milliseconds.
			ae.setReviewDate(new Date(System.currentTimeMillis()));

			// Each item is paired with its record, and the list of pairs is passed to setAudits in
			// one call.
			updated.add(Pair.of(i, ae));
		}

		// write all the selective audit information
		auditManager.setAudits(updated);

		// if only one item was collected, then select it
		if (reviewable.size() == 1)
		{
			// Runs only when exactly one item was collected, e.g. a recursive review of a folder
			// with no record and one reviewable child selects that child; with zero or several
			// items the selection is left alone.
			owner.selectElement(reviewable.get(0));
		}

		// update the audit panel to use/show this change
		owner.refreshAuditPanelIfSelected();
	}

	private void collectReviewable(DiffItem di, List reviewable)
	{
		// only collect items that take an audit record
		if (AuditUtils.hasRecord(di))
		{
			// An item is added before its children, so the list is in pre-order; an item reached
			// from two selected paths, such as a parent and its child in recursive mode, is added
			// twice.
			reviewable.add(di);
		}

		// collect all others from the hierarchy
		if (recursive)
		{
			DiffItem[] children = di.getChildren();
			// A null children array is treated like a leaf.
			if (children != null)
			{
				for (DiffItem dic : children)
				{
					collectReviewable(dic, reviewable);
				}
			}
		}
	}
}
