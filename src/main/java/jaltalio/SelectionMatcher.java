/*
 * Reads what is currently selected in a connected external session and maps it onto a node of the
 * comparison's DiffItem tree. findSelectedBlock and findSelectedStateflowObject query the session
 * and return an ObjectPath or a SelectedObject, showing an info or error dialog and returning null
 * when nothing usable is found. resolveFromPath and resolveStateflowNode then pick a side with
 * resolveTreeFlavor by comparing the selection's root name with the models' root names. For
 * subsystem comparisons they walk the model elements to skip the part of the path above the
 * compared subsystem, then descend the DiffItem tree with descendByPath. The find helpers match
 * children by name, by junction position, or by transition label and endpoints. Lookup failures
 * are logged and yield null.
 */
package jaltalio;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SelectionMatcher {
	
	private static final Logger log = LoggerFactory.getLogger(SelectionMatcher.class);

	public ObjectPath findSelectedBlock(MatlabInstall install) {
		// A session is requested only when ErrorDialogFactory reports one is available; otherwise
		// conn stays null and the method falls through to the no-selection dialog.
		MatlabConnection2 conn = null;
		if (ErrorDialogFactory.isMatlabAvailable()) {
			try {
				conn = ErrorDialogFactory.getSession(install);
			} catch (MatlabException mex) {
				log.error("Unable to get MATLAB session", mex);
			}
		}
		
		// The empty default means that no connection, a connection failure or a failed query all
		// end in the same info dialog, with no exception reaching the caller.
		String blockName = "";
		if (conn != null) {
			try {
				blockName = conn.getCurrentBlock();
			} catch (MatlabException cex) {
				log.error("Error while calling gcb.", cex);
			}
		}
		
		if (blockName.equals("")) {	
			ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_no_block_selected),
					LocalizedMessages.translateGlobal(MessageKey.title_msg_dlg_no_selection));
			// Callers must handle null, which here always follows a dialog already shown to the
			// user.
			return null;
		}
		
		return new ObjectPath(blockName);
	}
	
	/**
	 * Stores the transition's field in a session variable and classifies what it holds. It returns
	 * null when that variable is empty; matchesTransition reads a null spec as "this end has no
	 * node", so it only matches transitions whose end is null.
	 */
	private EndpointSpec getStateflowEndpoint(MatlabConnection2 conn, String sfObjExpr, String field) {
		String tn_end = "simmerge_tn_end";
		// The same variable name is reused on every call, so each endpoint is fully read before
		// the next call overwrites it.
		conn.assign(tn_end, sfObjExpr + "." + field);

		EndpointSpec endpoint = null;
		if (!conn.isEmpty(tn_end)) {
			String tn_endClazzName = conn.getClassName(tn_end);
			if ("Stateflow.Junction".equals(tn_endClazzName)) {
				// A junction endpoint carries no data, so it matches any junction node at that end
				// of the transition.
				endpoint = new JunctionEndpoint();
			} else {
				String endExpr = tn_end;
				String label = conn.getProperty(endExpr, "LabelString");
				endpoint = new LabelEndpoint(label);
			}
		}
				
		return endpoint;
	}
	
	public SelectedObject findSelectedStateflowObject(MatlabInstall install) {
		MatlabConnection2 conn = null;
		if (ErrorDialogFactory.isMatlabAvailable()) {
			try {
				conn = ErrorDialogFactory.getSession(install);
			} catch (MatlabException mex) {
				log.error("Unable to get MATLAB session", mex);
			}
		}

		SelectedObject result = null;
		// Holds the element count of the current-object selection. It stays 0 when there is no
		// connection or the query fails before counting, which selects the "nothing selected"
		// dialog at the end rather than the error dialog.
		int jobStatus = 0;
		if (conn != null) {
			if (conn.lacksFeature(FeatureFlag.SF_CURRENT_OBJECT)) {
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_sfgco_not_supported),
						LocalizedMessages.translateGlobal(MessageKey.title_unsupported_operation));
				// Returns before the final dialog logic, so the user sees only the
				// unsupported-operation message.
				return null;
			}
			
			try {
				String var = "simmerge_sfgco";
				String tmpVar = "simmerge_tmp_var";
				
				conn.assignCurrentObject(var);

				jobStatus = conn.countElements(var);

				if (jobStatus != 0) {
					// Only the first of possibly several selected objects is used.
					String sfObjExpr = var + "(1)";
					ObjectPath objPath = FileOpener.getBlockPath(conn, sfObjExpr);
					
					String clazzName = conn.getClassName(sfObjExpr);
					if ("Stateflow.Junction".equals(clazzName)) {
						// A junction has no name to match by, so its position array identifies it
						// later in findJunctionChild.
						NumericArrayValue junction = StateflowMergeScripts.queryJunctionPosition(conn, sfObjExpr);
						result = new JunctionSelection(objPath, junction);
					} else if ("Stateflow.Transition".equals(clazzName)) {
						// Source is read before Destination; both use the shared session variable,
						// one after the other.
						EndpointSpec start = getStateflowEndpoint(conn, sfObjExpr, "Source");
						EndpointSpec end = getStateflowEndpoint(conn, sfObjExpr, "Destination");
						
						String label = conn.getProperty(sfObjExpr, "LabelString");
						result = new TransitionSelection(objPath, label, start, end);
					} else {
						// These function-, chart- and state-like classes are labelled by their
						// Name. Annotations use Text and every other class uses LabelString. The
						// chosen value is copied to tmpVar and fetched as a string.
						if ("Stateflow.SLFunction".equals(clazzName) || "Stateflow.Function".equals(clazzName)
								|| "Stateflow.EMFunction".equals(clazzName) || "Stateflow.SimulinkBasedState".equals(clazzName)
								|| "Stateflow.TruthTable".equals(clazzName) || "Stateflow.Chart".equals(clazzName)) {
							conn.assign(tmpVar, sfObjExpr + ".Name");
						} else {
							if ("Stateflow.Annotation".equals(clazzName)) {
								conn.assign(tmpVar, sfObjExpr + ".Text");
							} else {
								conn.assign(tmpVar, sfObjExpr + ".LabelString");
							}
						}
						String label = conn.getStringValue(tmpVar);
						result = new ObjectPathSelection(objPath, label);
					}
				}					
			} catch (MatlabException mex) {
				// Leaves result null while jobStatus may already be non-zero, which leads to the
				// error dialog below instead of the info dialog.
				log.error("Error while getting Stateflow object path information.", mex);
			}
		}

		// The dialog is chosen from the count: with 0 the user is told nothing was selected; with
		// a non-zero count a selection existed but could not be turned into a result, so an error
		// is shown.
		if (result == null) {
			if (jobStatus == 0) {
				ErrorDialogs.showInfo(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_no_sfObj_selected),
						LocalizedMessages.translateGlobal(MessageKey.title_msg_dlg_no_selection));
			} else {
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_unable_to_select),
						LocalizedMessages.translateGlobal(MessageKey.title_msg_dlg_unable_to_select), null, true);
			}
		}
		
		return result;
	}
	
	/**
	 * Resolves the given {@code SelectedObject} in the merged record keying to {@code DiffItem}.
	 */
	public DiffItem resolveStateflowNode(SelectedObject objPath, ComparisonSide selSide) {		
		// A missing side or root item returns null without logging, unlike the later failures.
		if (selSide == null) {
			return null;
		}
		DiffItem merged = selSide.getRootItem();
		if (merged == null) {
			return null;
		}
		
		// Left side belongs to the target model and right side to the contributor; the selection's
		// root name decides which side is searched.
		ModelElement leftElm = merged.getDiff().getLeft();
		ModelElement baseElm = merged.getDiff().getRight();
		
		SystemElement origRoot = leftElm.getModel().getRoot().charts;
		SystemElement contribRoot = baseElm.getModel().getRoot().charts;
		String mergedRootName = objPath.getPath().getRootName();
		// Null when the selection's root name matches neither root system name nor either file's
		// model name.
		TreeFlavor flavor = resolveTreeFlavor(mergedRootName, 
				origRoot.getName(), 
				contribRoot.getName());
		
		if (flavor == null) {
			log.error("Unable to match root system name: " + mergedRootName);
			return null;
		}
		
		ObjectPath blk = objPath.getPath();
		// Settings come from the MergeSession singleton, so a review source must already be loaded
		// before this is called.
		ComparisonSettings settings = MergeSession.getInstance().getReviewSource().getSettings();
		DiffItem result = null;
		// In a subsystem comparison the diff tree starts at the compared subsystem, so the path
		// components above it must be skipped by walking the model itself.
		if (settings.isSubsystemComparison(flavor)) {
			ModelElement root = (TreeFlavor.Target.equals(flavor) ? origRoot : contribRoot);
			SystemElement siblingRoot = TreeFlavor.Target.equals(flavor) ? 
					settings.getTargetSubsystem() : settings.getContributorSubsystem();
			
			// The loop counts in i how many components it has consumed. For components [A, B, C]
			// where B's subsystem is siblingRoot, it breaks with i = 2. If no block matches, i
			// ends at components.length (3), and the name check below decides.
			int i = 0;
			String[] components = blk.subPath(1).getComponents();
			for (String cmp : components) {
				root = findChildByName(root, cmp);
				if (root == null) {
					log.warn("Block by given path not found: '" + blk.toString());
					return null;
				}
				
				// Every traversed component must be a block that owns a subsystem; anything else
				// means the selection lies outside the compared subsystems.
				if (!(root instanceof Block) || ((Block) root).getSubsystem() == null) {
					log.warn("Block by given path is not a subsystem block: '" + blk.toString() + ""
							+ "'. This is possibly caused because selection in Simulink is outside of Subsystems being compared.");
					return null;
				}
				++i;
	
				if (siblingRoot.equals(((Block) root).getSubsystem())) {
					break;
				}
			}
			
			if (StateflowMergeScripts.hasDefinedParent(siblingRoot)) {
				// i reaches components.length either when the last block matched or when none did.
				// Comparing the last component with siblingRoot's name tells these two cases
				// apart.
				if (i == components.length) {
					if (components[components.length - 1].equals(siblingRoot.getName())) {
						return selSide.getComparedItem();
					} else {
						log.warn("Block path '" + blk.toString() + "' is selection in Simulink is outside of Subsystems being compared.");
						return null;
					}
				} 
				
				// This branch and the one below differ only in the offset given to subPath: i + 1
				// here and i there.
				result = descendByPath(blk.subPath(i + 1), selSide.getComparedItem(), flavor);
			} else {
				if (i == components.length) {
					if (components[components.length - 1].equals(siblingRoot.getName())) {
						result = selSide.getComparedItem();
					} else {
						log.warn("Block path '" + blk.toString() + "' is selection in Simulink is outside of Subsystems being compared.");
						return null;
					}
				} 
				
				result = descendByPath(blk.subPath(i), selSide.getComparedItem(), flavor);
			}
		} else {
			// In a whole-model comparison the full path is descended from the compared item.
			result = descendByPath(blk, selSide.getComparedItem(), flavor);
		}
		
		// The path has been resolved to the containing block's item; the chart object is now
		// searched among its children according to the selection kind.
		DiffItem selectedStfElem = null;
		if (result != null) {
			if (objPath instanceof ObjectPathSelection) {
				selectedStfElem = findChildByNameAndSide(result, ((ObjectPathSelection) objPath).getLabel(), flavor);
			} else if (objPath instanceof JunctionSelection) {
				selectedStfElem = findJunctionChild(result, ((JunctionSelection) objPath).getJunction(), flavor);
				if (selectedStfElem == null) {
					// A junction that cannot be matched falls back to its containing block's item.
					// The other selection kinds return null on a miss.
					selectedStfElem = result;
				}
			} else if (objPath instanceof TransitionSelection) {
				selectedStfElem = findTransitionChild(result, (TransitionSelection) objPath, flavor);
			}
		}
		
		return selectedStfElem;
	}
	
	/**
	 * Target searches left-side elements; the Target case has no break, so a miss there also scans
	 * right-side elements as Contributor would.
	 */
	private DiffItem findTransitionChild(DiffItem item, TransitionSelection transitionSelection, TreeFlavor flavor) {
		switch(flavor) {
		case Target:
			for (DiffItem child : item.getChildren()) {
				// Target matches against the left element and Contributor against the right one.
				// Children whose element is null on that side are skipped.
				ModelElement lElm = child.getDiff().getLeft();
				if (lElm != null) {
					if (lElm instanceof ChartNode 
							&& matchesTransition((ChartNode) lElm, transitionSelection)) {
						return child;
					}
				}
			}
		case Contributor:
			for (DiffItem child : item.getChildren()) {
				ModelElement bElm = child.getDiff().getRight();
				if (bElm != null) {					
					if (bElm instanceof ChartNode 
							&& matchesTransition((ChartNode) bElm, transitionSelection)) {
						return child;
					}
				}
			}
			break;
		}
		
		return null;
	}
	
	/**
	 * The label must match case-insensitively before either end is checked. Both ends are then
	 * checked independently and must both hold. An endpoint spec of some other subclass leaves its
	 * flag false.
	 */
	private boolean matchesTransition(ChartNode transNode, TransitionSelection transSelection) {
		String transLabel = StateflowMergeScripts.sourceAttributeLabel(transNode);
		
		boolean result = false;
		if (transLabel.equalsIgnoreCase(transSelection.getLabel())) {
			boolean start = false;
			boolean end = false;
			
			EndpointSpec startEndpoint = transSelection.getStartEndpoint();
			if (startEndpoint == null) {
				// A null spec matches only a transition that has no node at this end.
				start = transNode.getSource() == null;
			} else if (startEndpoint instanceof JunctionEndpoint) {
				start = transNode.getSource() != null && transNode.getSource() instanceof JunctionNode;
			} else if (startEndpoint instanceof LabelEndpoint) {
				// A label spec never matches a missing end or a ReferenceBlock end. Otherwise the
				// node's name is compared with the label, ignoring case.
				if (transNode.getSource() != null && !(transNode.getSource() instanceof ReferenceBlock)) {
					String snLabel = transNode.getSource().getName();
					start = ((LabelEndpoint) startEndpoint).getLabel().equalsIgnoreCase(snLabel);
				}
			}
			
			EndpointSpec endEndpoint = transSelection.getEndEndpoint();
			if (endEndpoint == null) {
				end = transNode.getDestination() == null;
			} else if (endEndpoint instanceof JunctionEndpoint) {
				end = transNode.getDestination() != null && transNode.getDestination() instanceof JunctionNode;
			} else if (endEndpoint instanceof LabelEndpoint) {
				if (transNode.getDestination() != null && !(transNode.getDestination() instanceof ReferenceBlock)) {
					String enLabel = transNode.getDestination().getName();
					end = ((LabelEndpoint) endEndpoint).getLabel().equalsIgnoreCase(enLabel);
				}
			}
			
			result = start && end;
		} 

		return result;
	}
	
	private boolean matchesJunction(JunctionNode node, NumericArrayValue position) {
		// Equality of positions is left entirely to NumericArrayValue.matchesValue.
		return position.matchesValue(node.getPosition().getValue());
	}

	/**
	 * Uses the same side scheme as findTransitionChild: the Target case has no break, so a miss
	 * among left-side elements goes on to scan right-side elements.
	 */
	private DiffItem findJunctionChild(DiffItem item, NumericArrayValue position, TreeFlavor flavor) {
		switch(flavor) {
		case Target:
			for (DiffItem child : item.getChildren()) {
				ModelElement lElm = child.getDiff().getLeft();
				if (lElm != null) {
					if (lElm instanceof ReferenceBlock && matchesJunction((JunctionNode) lElm, position)) {
						return child;
					}
				}
			}
		case Contributor:
			for (DiffItem child : item.getChildren()) {
				ModelElement bElm = child.getDiff().getRight();
				if (bElm != null) {					 
					if (bElm instanceof ReferenceBlock && matchesJunction((JunctionNode) bElm, position)) {
						return child;
					}
				}
			}
			break;
		}
		
		return null;
	}

	/**
	 * Resolves the given {@code ObjectPath} in the merged record (i.e. {@code DiffItem}).
	 */
	public DiffItem resolveFromPath(ObjectPath objPath, ComparisonSide selSide) {
		if (selSide == null) {
			return null;
		}
		
		// A path made of only the root component never resolves to an item.
		if (objPath.getLength() == 1) {
			return null;
		}
		String mergedRootName = objPath.getRootName();
		
		DiffItem merged = selSide.getRootItem();
		ModelElement leftElm = merged.getDiff().getLeft();
		ModelElement baseElm = merged.getDiff().getRight();
		
		// Roots come from the owning system of each side's element, not from getModel().getRoot()
		// as in resolveStateflowNode.
		SystemElement origRoot = ModelUtils.getOwningSystem(leftElm).charts;
		SystemElement contribRoot = ModelUtils.getOwningSystem(baseElm).charts;
		
		TreeFlavor flavor = resolveTreeFlavor(mergedRootName, 
				origRoot.getName(),
				contribRoot.getName());
		if (flavor == null) {
			log.error("Unable to infer tree flavor from top system name: " +
					mergedRootName);
			return null;
		}
		ComparisonSettings settings = MergeSession.getInstance().getReviewSource().getSettings();
		// Skips the path above the compared subsystem with the same walk as resolveStateflowNode.
		// Each component must be a subsystem block, and the walk stops at the block whose
		// subsystem is siblingRoot.
		if (settings.isSubsystemComparison(flavor)) {
			ModelElement root = (TreeFlavor.Target.equals(flavor) ? origRoot : contribRoot);
			SystemElement siblingRoot = TreeFlavor.Target.equals(flavor) ? 
					settings.getTargetSubsystem() : settings.getContributorSubsystem();
			
			int i = 0;
			String[] components = objPath.subPath(1).getComponents();
			for (String cmp : components) {
				root = findChildByName(root, cmp);
				if (root == null) {
					log.warn("Block by given path not found: '" + objPath.toString());
					return null;
				}
				
				if (!(root instanceof Block) || ((Block) root).getSubsystem() == null) {
					log.warn("Block by given path is not a subsystem block: '" + objPath.toString() + ""
							+ "'. This is possibly caused because selection in Simulink is outside of Subsystems being compared.");
					return null;
				}
				++i;
	
				if (siblingRoot.equals(((Block) root).getSubsystem())) {
					break;
				}
			}
			
			// When the walk consumed every component and the last one names siblingRoot, the
			// selection is the compared subsystem itself.
			if (i == components.length) {
				if (components[components.length - 1].equals(siblingRoot.getName())) {
					return selSide.getComparedItem();
				} else {
					log.warn("Block path '" + objPath.toString() + "' is selection in Simulink is outside of Subsystems being compared.");
					return null;
				}
			} 
			
			return descendByPath(objPath.subPath(i), selSide.getComparedItem(), flavor);			
		} else {
			return descendByPath(objPath, selSide.getComparedItem(), flavor);
		}
	}
	
	/**
	 * Descends from the given {@code DiffItem} along the components of the given {@code ObjectPath}
	 * that follow its root component, through the system item that the tree puts under a subsystem
	 * block.
	 */
	public DiffItem descendByPath(ObjectPath path, DiffItem ctx, TreeFlavor flavor) {
		// The first component is skipped, so a path of length 1 returns ctx unchanged. For "m/A/B"
		// each step first moves into ctx's system child, then looks up A, then B, on the flavor's
		// side.
		if (path.getLength() > 1) {
			for (String cmp : path.subPath(1).getComponents()) {
				// If several children carry a SystemElement, the last one wins. If none does, ctx
				// is left where it is.
				for (DiffItem child : ctx.getChildren()) {
					if (child.getChangeSet().getElement() instanceof SystemElement) {
						ctx = child;
					}
				}
				ctx = findChildByNameAndSide(ctx, cmp, flavor);
				if (ctx == null) {
					log.warn("Block by given path not found: " + path.toString());
					return null;
				}
			}	
		} 
		
		return ctx;
	}
	
	/**
	 * Returns the first child whose name matches case-insensitively, or null. Null children and
	 * ReferenceBlocks are skipped, and a ChartState is matched by its EML id instead of its name.
	 */
	private ModelElement findChildByName(ModelElement parent, String name) {
		ModelElement result = null;
		
		for (Object obj : parent.getChildren()) {
			ModelElement child = (ModelElement) obj;
			if (child == null) {
				continue;
			}			
			if (child instanceof ReferenceBlock) {
				continue;
			}
			
			String actName = child instanceof ChartState ? 
					((ChartState) child).getEmlId() : child.getName();
			if (name.equalsIgnoreCase(actName)) {
				result = child;
				break;
			}
		}		
		return result;
	}
	
	/**
	 * Applies the same name rules to the side element of each child item and also skips
	 * ContainerElements. The Target case has no break, so a miss there continues into the
	 * right-side scan.
	 */
	private DiffItem findChildByNameAndSide(DiffItem parent, String name, TreeFlavor flavor) {
		switch(flavor) {
		case Target:
			for (DiffItem item : parent.getChildren()) {
				ModelElement leftElm = item.getDiff().getLeft();
				if (leftElm == null) {
					continue;
				}			
				if (leftElm instanceof ReferenceBlock) {
					continue;
				}
				if (leftElm instanceof ContainerElement) {
					continue;
				}
				
				String actName = leftElm instanceof ChartState ? ((ChartState) leftElm).getEmlId() : leftElm.getName();
				if (name.equalsIgnoreCase(actName)) {
					return item;
				}
			}
		case Contributor:
			for (DiffItem item : parent.getChildren()) {
				ModelElement baseElm = item.getDiff().getRight();
				if (baseElm == null) {
					continue;
				}			
				if (baseElm instanceof ReferenceBlock) {
					continue;
				}
				if (baseElm instanceof ContainerElement) {
					continue;
				}
				
				String actName = baseElm instanceof ChartState ? 
						((ChartState) baseElm).getEmlId() : baseElm.getName();
				if (name.equalsIgnoreCase(actName)) {
					return item;
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Root system names are compared first and ignore case, and Target wins when both match. Only
	 * then are the model names derived from the review session's target and contributor files
	 * compared, this time case-sensitively. Null means neither matched.
	 */
	private TreeFlavor resolveTreeFlavor(String clickedRootName, String origRootName, String contribRootName) {
		TreeFlavor flavor = null;
		if (clickedRootName.equalsIgnoreCase(origRootName)) {
			flavor = TreeFlavor.Target;
		} else if (clickedRootName.equalsIgnoreCase(contribRootName)) {
			flavor = TreeFlavor.Contributor;
		} else {
			FileReviewSource source = MergeSession.getInstance().getReviewSource();
			File origFile = source.getFiles().getTargetFile();
			File contribFile = source.getFiles().getContributorFile();
			
			if (clickedRootName.equals(ModelRef.forFile(origFile).getName())) {
				flavor = TreeFlavor.Target;
			} else if (clickedRootName.equals(ModelRef.forFile(contribFile).getName())) {
				flavor = TreeFlavor.Contributor;
			}
		}
		
		return flavor;
	}

}
