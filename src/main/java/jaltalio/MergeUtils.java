/*
 * Static helpers for the merge. They classify diff items (conflicts, unresolved actions, unchanged
 * source or target, port or system changes), read line endpoint names, and look up merged
 * counterparts through the merge session. They also run checks and calls against MATLAB through a
 * connection. The DiffNode overloads forward to the DiffItem versions through the model of the
 * node's action.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MergeUtils {

	private static final Logger logger = LoggerFactory.getLogger(MergeUtils.class);

	/**
	 * matches() requires the whole SID to fit, so "event:12" qualifies while "event:" and
	 * "xevent:12" do not.
	 */
	private static final Pattern eventIdPattern = Pattern.compile("event:\\d+");

	/**
	 * Returns whether the provided String is a SID for an Event.
	 * 
	 * @param sid
	 *            The provided String.
	 * 
	 * @return True if the provided String is a SID for an Event, False otherwise.
	 */
	public static boolean isEventId(final String sid) {
		if (sid == null) {
			return false;
		}
		return eventIdPattern.matcher(sid).matches();
	}

	/**
	 * Each endpoint getter returns null when its block or port attribute is missing.
	 */
	public static String getSourceName(final ContainerElement line) {
		Block source = line.getSourceBlock();
		return source != null ? source.getName() : null;
	}

	public static String getDestinationName(final ContainerElement line) {
		Block target = line.getDestinationBlock();
		return target != null ? target.getName() : null;
	}

	public static String getSourcePortName(final ContainerElement line) {
		Attribute port = line.getSourcePortAttribute();
		return port != null ? port.getValue().getValue() : null;
	}

	public static String getDestinationPortName(final ContainerElement line) {
		Attribute port = line.getDestinationPortAttribute();
		return port != null ? port.getValue().getValue() : null;
	}

	/**
	 * A system change is a SystemElement item with no parent, or any item whose element
	 * ModelUtils.isRootSystem accepts.
	 */
	public static boolean isSystemChange(DiffItem item) {
		if (item == null) {
			return false;
		}

		final ChangeSet change = item.getChange();
		if (change == null) {
			return false;
		}

		return (change.getAnyElement() instanceof SystemElement && item.getParent() == null)
				|| ModelUtils.isRootSystem(change.getAnyElement());
	}

	/**
	 * A direct conflict takes priority over an indirect conflict, which takes priority over a
	 * plain change.
	 */
	public static ConflictType getConflictType(DiffItem diffItem) {
		if (diffItem.isConflict()) {
			return ConflictType.CONFLICT;
		}
		if (hasIndirectConflict(diffItem)) {
			return ConflictType.INDIRECT_CONFLICT;
		}
		return ConflictType.CHANGE;

	}

	/**
	 * An item is indirectly in conflict when a dependency of its left or right action belongs to a
	 * conflicting item; the left action is checked first.
	 */
	public static boolean hasIndirectConflict(final DiffItem diffItem) {
		MergeAction action = diffItem.getLeftAction();
		if (action != null && hasConflict(action.getDependencies())) {
			return true;
		}
		action = diffItem.getRightAction();
		return action != null && hasConflict(action.getDependencies());
	}

	/**
	 * With no left action nothing is pending. Otherwise the item is unresolved when the left
	 * action is not undoable, or when some dependency is not undoable and neither hasMergedParent
	 * nor isDeletedFromTarget excuses it.
	 */
	public static boolean hasUnresolvedAction(final DiffItem item) {
		MergeAction2 action = item.getLeftAction();
		if (action == null) {
			return false;
		}
		if (!action.isUndoable()) {
			return true;
		}
		for (MergeAction dependency : (List<MergeAction>) action.getAllDependencies()) {
			if (!dependency.isUndoable() && !hasMergedParent(dependency) && !isDeletedFromTarget(action, dependency)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for a DELETE_FROM_TARGET action with a faulted dependency that lies anywhere below
	 * the action's item, found by walking the dependency's parent chain up to the root.
	 */
	private static boolean isDeletedFromTarget(MergeAction2 action, MergeAction dependency) {
		if (action.getType().equals(ActionType.DELETE_FROM_TARGET) && dependency.isFaulted()) {
			DiffItem parent = dependency.getModel().getParent();
			while (parent != null) {
				if (parent == action.getModel()) {
					return true;
				}
				parent = parent.getParent();
			}
		}
		return false;
	}

	/**
	 * A faulted dependency counts as merged when its own item's left action is undoable.
	 */
	private static boolean hasMergedParent(final MergeAction dependency) {
		return (dependency.isFaulted()) && (dependency.getModel().getLeftAction() != null && dependency.getModel().getLeftAction().isUndoable());
	}

	/** An addition is resolved once the item's merge action has run successfully. */
	public static boolean isAdditionResolved(DiffItem item) {
		return item.isMergeSuccessful();
	}

	/** A deletion is resolved once the item's merge action has run successfully. */
	public static boolean isDeletionResolved(DiffItem item) {
		return item.isMergeSuccessful();
	}

	public static boolean isSourceUnchanged(DiffItem item) {
		return (item.getLeftAction() != null && item.getChange().getSourceChange() == ChangeKind.UNCHANGED);
	}

	/** True when the item stands for a port block. */
	public static boolean isPortChange(DiffItem item) {
		ModelElement element = item.getChange().getAnyElement();
		return element instanceof Block && ModelUtils.isPortOrOutport((Block) element);
	}

	/** For a diff node, as for the diff item of its merge action. */
	public static boolean isSourceUnchanged(DiffNode node) {
		return isSourceUnchanged(node.getAction().getModel());
	}

	public static boolean hasUnresolvedAction(DiffNode node) {
		return hasUnresolvedAction(node.getAction().getModel());
	}

	public static boolean hasIndirectConflict(DiffNode node) {
		return hasIndirectConflict(node.getAction().getModel());
	}

	public static boolean isTargetUnchanged(DiffItem item) {
		return (item.getRightAction() != null && item.getChange().getTargetChange() == ChangeKind.UNCHANGED);
	}

	/**
	 * Stops at the first action whose item is in conflict, and an empty list gives false; each
	 * element is cast to MergeAction.
	 */
	public static boolean hasConflict(final ArrayList actions) {
		for (Object obj : actions) {
			MergeAction action = (MergeAction) obj;
			if (action.getModel().isConflict()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if a system with the same name is currently opened in MATLAB.
	 */
	public static boolean checkFileAlreadyOpen(File file, final MatlabConnection2 connection) {
		// Both files are compared in canonical form. A true result means MATLAB has a system of
		// that name open from a different file; a closed system or the same file gives false.
		File queriedFile = FileUtil.canonicalFile(file);
		File openFile = null;

		final ModelRef queriedModel = ModelRef.of(queriedFile);
		if (connection.isSystemOpen(queriedModel.getSystemName()) == true) {
			final ModelRef openModel = ModelRef.of(connection.getSystemParam(queriedModel.getSystemName(), "FileName"));
			openFile = FileUtil.canonicalFile(new File(openModel.toString()));
		}

		if (openFile != null && !openFile.equals(queriedFile)) {
			logger.info("File with same name is already open" + "\n\tQueried: " + queriedFile + "\n\tOpen: " + openFile);

			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.msg_system_already_open, queriedModel.getSystemName()),
					LocalizedMessages.translateGlobal(MessageKey.title_system_already_open));
			return true;
		}

		return false;
	}

	/**
	 * Looks up the merged counterpart of a block.
	 */
	public static Block findMergedBlock(Block block) {
		return (Block) findMergedElement(block);
	}

	/**
	 * Looks up the merged counterpart of a model element.
	 */
	public static ModelElement findMergedElement(final ModelElement element) {
		// The counterpart is the old element of the three-way diff that the session context finds
		// for the element; the result is null for a null element or when there is no diff.
		if (element != null) {
			final ThreeWayDiff diff = MergeSession.getInstance().getContext().lookup(element).getThreeWayDiff();
			if (diff != null) {
				return diff.getOldElement();
			}
		}

		return null;
	}

	public static boolean isOrStateAction(final DiffItem item) {
		if (item == null) {
			return false;
		}

		final ChangeSet change = item.getChange();
		if (change == null) {
			return false;
		}
		return (change.getAnyElement() instanceof SimulinkBlockElement);
	}

	public static String findMappedValue(final MatlabConnection2 connection, final HashMap map, final String targetValue) {
		// Returns the value of the first NameKey, in the map's iteration order, whose name the
		// connection matches against targetValue; values must be NameKeys, and the result is null
		// when nothing matches.
		for (Object obj : map.keySet()) {
			Key key = (Key) obj;
			if (key instanceof NameKey) {
				if (connection.matchesParam(((NameKey) key).getValue(), targetValue)) {
					NameKey nameKey = (NameKey) map.get(key);
					return nameKey.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Calls 'sm_open_system_precondition' for the given file and updates its file info.
	 */
	public static void applyOpenSystemPrecondition(final MatlabConnection2 connection, final File file) {
		final String fcnName = "sm_open_system_precondition";
		final String filePath = FileUtil.pathString(file);
		final String filename = StringEscaper.escape(filePath);
		final String[] filenames = { filename };
		// The run result is checked right after the call, before the file info is recorded with
		// the escaped file and its modification time.
		connection.setStringArray(FieldNames.errorFieldNames, fcnName, filenames);
		FileOpener.checkRunResult(connection, fcnName);
		connection.setFileInfo(StringEscaper.escape(file), -1, file.lastModified());
	}

}
