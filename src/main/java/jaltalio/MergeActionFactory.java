/*
 * Turns diff items into merge action objects, choosing the action class first by the change's kind
 * or state and then by the element's class. createMergeAction covers added, deleted and changed
 * elements. createTreeAction builds actions that describe an item as added, deleted or
 * parameter-updated, reading the old element before the new one. Every action receives the diff
 * item and the same left and right files held by the factory. Both methods return null when no
 * branch matches, and disconnected lines only produce a logged warning.
 */
package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MergeActionFactory {
	private static final Logger logger = LoggerFactory.getLogger(MergeActionFactory.class);

	/**
	 * The two model files are passed as given to every action constructor; the factory itself
	 * never reads them.
	 */
	private final File leftFile;
	private final File rightFile;

	public MergeActionFactory(File left, File right) {
		leftFile = left;
		rightFile = right;
	}

	/**
	 * Within each change kind the element tests run in the order Block, ContainerElement (line),
	 * Annotation, the Stateflow kinds of isSupportedElement, then ChartNode or GroupElement, and
	 * the first match wins. A branch that builds nothing breaks out of the switch, so the method
	 * returns null.
	 */
	public MergeAction2 createMergeAction(DiffItem diffItem) {
		final ChangeSet change = diffItem.getChange();

		DiffItem parentItem = diffItem.getParent();
		// A root item has no parent, so parentChange is null here; added elements are placed under
		// the old side of the parent's change.
		final ChangeSet parentChange = parentItem != null ? parentItem.getChange() : null;

		switch (change.getChangeKind()) {
		case ADDED: {
			final ModelElement element = change.getNewElement();
			if (element instanceof Block) {
				final Block block = (Block) element;

				// With no resolvable target system, the generic CopyMergeAction is built instead
				// of CopyBlockAction, which takes the target system.
				SystemElement target = resolveTarget(parentChange.getOldElement());
				if (target == null) {
					return new CopyMergeAction(diffItem, leftFile, rightFile, block);
				} else {
					return new CopyBlockAction(diffItem, leftFile, rightFile, block, target);
				}
			} else if (element instanceof ContainerElement) {
				final ContainerElement line = (ContainerElement) element;
				Block source = line.getSourceBlock();
				Block destination = line.getDestinationBlock();

				// A line is copied only when both ends are attached to blocks; otherwise a warning
				// is logged and the switch breaks to the null result.
				if (source != null && destination != null) {
					SystemElement target = resolveTarget(parentChange.getOldElement());
					if (target == null) {
						return new CopyMergeAction(diffItem, leftFile, rightFile, line);
					} else {
						return new CopyLineAction(diffItem, leftFile, rightFile, line, target);
					}
				} else {
					// Case: disconnected line
					logger.warn(buildDisconnectedLineMessage(line).toString());
				}
			} else if (element instanceof Annotation) {
				final Annotation annotation = (Annotation) element;

				SystemElement target = resolveTarget(parentChange.getOldElement());
				if (target == null) {
					return new CopyMergeAction(diffItem, leftFile, rightFile, annotation);
				} else {
					return new CopyAnnotationAction(diffItem, leftFile, rightFile, annotation, target);
				}
			} else if (isSupportedElement(element)) {
				final GroupedElement targetElement = (GroupedElement) parentChange.getOldElement();
				// The element is copied into the parent's old element, and a top-level object (per
				// StateflowMergeScripts.isTopLevelObject) is copied even when that parent element
				// is null.
				if (targetElement != null || StateflowMergeScripts.isTopLevelObject(element)) { // Copy Stateflow Element
					return new CopyStateflowElementAction(diffItem, leftFile, rightFile, (GroupedElement) element, targetElement);

				} else {
					// Case: disconnected StateflowElement
					return new CopyMergeAction(diffItem, leftFile, rightFile, element);
				}
			} else if (element instanceof ChartNode || element instanceof GroupElement) {
				final ChartLink targetParent = (ChartLink) parentChange.getOldElement();
				if (targetParent != null) { // Copy transition
					final ChartNode chartElement = (ChartNode) element;
					// Any ChartNode that is not a GroupElement is copied, while a GroupElement is
					// copied only when it has a destination.
					if (chartElement.getDestination() != null || !(element instanceof GroupElement)) {
						return new CopyStateflowTransitionAction(diffItem, leftFile, rightFile, chartElement, targetParent);
					} else { // Super Transition
						String msg = "Disconnected (from destination) super transition found in '" + targetParent.getName() + "' Chart/State. No merge action created for it.";
						logger.warn(msg);
					}
				} else { // Case: no target parent found
					return new CopyMergeAction(diffItem, leftFile, rightFile, element);
				}
			}
		}
			// Reached only when no branch above returned an action.
			break;
		// Deletions act on the old element and need no target, so the parent change is not
		// consulted.
		case DELETED: {
			final ModelElement element = change.getOldElement();
			if (element instanceof Block) {
				return new DeleteBlockAction(diffItem, leftFile, rightFile, (Block) element);
			} else if (element instanceof ContainerElement) {
				final ContainerElement line = (ContainerElement) element;
				Block source = line.getSourceBlock();
				Block destination = line.getDestinationBlock();
				if (source != null && destination != null) {
					return new DeleteLineAction(diffItem, leftFile, rightFile, line);
				} else {
					// Case: disconnected line
					logger.warn(buildDisconnectedLineMessage(line).toString());
				}
			} else if (element instanceof Annotation) {
				return new DeleteAnnotationAction(diffItem, leftFile, rightFile, (Annotation) element);
			} else if (isSupportedElement(element)) {
				return new DeleteStateflowElementAction(diffItem, leftFile, rightFile, (GroupedElement) element);
			} else if (element instanceof ChartNode || element instanceof GroupElement) {
				return new DeleteTransitionAction(diffItem, leftFile, rightFile, (ChartNode) element);
			}
		}
			break;
		case CHANGED: {
			final ModelElement oldElement = change.getOldElement();
			// With no old element, the change becomes a generic update built from the new element.
			if (oldElement == null) {
				return new UpdateMergeAction(diffItem, leftFile, rightFile, change.getNewElement());
			} else if (oldElement instanceof Block) {
				final Block oldBlock = (Block) oldElement;
				final Block newBlock = (Block) change.getNewElement();

				// Plain blocks are overwritten. Subsystems, port-like blocks and outports get
				// UpdateSubsystemBlockAction instead, and both actions receive only the changed
				// attributes and children.
				if (!ModelUtils.isSubSystemBlock(oldBlock) && !ModelUtils.isPortLike(oldBlock) && !ModelUtils.isOutport(oldBlock)) {
					return new OverwriteBlockAction(diffItem, leftFile, rightFile, oldBlock, newBlock, getChangedProperties(change), getChangedChildren(change));
				}

				return new UpdateSubsystemBlockAction(diffItem, leftFile, rightFile, oldBlock, newBlock, getChangedProperties(change), getChangedChildren(change));
			} else if (oldElement instanceof ContainerElement) {
				final ContainerElement line = (ContainerElement) oldElement;
				Block source = line.getSourceBlock();
				Block destination = line.getDestinationBlock();
				if (source != null && destination != null) {
					return new UpdateLineAction(diffItem, leftFile, rightFile, (ContainerElement) oldElement, (ContainerElement) change.getNewElement(), getChangedProperties(change));
				} else {
					// Case: disconnected line
					logger.warn(buildDisconnectedLineMessage(line).toString());
				}
			} else if (oldElement instanceof Annotation) {
				return new UpdateAnnotationAction(diffItem, leftFile, rightFile, (Annotation) oldElement, (Annotation) change.getNewElement(), getChangedProperties(change));
			} else if (isSupportedElement(oldElement) || oldElement instanceof MachineState) { // Update Stateflow Element
				return new UpdateStateflowElement(diffItem, leftFile, rightFile, (GroupedElement) oldElement, (GroupedElement) change.getNewElement(), getChangedProperties(change));
			} else if (oldElement instanceof ChartState || oldElement instanceof ChartState) { // Update chart
				return new UpdateChartAction(diffItem, leftFile, rightFile, (GroupedElement) oldElement, (GroupedElement) change.getNewElement(), getChangedProperties(change));
			} else if (oldElement instanceof ChartNode || oldElement instanceof GroupElement) {
				return new UpdateTransition(diffItem, leftFile, rightFile, (ChartNode) oldElement, (ChartNode) change.getNewElement());
			}
		}
			break;
		}

		return null;
	}

	/**
	 * Builds the warning for a line with a missing end: the parent system's path, plus whichever
	 * source and destination blocks exist. For example, a line with only a source 'Gain' adds a
	 * "Source block: 'Gain'" line and no destination line.
	 */
	private Object buildDisconnectedLineMessage(final ContainerElement line) {
		Block source = line.getSourceBlock();
		Block destination = line.getDestinationBlock();
		final StringBuilder msg = new StringBuilder();
		msg.append("No merge action created for disconnected line.");
		msg.append("\nSystem/Subsystem path: '");
		msg.append(ModelUtils.getPathString(line.getParentSystem()));
		msg.append("'");
		if (source != null) {
			msg.append("\nSource block: '");
			msg.append(source.getDisplayName());
			msg.append("'");
		}
		if (destination != null) {
			msg.append("\nDestination block: '");
			msg.append(destination.getDisplayName());
			msg.append("'");
		}
		return msg.toString();
	}

	/**
	 * Maps the parent's old element to the system that will receive a copied element. A block
	 * yields its getSystem(), and a block-hosted Stateflow element yields its chart's system.
	 * Anything else is cast to SystemElement, so a null element gives null, which makes callers
	 * fall back to CopyMergeAction.
	 */
	private SystemElement resolveTarget(ModelElement element) {
		if (element instanceof Block) {
			return ((Block) element).getSystem();
		} else if (element instanceof SimulinkBlockElement) {
			// Case: for the stateflow elements belonged to the chart-from-block
			return ((SimulinkBlockElement) element).getChart().getSystem();
		}
		return (SystemElement) element;
	}

	/**
	 * Tries three cases in order: an old element yields an "added" action, a new element yields a
	 * "deleted" action, and a changed result yields a params-updated action. If the old element's
	 * class matches no branch, the new-element case is tried next.
	 */
	public AbstractAddedOrDeletedAction createTreeAction(DiffItem diffItem) {
		final ChangeSet change = diffItem.getChange();

		// Unchanged items get no tree action and return null.
		if (ChangeKind2.UNCHANGED != change.getChangeType()) {
			if (change.hasOldElement()) {
				final ModelElement element = change.getOldElement();
				if (element instanceof Block) {
					return new BlockAddedAction(diffItem, leftFile, rightFile, (Block) element);
				} else if (element instanceof ContainerElement) {
					final ContainerElement line = (ContainerElement) element;
					Block source = line.getSourceBlock();
					Block destination = line.getDestinationBlock();
					if (source != null && destination != null) {
						return new AddedLineAction(diffItem, leftFile, rightFile, line);
					} else {
						// Case: disconnected line
						String msg = "Disconnected line found in '" + line.getParentSystem().getName() + "' system/subsystem.";
						logger.warn(msg);
					}
				} else if (element instanceof Annotation) {
					return new AnnotationAddedAction(diffItem, leftFile, rightFile, (Annotation) element);
				} else if (isSupportedElement(element)) {
					return new TargetStateflowElementAddedAction(diffItem, leftFile, rightFile, (GroupedElement) element);
				} else if (element instanceof ChartNode || element instanceof GroupElement) {
					return new TargetTransitionAddedAction(diffItem, leftFile, rightFile, (ChartNode) element);
				}
			}

			if (change.hasNewElement()) {
				final ModelElement element = change.getNewElement();
				if (element instanceof Block) {
					return new DeletedBlockAction(diffItem, leftFile, rightFile, (Block) element);
				} else if (element instanceof ContainerElement) {
					final ContainerElement line = (ContainerElement) element;
					Block source = line.getSourceBlock();
					Block destination = line.getDestinationBlock();
					if (source != null && destination != null) {
						return new TargetLineDeletedAction(diffItem, leftFile, rightFile, line);
					} else {
						// Case: disconnected line
						String msg = "Disconnected line found in '" + line.getParentSystem().getName() + "' system/subsystem.";
						logger.warn(msg);
					}
				} else if (element instanceof Annotation) {
					return new AnnotationDeletedAction(diffItem, leftFile, rightFile, (Annotation) element);
				} else if (isSupportedElement(element)) {
					return new TargetStateflowElementDeletedAction(diffItem, leftFile, rightFile, (GroupedElement) element);
				} else if (element instanceof ChartNode || element instanceof GroupElement) {
					return new TargetTransitionDeletedAction(diffItem, leftFile, rightFile, (ChartNode) element);
				}
			}

			// Reached only when neither element produced an action above; this test compares the
			// result change against UNCHANGED.
			if (change.getResultChange() != ChangeKind.UNCHANGED) { // Case: parameters are changed
				final ModelElement element = change.getOldElement();
				if (element instanceof Block) {
					final Block block = (Block) element;
					final Block newBlock = (Block) change.getNewElement();
					// Subsystem blocks get no params action and fall through to null.
					if (!ModelUtils.isSubSystemBlock(block)) {
						return new UpdatedBlockAction(diffItem, leftFile, rightFile, block, newBlock);
					}
				} else if (element instanceof ContainerElement) {
					final ContainerElement line = (ContainerElement) element;
					Block source = line.getSourceBlock();
					Block destination = line.getDestinationBlock();
					if (source != null && destination != null) {
						return new TargetLineParamsUpdatedAction(diffItem, leftFile, rightFile, line);
					} else {
						// Case: disconnected line
						String msg = "Disconnected line found in '" + line.getParentSystem().getName() + "' system/subsystem.";
						logger.warn(msg);
					}
				} else if (element instanceof Annotation) {
					return new TargetAnnotationParamsUpdatedAction(diffItem, leftFile, rightFile, (Annotation) element);
				} else if (isSupportedElement(element) || element instanceof MachineState) { // Update Stateflow Element
					return new TargetStateflowElementParamsUpdatedAction(diffItem, leftFile, rightFile, (GroupedElement) element, (GroupedElement) change.getNewElement());
				} else if (element instanceof ChartNode || element instanceof GroupElement) {
					return new TargetTransitionParamsUpdatedAction(diffItem, leftFile, rightFile, (ChartNode) element);
				}
			}
		}
		return null;
	}

	/**
	 * Stateflow kinds that share the GroupedElement actions; callers cast to GroupedElement after
	 * this test, which runs before the ChartNode/GroupElement test.
	 */
	private boolean isSupportedElement(final ModelElement element) {
		return element instanceof AbstractState || element instanceof JunctionNode || element instanceof PortState
				|| element instanceof Data || element instanceof Message2 || element instanceof Event
				|| element instanceof SymbolNode;
	}

	/**
	 * Keeps a child change when either its type or its state differs from UNCHANGED, so a child
	 * whose type is unchanged but whose state changed is kept; spare list capacity is trimmed.
	 */
	private List getChangedChildren(ChangeSet change) {
		ArrayList<ChildChange> results = new ArrayList<>(change.getChildChanges().size());
		for (ChildChange childChange : (List<ChildChange>) change.getChildChanges()) {
			if (childChange.getChangeType() != ChangeKind2.UNCHANGED || childChange.getChangeState() != ChangeState.UNCHANGED) {
				results.add(childChange);
			}
		}
		results.trimToSize();
		return results;
	}

	/**
	 * Keeps only attribute changes whose type is not UNCHANGED; for example, five attributes with
	 * two changed give a two-element list.
	 */
	private List getChangedProperties(ChangeSet change) {
		ArrayList<AttributeChange> results = new ArrayList<>(change.getAttributeChanges().size());
		for (AttributeChange attr : (List<AttributeChange>) change.getAttributeChanges()) {
			if (attr.getChangeType() != ChangeKind2.UNCHANGED) {
				results.add(attr);
			}
		}
		results.trimToSize();
		return results;
	}

}
