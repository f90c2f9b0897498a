/*
 * Works out what a diff tree shows for each item: a node icon made of a change icon and an
 * execution icon, plus a narrow colored bar. getNodeIcon asks getDiffStatusIcon, which picks a
 * change icon from the item's change kind and merge conflict state, and getExecutionStatusIcon,
 * which maps the merge action's result status. Both fall back to the empty statusIcon when the
 * item has no execution result. The static icons are built once at class initialization, and
 * statusIcon sets the size of the placeholders, the spacer and the bar, so rows line up.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ChangeIcons
{
	private static final Icon okIcon = IconLoader.loadIcon("ma_ok_16.png", "ma_ok_dark_mode_16.png");
	private static final Icon warnIcon = IconLoader.loadIcon("ma_warn_16.png", "ma_warn_dark_mode_16.png");
	private static final Icon errorIcon = IconLoader.loadIcon("ma_err_16.png", "ma_err_dark_mode_16.png");
	// empty placeholder sized to fit any of the execution status icons
	private static final Icon statusIcon = IconComposer.ofMaxSize(okIcon, warnIcon, errorIcon);
	/**
	 * Six pixels wide, the same as the ColoredBarIcon in getChangeBarIcon, so rows with and
	 * without a bar stay aligned.
	 */
	private static final Icon spacerIcon = new IconComposer(6, statusIcon.getIconHeight());

	public static Dimension getIconSize()
	{
		// Room for two status-sized icons, matching the two icons that getNodeIcon combines.
		return new Dimension(statusIcon.getIconWidth() * 2, statusIcon.getIconHeight());
	}

	public static Icon getNodeIcon(DiffItem item)
	{
		Icon diffIcon = getDiffStatusIcon(item);
		// This is null only when getChangeIcon meets a change kind it does not handle, and then
		// the item gets no node icon at all.
		if (diffIcon == null)
			return null;

		Icon executionIcon = getExecutionStatusIcon(item);

		return new CompositeIcon(diffIcon, executionIcon);
	}

	public static Icon getChangeIcon(ChangeKind changeKind, ConflictType conflict, boolean hasUnresolvedConflict, boolean isSourceUnchanged)
	{
		// Null inputs give the empty placeholder instead of null, so the row keeps its width.
		if (changeKind == null || conflict == null)
			return statusIcon;

		ImageIcon newIcon = null;
		// An unchanged source or an unresolved conflict selects the filtered family whatever the
		// change kind is. Inside each family, the conflict type picks the variant. Change kinds
		// other than ADDED, DELETED and CHANGED return null.
		if (isSourceUnchanged || hasUnresolvedConflict)
		{
			if (ConflictType.CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_filtered_conflict_16.png", "mc_filtered_conflict_dark_mode_16.png");
			else if (ConflictType.INDIRECT_CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_filtered_indirect_conflict_16.png", "mc_filtered_indirect_conflict_dark_mode_16.png");
			else
				newIcon = IconLoader.loadIcon("mc_filtered_16.png", "mc_filtered_dark_mode_16.png");
		}
		else if (ChangeKind.ADDED.equals(changeKind))
		{
			if (ConflictType.CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_add_conflict_16.png", "mc_add_conflict_dark_mode_16.png");
			else if (ConflictType.INDIRECT_CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_add_indirect_conflict_16.png", "mc_add_indirect_conflict_dark_mode_16.png");
			else
				newIcon = IconLoader.loadIcon("mc_add_16.png", "mc_add_dark_mode_16.png");
		}
		else if (ChangeKind.DELETED.equals(changeKind))
		{
			if (ConflictType.CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_del_conflict_16.png", "mc_del_conflict_dark_mode_16.png");
			else if (ConflictType.INDIRECT_CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_del_indirect_conflict_16.png", "mc_del_indirect_conflict_dark_mode_16.png");
			else
				newIcon = IconLoader.loadIcon("mc_del_16.png", "mc_del_dark_mode_16.png");
		}
		else if (ChangeKind.CHANGED.equals(changeKind))
		{
			if (ConflictType.CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_chg_conflict_16.png", "mc_chg_conflict_dark_mode_16.png");
			else if (ConflictType.INDIRECT_CONFLICT.equals(conflict))
				newIcon = IconLoader.loadIcon("mc_chg_indirect_conflict_16.png", "mc_chg_indirect_conflict_dark_mode_16.png");
			else
				newIcon = IconLoader.loadIcon("mc_chg_16.png", "mc_chg_dark_mode_16.png");
		}
		else
			return null;

		// The overlay is added after the base icon is chosen. For example, ADDED with CONFLICT and
		// an unresolved conflict first takes the filtered conflict icon, then gains the blocked
		// overlay.
		if (hasUnresolvedConflict)
			return getBlockedOverlayIcon(newIcon);

		return newIcon;
	}

	public static Icon getChangeBarIcon(DiffItem item)
	{
		Color c = getChangeColor(item);
		if (c != null)
			return new ColoredBarIcon(6, statusIcon.getIconHeight(), c);

		// With no color, a blank spacer of the same size keeps the column width.
		return spacerIcon;
	}

	public static Color getChangeColor(DiffItem item)
	{
		ColorScheme colors = ColorScheme.getInstance();

		// The item must have a change set, because there is no null check here.
		ChangeSet artifact = item.getChangeSet();
		ChangeKind2 changeKind = artifact.getChangeType();
		// Any change type other than UNCHANGED wins over the item's change state. Preservation
		// nodes get the changed color and all other nodes get the added color.
		if (changeKind != null && !changeKind.equals(ChangeKind2.UNCHANGED))
		{
			if (item.isPreservationNode())
				return colors.getChangedColor();
			else
				return colors.getAddedColor();
		}

		// This is reached only when the change type is null or UNCHANGED. The CHANGED state maps
		// to the deleted color and CONFLICT maps to the unchanged color. Every other state, or a
		// null state, returns null.
		ChangeState changeState = item.getChangeState();
		if (changeState != null)
		{
			switch (changeState)
			{
				case CHANGED:
					return colors.getDeletedColor();

				case CONFLICT:
					return colors.getUnchangedColor();
			}
		}

		return null;
	}

	public static IconList getBlockedOverlayIcon(ImageIcon icon)
	{
		// The base icon comes first in the list and the overlay second.
		return new IconList(Arrays.asList(icon, IconLoader.loadIcon("blocked_overlay_16.png", "blocked_overlay_dark_mode_16.png")));
	}

	public static Icon getExecutionIcon(ExecutionStatus status)
	{
		if (status != null)
		{
			switch (status)
			{
				case EXECUTED_OK:
					return okIcon;

				case EXECUTED_WITH_ERROR:
					return errorIcon;

				case EXECUTED_WITH_WARN:
					return warnIcon;
			}
		}

		// A null status, or one not listed, gives the empty placeholder.
		return statusIcon;
	}

	private static Icon getDiffStatusIcon(DiffItem item)
	{
		ExecutionResult executionResult = getExecutionResult(item);
		// The result only acts as a gate here. Items whose merge action is missing or has not run
		// show the placeholder.
		if (executionResult == null)
			return statusIcon;

		ChangeKind changeKind = getChangeType(item);
		return getChangeIcon(changeKind, MergeUtils.getConflictType(item), MergeUtils.hasUnresolvedAction(item), MergeUtils.isSourceUnchanged(item));
	}

	private static Icon getExecutionStatusIcon(DiffItem item)
	{
		ExecutionResult executionResult = getExecutionResult(item);
		if (executionResult != null)
		{
			ExecutionStatus status = executionResult.getStatus();
			return getExecutionIcon(status);
		}
		else
			return statusIcon;
	}

	public static ChangeKind getChangeType(DiffItem item)
	{
		ChangeSet version = item.getChangeSet();
		ChangeKind changeKind = version.getChangeKind();
		return changeKind;
	}

	public static ExecutionResult getExecutionResult(DiffItem item)
	{
		// With no merge action there is no result, and callers treat that as not executed.
		MergeAction ma = item.getMergeAction();
		if (ma != null)
		{
			ExecutionResult execRes = ma.getResult();
			return execRes;
		}

		return null;
	}
}
