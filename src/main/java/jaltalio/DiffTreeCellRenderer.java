/*
 * Renders each row of a Swing tree of diff items as a panel holding a label (type icon plus text),
 * an optional reviewer badge and trailing glue. getTreeCellRendererComponent rebuilds that panel
 * on every call. It first picks an effective flavor: a Target tree falls back to Contributor for
 * unchanged, error-free items and for items whose nearest container ancestor is unchanged and
 * error-free. Icon, label text and colors then come from the item's change set under that flavor.
 * The public static helpers map node type, change classification and change state to tinted, faded
 * or filtered icons and to colors, and need no renderer instance. One panel instance serves every
 * row, so the fields label and countLabel hold state from the last rendered row, which
 * getToolTipText reads back.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
public class DiffTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final Logger logger = LoggerFactory.getLogger(DiffTreeCellRenderer.class);

	/**
	 * Tint for grayscale icons of nodes that carry changes but have no ADDED, CHANGED or DELETED
	 * classification.
	 */
	public static final Color SILVER = new Color(192, 192, 192);

	/**
	 * Placeholder returned for unknown node types, and set on the label whenever a render ends
	 * with no icon.
	 */
	private static final Icon EMPTY_ICON = new IconComposer(1, 16);

	/**
	 * Tree flavor used by the renderer.
	 */
	final private TreeFlavor flavor;

	/**
	 * Tree that is being rendered.
	 */
	final private JTree tree;

	/**
	 * When true, each non-blank label gets the parent's label appended and no reviewer badges are
	 * drawn.
	 */
	final private boolean filtered;

	/**
	 * One label reused for every row; each DiffItem render overwrites its icon, text, colors and
	 * tooltip.
	 */
	private JLabel label;

	/**
	 * Reviewer badge of the last rendered diff item, or null; getToolTipText uses it to pick which
	 * tooltip to show.
	 */
	private JLabel countLabel;

	/**
	 * Constructs tree cell renderer for the given tree and tree flavor.
	 * 
	 * @param flavor
	 *            Tree flavor.
	 * @param tree
	 *            Corresponding tree viewer.
	 * @param filtered
	 *            Whether the parent path is appended to node labels.
	 */
	public DiffTreeCellRenderer(TreeFlavor flavor, JTree tree, final boolean filtered) {
		this.flavor = flavor;
		this.tree = tree;
		this.filtered = filtered;
		// The label is created once here; render calls only remove it from the panel and add it
		// back.
		this.label = new JLabel();

		setMinimumSize(new Dimension(200, 1));
	}

	/**
	 * The tree argument is ignored; focus checks use the tree given to the constructor.
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree unused, final Object userObject, final boolean isSelected,
			final boolean isExpanded, final boolean isLeaf, final int row, final boolean focus) {
		this.setOpaque(false);
		// the tree paints no selection, so the label of a selected row paints its background
		this.label.setOpaque(isSelected);

		/*
		 * 1st part: getting node's icon and label.
		 */
		boolean focus2 = focus;
		// A row also counts as focused when the tree has focus and the row is the lead selection.
		// Example: focus false, tree focused, lead row 4, row 4 gives focused colors.
		if (!focus2) {
			focus2 = this.tree.hasFocus() && this.tree.getLeadSelectionRow() == row;
		}

		// Children left over from the previous row are cleared and the layout rebuilt, because the
		// same panel is returned for every row.
		removeAll();
		setLayout(new GridBagLayout());
		final GridBagConstraints gbcLabel = new GridBagConstraints();
		gbcLabel.fill = GridBagConstraints.NONE;
		gbcLabel.anchor = GridBagConstraints.LINE_START;
		gbcLabel.gridx = GridBagConstraints.RELATIVE;
		// The label always comes first in the row, at its natural size and anchored at the line
		// start.
		add(this.label, gbcLabel);

		// Any other value gets only the label and glue, and the label keeps the text, icon and
		// colors of the row rendered before it.
		if (userObject instanceof DiffItem) {
			final DiffItem diffItem = (DiffItem) userObject;

			/*
			 * If the item is unchanged and doesn't generate errors,
			 * render it as in the contributor's view.
			 */
			TreeFlavor nullSafeFlavor = this.flavor;
			// Example: in a Target tree, an unchanged item whose merge result is not
			// EXECUTED_WITH_ERROR is drawn with its contributor label, icon and color.
			if (nullSafeFlavor == TreeFlavor.Target && diffItem.isUnchanged() && hasNoExecutionError(diffItem)) {
				nullSafeFlavor = TreeFlavor.Contributor;
			}
			
			/*
			 * Same if the nearest container ancestor is unchanged and
			 * executed without error.
			 */
			if (nullSafeFlavor == TreeFlavor.Target && hasErroredAncestor(diffItem)) {
				// hasErroredAncestor is true only when the nearest container ancestor is unchanged
				// and error-free; a changed or failed container, or none at all, keeps the Target
				// flavor.
				nullSafeFlavor = TreeFlavor.Contributor;
			}
			
			/* setup icon */
			this.label.setIcon(getNodeIcon(diffItem, nullSafeFlavor));

			/* setup label */
			final String nodeLabel = getNodeLabel(diffItem, nullSafeFlavor);
			// A blank label gets neither HTML nor the parent path. getNodeLabel returns a single
			// space for an unknown flavor, so that case always ends here.
			if (nodeLabel.trim().isEmpty()) {
				/* do not use HTML rendering for blank labels */
				this.label.setText(nodeLabel);
			} else {
				// The parent text is the parent's label under the same effective flavor, put into
				// a localized message; it is empty for a root item.
				String parent = isFiltered() ? getParentPathText(diffItem, nullSafeFlavor) : "";
				/* check if we're dealing with a removed node */
				if (isStruckThrough(diffItem, nullSafeFlavor)) {
					// The node's own label is escaped and stripped of line breaks before going
					// into HTML, and the parent text is escaped too, so neither can break the
					// markup. Only the node's own label is struck through.
					UiUtils.setHtmlEnabled(this.label, true);
					this.label.setText("<html><s>" + TextUtil.escapeHtml(TextUtil.stripLineBreaks(nodeLabel)) + //
							"</s>" + TextUtil.escapeHtml(parent) + "</html>");
				} else {
					// HTML is switched off explicitly, because an earlier row may have left it on
					// for the shared label.
					UiUtils.setHtmlEnabled(this.label, false);
					this.label.setText(nodeLabel + parent);
				}
			}

			/* set color */
			final Color bkgClr;
			final Color frgClr;
			// Selected and focused rows show white text on the node color; selected but unfocused
			// rows show the node color on the scheme's light background; unselected rows show the
			// node color on white.
			if (isSelected) {
				if (focus2) {
					bkgClr = getNodeColor(diffItem, nullSafeFlavor);
					frgClr = Color.WHITE;
				} else {
					bkgClr = ColorScheme.getInstance().nullLightColor.getColor();
					frgClr = getNodeColor(diffItem, nullSafeFlavor);
				}
			} else {
				bkgClr = Color.WHITE;
				frgClr = getNodeColor(diffItem, nullSafeFlavor);
			}
			this.label.setForeground(frgClr);
			this.label.setBackground(bkgClr);

			/* set tooltip */
			final String tooltipText = getTooltipText(diffItem);
			// The tooltip goes on both the label and the panel; the getToolTipText override picks
			// between the label's tooltip and the badge's.
			this.label.setToolTipText(tooltipText);
			setToolTipText(tooltipText);
			
			/*
			 * Add a reviewer icon for this item if needed.
			 */
			this.countLabel = null;
			
			/*
			 * Only draw reviews when the item is visible in the flavor.
			 */
			if (isVisibleInFlavor(diffItem)) {
				// A badge is drawn only for an item that has an audit entry with at least one
				// reviewer.
				AuditEntry entry = AuditManager.getInstance().getAudit(diffItem);
				if (entry != null) {
					Set<Tag> reviewers = entry.getReviewers();
	
					if (reviewers != null && !reviewers.isEmpty()) {
						// The set is only copied into a list, not sorted, so the first tag is
						// whichever one the set yields first.
						List<Tag> sortedTags = new ArrayList<Tag>(reviewers);
						int numReviewers = sortedTags.size(); 
						
						final Tag firstTag = sortedTags.get(0);
						// The badge shows the first reviewer's tag icon, and its tooltip joins the
						// names of all reviewers.
						this.countLabel = new JLabel(new TabLabelIcon(firstTag));
						this.countLabel.setToolTipText(formatTooltip(sortedTags));
						UiUtils.setHtmlEnabled(this.countLabel, false);
						this.countLabel.setOpaque(false);
	
						// Example: three reviewers show the first tag's icon followed by "(+2)"; a
						// single reviewer shows only the icon.
						if (numReviewers > 1) {
							this.countLabel.setText("(+" + (numReviewers - 1) + ")");
						}
	
						final GridBagConstraints gbcTab = new GridBagConstraints();
						// Five pixels on each side keep the badge apart from the label and from
						// the glue.
						gbcTab.insets = new Insets(0, 5, 0, 5);
						gbcTab.anchor = GridBagConstraints.WEST;
						gbcTab.gridx = GridBagConstraints.RELATIVE;
						add(this.countLabel, gbcTab);
					}
				}
			}
		}
		
		final GridBagConstraints gbcGlue = new GridBagConstraints();
		gbcGlue.anchor = GridBagConstraints.WEST;
		gbcGlue.fill = GridBagConstraints.HORIZONTAL;
		gbcGlue.gridx = GridBagConstraints.RELATIVE;
		// With weight 1 the glue takes up all spare width, which keeps the label and badge packed
		// against the leading edge.
		gbcGlue.weightx = 1;
		add(Box.createHorizontalGlue(), gbcGlue);

		// Non-DiffItem rows and labels left without an icon get the placeholder.
		if (this.label.getIcon() == null) {
			this.label.setIcon(EMPTY_ICON);
		}
		
		return this;
	}
	
	/**
	 * Walks up to the nearest ancestor that is a container node and checks
	 * whether it is unchanged and executed without error.
	 * 
	 * @param diffItem The {@link DiffItem} to check.
	 * @return true if the nearest container ancestor is unchanged and has no
	 *         execution error; false if there is none.
	 */
	private static boolean hasErroredAncestor(final DiffItem diffItem) {
		// Recurses up through parents until it reaches the first container node or passes the
		// root.
		final DiffItem parent = diffItem.getParent();
		
		if (parent == null) {
			return false;
		}
		
		if (isContainerNode(parent)) {
			return parent.isUnchanged() && hasNoExecutionError(parent);
		}
		
		// Parents that are not containers are skipped, so only the nearest container decides the
		// result.
		return hasErroredAncestor(parent);
	}

	/**
	 * A node is a container when its merge action is a MergeActionMarker subtype; a null item or a
	 * missing action is not.
	 */
	private static boolean isContainerNode(final DiffItem diffItem) {
		boolean rv = false;
		
		if (diffItem != null) {
			final MergeAction2 action = diffItem.getMergeAction();
			
			if (action != null) {
				rv = MergeActionMarker.class.isAssignableFrom(action.getClass());
			}
		}
		
		return rv;
	}

	@Override
	public Font getFont() {
		Font font = super.getFont();
		// The tree field is checked because it stays null until the constructor body has run.
		return (font != null) ? font : (this.tree != null) ? this.tree.getFont() : null;
	}

	/**
	 * @return the filtered
	 */
	private boolean isFiltered() {
		return this.filtered;
	}

	/**
	 * An item with no merge action or no result counts as error-free; only EXECUTED_WITH_ERROR
	 * counts as an error.
	 */
	private static boolean hasNoExecutionError(final DiffItem diffItem) {
		boolean isNoExecutionError = true;

		final MergeAction mergeAction = diffItem.getMergeAction();
		if (mergeAction != null) {
			final ExecutionResult result = mergeAction.getResult();
			if (result != null) {
				isNoExecutionError = result.getStatus() != ExecutionStatus.EXECUTED_WITH_ERROR;
			}
		}

		return isNoExecutionError;
	}

	/**
	 * Checks run in order: unknown type gives the empty icon; a filtered change set gives the
	 * faded icon with the filter overlay; ADDED, CHANGED or DELETED give the grayscale icon tinted
	 * with the scheme color; anything else is grayed or faded, depending on hasChanges.
	 */
	public static Icon getNodeIcon(final DiffItem diffItem, final TreeFlavor flavor) {
		final ChangeSet changeSet = diffItem.getChangeSet();
		final ModelObjectType nodeType = getNodeType(changeSet, flavor);

		if (nodeType == null) {
			/* Unknown node: display an empty icon. */
			return EMPTY_ICON;
		} else if (changeSet.isFiltered()) {
			return getFilteredIcon(nodeType);
		} else {
			final ChangeKind classification = getClassification(diffItem, flavor);
			if (classification != null) {
				switch (classification) {
				case ADDED: {
					return loadTintedNodeIcon(nodeType, ColorScheme.getInstance().addedLabel.getColor());
				}
				case CHANGED: {
					return loadTintedNodeIcon(nodeType, ColorScheme.getInstance().changedLabel.getColor());
				}
				case DELETED: {
					return loadTintedNodeIcon(nodeType, ColorScheme.getInstance().deletedLabel.getColor());
				}
				default: {
					break;
				}
				}
			}
			// Reached for an UNCHANGED or null classification. Silver marks a node whose status or
			// state still reports changes; all other nodes are faded.
			if (hasChanges(changeSet.getChangeStatus(), diffItem.getChangeState())) {
				return getGrayedIcon(nodeType);
			} else {
				return getFadedIcon(nodeType);
			}
		}
	}

	public static Icon getGrayedIcon(ModelObjectType nodeType) {
		return loadTintedNodeIcon(nodeType, SILVER);
	}

	public static Icon getFadedIcon(final ModelObjectType nodeType) {
		// Lightness is adjusted by 0.33 on the full-color icon of the type.
		return createLightenedIcon(nodeType, 0.33);
	}

	public static Icon getFilteredIcon(final ModelObjectType nodeType) {
		/*
		 * If we are filtered then combine the faded icon for our current type
		 * with a little filter icon.
		 */
		Icon fadedIcon = getFadedIcon(nodeType);
		// The overlay image is chosen between its normal and dark-mode files by IconLoader.choose
		// and is drawn together with the faded type icon.
		return new IconList(new Icon[] { fadedIcon,
				IconLoader.choose("filter_overlay_16.png", "filter_overlay_dark_mode_16.png") });
	}

	/**
	 * With no flavor, the type comes from the target element, then the contributor element, then
	 * the change set's own element; the icon is the untinted full-color one.
	 */
	public static Icon getDefaultIcon(final DiffItem diffItem) {
		final ModelObjectType nodeType = getNodeType(diffItem.getChangeSet(), null);
		return loadNodeIcon(nodeType);
	}

	/**
	 * Each listed type maps to its own image file. Any other value throws
	 * IllegalArgumentException, and a null type fails at the switch with NullPointerException.
	 */
	public static ImageIcon loadNodeIcon(final ModelObjectType nodeType) {
		switch (nodeType) {
		case ANNOTATION: {
			return IconLoader.load("node_annotation.png");
		}
		case BLOCK: {
			return IconLoader.load("node_block.png");
		}
		case BOX: {
			return IconLoader.load("node_box.png");
		}
		case CHART: {
			return IconLoader.load("node_chart.png");
		}
		case CONFIG_PARAM: {
			return IconLoader.load("node_config_param.png");
		}
		case DATA: {
			return IconLoader.load("node_data.png");
		}
		case DEFAULT: {
			return IconLoader.load("node_nontype.png");
		}
		case EVENT: {
			return IconLoader.load("node_event.png");
		}
		case FUNCTION: {
			return IconLoader.load("node_function.png");
		}
		case JUNCTION: {
			return IconLoader.load("node_junction.png");
		}
		case LINE: {
			return IconLoader.load("node_line.png");
		}
		case MACHINE: {
			return IconLoader.load("node_machine.png");
		}
		case MESSAGE: {
			return IconLoader.load("node_message.png");
		}
		case MODEL: {
			return IconLoader.load("node_model.png");
		}
		case STATE: {
			return IconLoader.load("node_state.png");
		}
		case STATEFLOW_PORT: {
			return IconLoader.load("node_stateflow_port.png");
		}
		case SYSTEM: {
			return IconLoader.load("node_subsystem.png");
		}
		case TARGET: {
			return IconLoader.load("node_target.png");
		}
		case TRANSITION: {
			return IconLoader.load("node_transition.png");
		}
		case TRUTHTABLE: {
			return IconLoader.load("node_truth_table.png");
		}
		case WORKSPACE: {
			return IconLoader.load("node_workspace.png");
		}
		default: {
			throw new IllegalArgumentException("Unknonw node type: " + nodeType.getValue());
		}
		}
	}

	/**
	 * @param nodeType
	 *            Tree node type.
	 * @param tint
	 *            Tint color, or <code>null</code> for the plain grayscale icon.
	 * @return Icon associated with a given type.
	 */
	public static ImageIcon loadTintedNodeIcon(final ModelObjectType nodeType, final Color tint) {
		// Loads the grayscale file for the type; it is tinted only when a tint is given.
		ImageIcon baseIcon = null;
		switch (nodeType) {
		case ANNOTATION: {
			baseIcon =  IconLoader.load("node_annotation_grayscale.png");
			break;
		}
		case BLOCK: {
			baseIcon = IconLoader.load("node_block_grayscale.png");
			break;
		}
		case BOX: {
			baseIcon = IconLoader.load("node_box_grayscale.png");
			break;
		}
		case CHART: {
			baseIcon = IconLoader.load("node_chart_grayscale.png");
			break;
		}
		case CONFIG_PARAM: {
			baseIcon = IconLoader.load("node_config_param_grayscale.png");
			break;
		}
		case DATA: {
			baseIcon = IconLoader.load("node_data_grayscale.png");
			break;
		}
		case DEFAULT: {
			baseIcon = IconLoader.load("node_nontype_grayscale.png");
			break;
		}
		case EVENT: {
			baseIcon = IconLoader.load("node_event_grayscale.png");
			break;
		}
		case FUNCTION: {
			baseIcon = IconLoader.load("node_function_grayscale.png");
			break;
		}
		case JUNCTION: {
			baseIcon = IconLoader.load("node_junction_grayscale.png");
			break;
		}
		case LINE: {
			baseIcon = IconLoader.load("node_line_grayscale.png");
			break;
		}
		case MACHINE: {
			baseIcon = IconLoader.load("node_machine_grayscale.png");
			break;
		}
		case MESSAGE: {
			baseIcon = IconLoader.load("node_message_grayscale.png");
			break;
		}
		case MODEL: {
			baseIcon = IconLoader.load("node_model_grayscale.png");
			break;
		}
		case STATE: {
			baseIcon = IconLoader.load("node_state_grayscale.png");
			break;
		}
		case STATEFLOW_PORT: {
			baseIcon = IconLoader.load("node_stateflow_port_grayscale.png");
			break;
		}
		case SYSTEM: {
			baseIcon = IconLoader.load("node_subsystem_grayscale.png");
			break;
		}
		case TARGET: {
			baseIcon = IconLoader.load("node_target_grayscale.png");
			break;
		}
		case TRANSITION: {
			baseIcon = IconLoader.load("node_transition_grayscale.png");
			break;
		}
		case TRUTHTABLE: {
			baseIcon = IconLoader.load("node_truth_table_grayscale.png");
			break;
		}
		case WORKSPACE: {
			baseIcon = IconLoader.load("node_workspace_grayscale.png");
			break;
		}
		default: {
			throw new IllegalArgumentException("Unknonw node type: " + nodeType.getValue());
		}
		}
		if (tint != null) {
			return IconLoader.tint(baseIcon, tint);
		} else {
			return baseIcon;
		}
	}

	public static Icon createLightenedIcon(final ModelObjectType nodeType, final double opacity) {
		/* Load base icon for the given node type. */
		ImageIcon ii = loadNodeIcon(nodeType);
		// The full-color icon's image source is run through a lightness adjustment, and a new
		// ImageIcon is built from it through the default Toolkit on every call.
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(IconLoader.adjust(
				ii.getImage().getSource(), ImageAdjustment.LIGHTNESS, opacity, true)));
	}

	private static String getParentPathText(final DiffItem diffItem, final TreeFlavor flavor) {
		String out = "";
		if (diffItem.getParent() != null) {
			// Example: a child of an item whose label under this flavor is "X" gets the
			// tree_renderer_in_parent_path message formatted with "X".
			out = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_in_parent_path, getNodeLabel(diffItem.getParent(), flavor));
		}
		return out;
	}

	public static String getNodeLabel(final DiffItem diffItem, final TreeFlavor flavor) {
		final String nodeName;
		switch (flavor) {
		case Target: {
			nodeName = diffItem.getTargetLabel();
			break;
		}
		case Contributor: {
			nodeName = diffItem.getContributorLabel();
			break;
		}
		default: {
			// An unknown flavor is logged and yields a single space, which the renderer treats as
			// a blank label.
			logger.error("Unexpected tree flavor value: " + flavor);
			nodeName = " ";
		}
		}
		return nodeName;
	}

	/**
	 * An item is struck through when the flavor's side has no element but the change set's own
	 * element exists. Example: Target flavor, null target element, non-null element gives
	 * strike-through.
	 */
	public static boolean isStruckThrough(final DiffItem diffItem, final TreeFlavor flavor) {
		final ChangeSet changeSet = diffItem.getChangeSet();
		final boolean isRemoved;
		switch (flavor) {
		case Target: {
			isRemoved = changeSet.getTargetElement() == null && changeSet.getElement() != null;
			break;
		}
		case Contributor: {
			isRemoved = changeSet.getContributorElement() == null && changeSet.getElement() != null;
			break;
		}
		default: {
			isRemoved = false;
		}
		}
		return isRemoved;
	}

	/**
	 * @param diffItem
	 *            Differencing node.
	 * @param flavor
	 *            Tree flavor.
	 * @return Color associated with node based on classification and change
	 *         state.
	 */
	public static Color getNodeColor(final DiffItem diffItem, final TreeFlavor flavor) {
		final ColorScheme scheme = ColorScheme.getInstance();
		/*
		 * Color depends on change classification and state.
		 */
		final ChangeSet changeSet = diffItem.getChangeSet();
		// A filtered change set is always gray. Otherwise ADDED, CHANGED and DELETED map to
		// theme-resolved scheme colors; other cases get the contrast color when there are changes,
		// and gray otherwise.
		if (changeSet.isFiltered()) {
			return ColorScheme.getGrayColor().getColor();
		} else {
			final ChangeKind classification = getClassification(diffItem, flavor);
			switch (classification) {
			case ADDED: {
				return ThemeColors.resolve(scheme.addedLabel);
			}
			case CHANGED: {
				return ThemeColors.resolve(scheme.changedLabel);
			}
			case DELETED: {
				return ThemeColors.resolve(scheme.deletedLabel);
			}
			default:
				if (hasChanges(changeSet.getChangeStatus(), diffItem.getChangeState())) {
					return ColorScheme.getContrastColor().getColor();
				} else {
					return ColorScheme.getGrayColor().getColor();
				}
			}
		}
	}

	/**
	 * @param node
	 *            Differencing tree item.
	 * @param flavor
	 *            Tree flavor.
	 * @return Resolved node's change classification.
	 */
	private static ChangeKind getClassification(final DiffItem node, final TreeFlavor flavor) {
		// An unchanged item, or one under an unchanged and error-free container, is UNCHANGED
		// whatever its side's kind says.
		if (node.isUnchanged() || hasErroredAncestor(node)) {
			return ChangeKind.UNCHANGED;
		} else {
			final ChangeSet changeSet = node.getChangeSet();
			final ChangeKind2 status = changeSet.getChangeStatus();
			final ChangeKind classification;
			switch (flavor) {
			case Target: {
				classification = changeSet.getTargetKind();
				break;
			}
			case Contributor: {
				classification = changeSet.getContributorKind();
				break;
			}
			default:
				throw new AssertionError("Attempt to get classification for flavor " + flavor);
			}
			// Example: the target kind is ADDED while the overall change status is UNCHANGED, so
			// the item is shown as UNCHANGED.
			if (classification == ChangeKind.ADDED && status == ChangeKind2.UNCHANGED) {
				return ChangeKind.UNCHANGED;
			} else {
				return classification;
			}
		}
	}

	/**
	 * @return <code>true</code> if the given status/classification combination
	 *         corresponds to a node with changes; <code>false</code> otherwise.
	 */
	private static boolean hasChanges(final ChangeKind2 status, final ChangeState state) {
		// Null status and null state count as unchanged; either one reporting a change is enough
		// to return true.
		return (status != null && status != ChangeKind2.UNCHANGED)
				|| (state != null && state != ChangeState.UNCHANGED);
	}

	/**
	 * Retrieves node type for the given change set. Without a flavor, the
	 * target element is preferred over the contributor element. If no element
	 * is found for the flavor, the change set's own element is used.
	 * 
	 * @param changeSet
	 *            Change set of the differencing node.
	 * @param flavor
	 *            Current tree flavor.
	 * @return Tree node type.
	 */
	private static ModelObjectType getNodeType(final ChangeSet changeSet, final TreeFlavor flavor) {
		final ModelElement element;
		if (flavor == null) {
			ModelElement target = changeSet.getTargetElement();
			if (target != null) {
				element = target;
			} else {
				element = changeSet.getContributorElement();
			}
		} else {
			switch (flavor) {
			case Target: {
				element = changeSet.getTargetElement();
				break;
			}
			case Contributor: {
				element = changeSet.getContributorElement();
				break;
			}
			default:
				element = null;
			}
		}
		final ModelElement validElement;
		// When the chosen side has no element, the change set's own element decides the type.
		if (element == null) {
			validElement = changeSet.getElement();
		} else {
			validElement = element;
		}
		return ModelObjectType.of(validElement);
	}

	private String getTooltipText(final DiffItem diffItem) {
		final ChangeSet changeSet = diffItem.getChangeSet();
		ModelElement element;
		ChangeKind classification;

		// The tooltip uses the renderer's configured flavor, not the Contributor fallback used for
		// icon, label and color.
		final TreeFlavor nullSafeFlavor = this.flavor;
		switch (nullSafeFlavor) {
		case Target: {
			element = changeSet.getTargetElement();
			classification = changeSet.getTargetKind();
			break;
		}
		case Contributor: {
			element = changeSet.getContributorElement();
			classification = changeSet.getContributorKind();
			break;
		}
		default:
			return null;
		}

		final ChangeState state = diffItem.getChangeState();
		// An unchanged item gets no classification phrase, so only the container-state text or the
		// plain element description can appear.
		if (diffItem.isUnchanged()) {
			classification = ChangeKind.UNCHANGED;
		}
		if (element == null) {
			element = changeSet.getElement();
		}
		if (element == null) {
			return null;
		}

		String diff = null;
		switch (classification) {
		case ADDED: {
			// ADDED is described only when the overall change status is not UNCHANGED, the same
			// rule getClassification applies.
			if (!ChangeKind2.UNCHANGED.equals(changeSet.getChangeStatus())) {
				diff = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_classification_added);
			}
			break;
		}
		case CHANGED: {
			diff = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_classification_changed);
			break;
		}
		case DELETED: {
			diff = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_classification_deleted);
			break;
		}
		default: {
			break;
		}
		}

		String inner = null;
		// The change state gives the container text: CHANGED and CONFLICT each have a message;
		// other states add nothing.
		switch (state) {
		case CHANGED: {
			inner = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_container_str_changes);
			break;
		}
		case CONFLICT: {
			inner = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_container_str_either);
			break;
		}
		default: {
			break;
		}
		}

		// The tooltip forms are tried in order: conflict, direct change, changes inside a
		// container, and finally the bare element description.
		final String tooltip;
		if (diffItem.hasConflict()) {
			final String what = (diff == null) ? "Unchanged" : diff;
			tooltip = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_direct_conflict, what,
					describeElement(element));
		} else if (diff != null) {
			tooltip = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_direct_change, diff,
					describeElement(element));
		} else if (inner != null) {
			tooltip = LocalizedMessages.formatGlobal(MessageKey.tree_renderer_container_change,
					describeElement(element), inner);
		} else {
			tooltip = describeElement(element);
		}

		return tooltip;
	}
	
	public static String describeElement(ModelElement element) {
		// Example: a block whose type is "SubSystem" gives "Subsystem", and a block of type "Gain"
		// gives "Gain Block".
		if (element instanceof Block) {
			Block block = (Block) element;
			if (block.getBlockType().equals("SubSystem")) {
				return "Subsystem";
			}
			else {
				return block.getBlockType() + " Block";
			}
		} else {
			// A system element whose parent is the DiffRoot is "Root System"; other
			// ContainerElements give "Line"; any other element gives its type name with dots
			// turned into spaces.
			if (element instanceof SystemElement && element.getParent() instanceof DiffRoot) {
				return "Root System";
			}
			else if (element instanceof ContainerElement) {
				return "Line";
			} else {
				return element.getTypeName().replace('.', ' ');
			}
		}
	}

	@Override
	public String getToolTipText(final MouseEvent e) {
		String tooltip = null;

		// The label-or-badge choice is made only when a badge exists; when it yields null, or
		// there is no badge, the panel's own tooltip is used.
		if (countLabel != null) {
			/*
			 * Pick the tooltip of the label under the mouse
			 */
			Point location = e.getPoint();
			if (this.label.contains(location)) {
				tooltip = this.label.getToolTipText();
			} else if (this.countLabel != null) {
				tooltip = this.countLabel.getToolTipText();
			}
			if (tooltip != null) {
				return tooltip;
			}
		}

		return super.getToolTipText(e);

	}

	private String formatTooltip(final Collection<Tag> tags) {
		// A null or empty collection gives no tooltip.
		if ((tags != null) && (!tags.isEmpty())) {
			return AuditUtils.joinTagNames(tags);
		} else {
			return null;
		}
	}
	private boolean isVisibleInFlavor(DiffItem diffItem) {
		
		// if we're filtered, then we never have review tabs.
		if (this.filtered) {
			return false;
		}
		
		boolean visible = false;
		
		final ChangeSet changeSet = diffItem.getChangeSet();
		// The item counts as visible when its side of the flavor, or the change set itself, has an
		// element; any other flavor always counts as visible.
		switch (this.flavor) {
		case Target: {
			visible = changeSet.getTargetElement() != null || changeSet.getElement() != null;
			break;
		}
		case Contributor: {
			visible = changeSet.getContributorElement() != null || changeSet.getElement() != null;
			break;
		}
		default: {
			visible = true;
		}
		}
		
		return visible;
	}
}
