/*
 * Shows a collapsible side panel that describes one selected diff item: a label with the item's
 * name and icon, and an HTML pane that explains how base, target and contributor differ. A card
 * layout swaps between the expanded view and a collapsed view that holds only an expand button.
 * showItem keeps the item only through a weak reference and renders it with buildInfoHtml, and
 * refresh renders that item again if it is still reachable. setCollapsed switches cards and
 * forwards its event to every registered listener.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings({ "serial", "rawtypes", "unchecked", "unused" })
public class InfoPanel extends JPanel {

	// Preferred size of the expanded card.
	private static final Dimension infoPanelSize = new Dimension(180, 200);
	
	// Holds ActionListener objects; addListener does not check for duplicates, so a listener added
	// twice is called twice on each setCollapsed.
	private final List listeners = new ArrayList();
	private final JButton collapseButton;
	private final JButton expandButton;
	private final JLabel infoLabel;
	private final JEditorPane detailPane;
	private final CardPanelLayout cardLayout;
	private final JPanel expandedPanel = new JPanel(new GridBagLayout());
	private final JPanel collapsedPanel = new JPanel(new GridBagLayout());
	private boolean collapsed = false;
	// Weak, so the panel does not keep a shown item alive; once that item is collected, refresh
	// shows an empty panel.
	private WeakReference currentItem = new WeakReference(null);

	public InfoPanel() {
		cardLayout = new CardPanelLayout();
		setLayout(cardLayout);

		expandedPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		expandedPanel.setPreferredSize(infoPanelSize);

		infoLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_info_panel));
		// Only the width is lowered, to 50, so the label can shrink in a narrow panel while
		// keeping its natural height.
		infoLabel.setMinimumSize(new Dimension(50, infoLabel.getMinimumSize().height));
		detailPane = new JEditorPane("text/html", "");
		detailPane.setEditable(false);
		UndoRedoManager.forComponent(detailPane);
		JScrollPane scrollPane = wrapInScrollPane(detailPane);

		AbstractAction collapseAction = new CollapseAction(this, null, IconLoader.loadIcon("info_collapse_16.png", "info_collapse_dark_mode_16.png"));
		collapseAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_hide_info_panel));

		ButtonLabelIcon restoreLabel = new ButtonLabelIcon(new JButton(), LocalizedMessages.translateGlobal(MessageKey.lbl_info_panel));
		ImageIcon restoreIcon = IconLoader.loadIcon("info_restore_16.png", "info_restore_dark_mode_16.png");
		CompositeIcon expandIcon = new CompositeIcon(true, new Icon[] { restoreIcon, restoreLabel });
		AbstractAction expandAction = new ExpandAction(this, null, expandIcon);
		expandAction.putValue(Action.SHORT_DESCRIPTION, LocalizedMessages.translateGlobal(MessageKey.tooltip_show_info_panel));

		collapseButton = new JButton(collapseAction);
		expandButton = new JButton(expandAction);

		JToolBar collapseBar = new JToolBar();
		collapseBar.setFloatable(false);
		JToolBar expandBar = new JToolBar();
		expandBar.setFloatable(false);

		collapseBar.add(collapseButton);
		expandBar.add(expandButton);

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.weightx = 1.0;
		labelConstraints.anchor = GridBagConstraints.SOUTHWEST;
		labelConstraints.fill = GridBagConstraints.BOTH;
		// The label takes column 0 of row 0 and all extra width, which pushes the collapse
		// toolbar, placed next in row 0, to the right end.
		expandedPanel.add(infoLabel, labelConstraints);

		GridBagConstraints barConstraints = new GridBagConstraints();
		barConstraints.gridy = 0;
		barConstraints.anchor = GridBagConstraints.NORTHEAST;
		expandedPanel.add(collapseBar, barConstraints);

		GridBagConstraints paneConstraints = new GridBagConstraints();
		paneConstraints.insets = new Insets(4, 0, 0, 0);
		paneConstraints.gridx = 0;
		// gridx 0 with gridwidth 2 makes the detail pane span both columns on the row below, and
		// weighty 1 gives it all extra height.
		paneConstraints.gridwidth = 2;
		paneConstraints.weightx = 1.0;
		paneConstraints.weighty = 1.0;
		paneConstraints.fill = GridBagConstraints.BOTH;
		paneConstraints.anchor = GridBagConstraints.SOUTHWEST;
		expandedPanel.add(scrollPane, paneConstraints);

		GridBagConstraints collapsedConstraints = new GridBagConstraints();
		collapsedConstraints.weightx = 1.0;
		collapsedConstraints.weighty = 1.0;
		// With both weights at 1 the single cell fills the collapsed card, and NORTHEAST pins the
		// expand button to its top right corner.
		collapsedConstraints.anchor = GridBagConstraints.NORTHEAST;
		collapsedPanel.add(expandBar, collapsedConstraints);

		// These card names must match the strings used in setCollapsed.
		add(expandedPanel, "card_expanded");
		add(collapsedPanel, "card_collapsed");
	}

	private JScrollPane wrapInScrollPane(JComponent component) {
		JScrollPane pane = new JScrollPane(component);
		Dimension dimension = new Dimension(pane.getPreferredSize());
		// Keeps the scroll pane's own preferred width but fixes the preferred height at 100; the
		// 50 by 50 minimum lets the layout shrink it further.
		dimension.height = 100;
		pane.setPreferredSize(dimension);
		pane.setMinimumSize(new Dimension(50, 50));
		return pane;
	}

	public void showItem(DiffItem item) {
		// Stored before the null check, so showItem(null) also clears the item that refresh would
		// show.
		currentItem = new WeakReference(item);
		String text = "";
		String html = "";
		Icon icon = null;
		// A null item leaves text, html and icon empty, which blanks the label, its tooltip, its
		// icon and the details.
		if (item != null) {
			// The label is taken from the target side when one exists, otherwise from the
			// contributor.
			TreeFlavor treeFlavor = entrySide(item.getChangeSet());
			text = LocalizedMessages.formatGlobal(MessageKey.lbl_info_panel_about, DiffTreeCellRenderer.getNodeLabel(item, treeFlavor));
			icon = DiffTreeCellRenderer.getDefaultIcon(item);
			html = buildInfoHtml(item);
		}
		infoLabel.setText(text);
		infoLabel.setToolTipText(text);
		infoLabel.setIcon(icon);
		detailPane.setText(html);
		// Moves the caret to the start so the new details are shown from the top.
		detailPane.setCaretPosition(0);
	}

	// Builds one div with the UI font at 9px, then appends in this order a rename note, a note on
	// how the two sides' changes combine, a note when a filter hides the change, the merge status
	// with its icon, and a cross-change note; each part is optional.
	private String buildInfoHtml(DiffItem item) {
		StringBuilder builder = new StringBuilder();
		String fontFamily = Labels.getFontFamily();
		String fontSize = String.valueOf(9) + "px";
		builder.append("<div");
		builder.append(" style=\"");
		builder.append("font-family:").append(fontFamily).append(';');
		builder.append("font-size:").append(fontSize).append(';');
		builder.append('\"');
		builder.append('>');
		
		ChangeSet entry = item.getChangeSet();
		ModelElement base = entry.getBase();
		ModelElement target = entry.getTarget();
		ModelElement contributor = entry.getContributor();
		// First non-null of base, target and contributor; used for the element kind and the root
		// test.
		ModelElement primary = primaryEntry(entry);
		
		// key field name rename message
		if (base != null && !(base instanceof ContainerElement) && 
				!(base instanceof ChartNode) && 
				!(base instanceof ReferenceBlock) && 
				!(base instanceof ActiveConfigSet) && 
				!(base instanceof MachineState) && 
				!(base instanceof AnonymousElement)) {

			// The rename check needs a base whose kind is outside the excluded types; a base whose
			// getName throws UnsupportedOperationException counts as having no name and is
			// skipped.
			String elname = null;
			try {
				elname = base.getName();
			} catch (UnsupportedOperationException ex) {
				// no name
			}
			
			// The diff root itself, or a system element directly under it, is never reported as
			// renamed.
			boolean isroot = 
				(primary instanceof DiffRoot || 
				 (primary instanceof SystemElement && 
				   primary.getParent() instanceof DiffRoot));
			
			if (elname != null && !isroot) {
				boolean tdiff = false;
				boolean cdiff = false;
				// A side counts as renamed when it exists and its name differs from the base name.
				// Example: base Gain, target Gain2, contributor Gain sets only tdiff, so the
				// message names the target side.
				if (target != null && !elname.equals(target.getName())) {
					tdiff = true;
				}
				if (contributor != null && !elname.equals(contributor.getName())) {
					cdiff = true;
				}
				if (tdiff || cdiff) {
					String elkind = DiffTreeCellRenderer.describeElement(primary);					
					// When both sides are renamed, one message carries all three names; otherwise
					// the side-specific message carries that side's name and its localized label.
					if (tdiff && cdiff) {
						builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_rename_msg, elkind,
								entryName(base), entryName(target), entryName(contributor)));
					} else if (tdiff) {
						String flavor = LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_target);
						builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_rename_msg2, elkind, entryName(base),
								entryName(target), flavor));
					} else if (cdiff) {
						String flavor = LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_contrib);
						builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_rename_msg2, elkind, entryName(base),
								entryName(contributor), flavor));
					}
				}
			}
		}

		ChangeKind toc = entry.getTargetChange();
		ChangeKind coc = entry.getContributorChange();
		// An overridden item is treated as unchanged on both sides, which matches no branch below,
		// so no change composition text is added; the same holds for any other pair no branch
		// matches.
		if (item.isOverridden()) {
			// treat both sides as unchanged
			toc = ChangeKind.UNCHANGED;
			coc = ChangeKind.UNCHANGED;
		}

		
		// change composition
		if (ChangeKind.DELETED.equals(toc) && ChangeKind.DELETED.equals(coc)) {
			// both deleted
			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_del_both_msg, entryName(base)));
		} else if (ChangeKind.ADDED.equals(toc) && ChangeKind.ADDED.equals(coc)) {
			// both added
			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_add_both_msg, entryName(target)));
		} else if ((ChangeKind.ADDED.equals(toc) || ChangeKind.DELETED.equals(toc)) && 
				(ChangeKind.ADDED.equals(coc) || ChangeKind.DELETED.equals(coc))) {
			// Both sides added or deleted, in different ways. The name comes from the target when
			// the target added, else from the contributor: target ADDED with contributor DELETED
			// uses the target name, target DELETED with contributor ADDED uses the contributor
			// name.
			String element = ChangeKind.ADDED.equals(toc) ? entryName(target) : entryName(contributor);
			
			String t = "";
			String c = "";
			// t and c receive the localized added or deleted label for each side.
			switch (toc) {
			case ADDED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				break;
			case DELETED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				break;
			default:
				break;
			}
			switch (coc) {
			case ADDED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				break;
			case DELETED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				break;
			default:
				break;
			}

			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_add_del_msg, element, t, c));
		} else if ((ChangeKind.ADDED.equals(toc) || ChangeKind.DELETED.equals(toc)) && ChangeKind.UNCHANGED.equals(coc)) {
			// target added or deleted
			String flavor = ChangeKind.UNCHANGED.equals(toc) ? 
					LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_contrib) : 
						LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_target);
						
			// In this branch toc is ADDED or DELETED, so the flavor above always resolves to the
			// target label, and coc is UNCHANGED, so the second switch reaches default. An
			// addition names the target element; a deletion names the base element.
			String t = "";
			String element = "";
			switch (toc) {
			case ADDED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				element = entryName(target);
				break;
			case DELETED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				element = entryName(base);
				break;	
			default:
				break;
			}
			switch (coc) {
			case ADDED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				element = entryName(contributor);
				break;
			case DELETED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				element = entryName(base);
				break;	
			default:
				break;
			}

			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_add_del_msg2, element, t, flavor));
		} else if ((ChangeKind.ADDED.equals(coc) || ChangeKind.DELETED.equals(coc)) && ChangeKind.UNCHANGED.equals(toc)) {
			// contributor added or deleted
			String flavor = ChangeKind.UNCHANGED.equals(coc) ? 
					LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_target) : 
						LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_contrib);
						
			// Mirror of the target branch: toc is UNCHANGED, so the first switch reaches default
			// and the flavor always resolves to the contributor label; an addition uses the
			// contributor name and a deletion the base name.
			String c = "";
			String element = "";
			
			switch (toc) {
			case ADDED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				element = entryName(target);
				break;
			case DELETED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				element = entryName(base);
				break;	
			default:
				break;
			}
			switch (coc) {
			case ADDED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				element = entryName(contributor);
				break;
			case DELETED:
				c = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				element = entryName(base);
				break;	
			default:
				break;
			}

			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_add_del_msg2, element, c, flavor));
		} else if ((ChangeKind.CHANGED.equals(toc) && ChangeKind.UNCHANGED.equals(coc)) || 
				(ChangeKind.CHANGED.equals(coc) && ChangeKind.UNCHANGED.equals(toc))) {
			// single attribute change, affecting target or contributor
			String flavor = ChangeKind.UNCHANGED.equals(toc) ?
					LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_contrib) :
						LocalizedMessages.translateGlobal(MessageKey.sbstree_flavor_target);
			// Label and name come from whichever side is CHANGED; with toc UNCHANGED and coc
			// CHANGED both refer to the contributor.
			String element = ChangeKind.UNCHANGED.equals(toc) ?
					entryName(contributor) : entryName(target);
			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_single_attr_change_msg, element, flavor));
		} else if (ChangeKind.CHANGED.equals(toc) && ChangeKind.CHANGED.equals(coc)) {
			// attribute change on both sides
			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_both_attr_change_msg, entryName(target)));
		} else if ((ChangeKind.ADDED.equals(toc) || ChangeKind.DELETED.equals(toc)) && ChangeKind.CHANGED.equals(coc)) {
			// target added/deleted, contributor changed
			String t = "";
			// Here c carries the element name, not a label: the target name for an addition, the
			// base name for a deletion; t is the localized change label.
			String c = "";
			
			switch (toc) {
			case ADDED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				c = entryName(target);
				break;
			case DELETED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				c = entryName(base);
				break;	
			default:
				break;
			}


			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_tad_cc, c, t));
		} else if ((ChangeKind.ADDED.equals(coc) || ChangeKind.DELETED.equals(coc)) && ChangeKind.CHANGED.equals(toc)) {
			// contributor added/deleted, target changed
			String t = "";
			// Same as the previous branch with the sides swapped; an addition uses the contributor
			// name.
			String c = "";
			
			switch (coc) {
			case ADDED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_added);
				c = entryName(contributor);
				break;
			case DELETED:
				t = LocalizedMessages.translateGlobal(MessageKey.classification_deleted);
				c = entryName(base);
				break;	
			default:
				break;
			}

			builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_cad_tc, c, t));
		}
				
		// test for filter influence
		if (entry.getFilteredState() == ChangeKind2.UNCHANGED
			&& entry.getUnfilteredState() != ChangeKind2.UNCHANGED) {
			// Reached when the filtered state is UNCHANGED but the unfiltered one is not, meaning
			// a change exists that a filter hides; the message says whether the whole element or
			// only attributes were filtered.
			if (entry.isElementFiltered()) {
				builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_filtered_element));
			} else {
				builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_filtered_attributes));
			}
		}
		
		// test handling of merge status of source
		if (!item.isOverridden() && item.getMergeSource() != null) {
			// Merge status is shown only for items that are not overridden and whose merge source
			// is not unchanged. An unresolved action shows the blocked note and skips the icon
			// message; otherwise that message needs a non-null execution result and change type.
			if (!MergeUtils.isSourceUnchanged(item)) {
				if (MergeUtils.hasUnresolvedAction(item)) {
					builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_blocked_msg));
				} else if (ChangeIcons.getExecutionResult(item) != null) {
					ChangeKind changeType = ChangeIcons.getChangeType(item);
					if (changeType != null) {
						// icon suffix depends on direct or indirect conflict
						String action = "";
						boolean drawMessage = true;
						// A direct conflict takes precedence, so an item with both a direct and an
						// indirect conflict gets the _conflict suffix.
						if (item.isConflict()) {
							action = "_conflict";
						} else if (MergeUtils.hasIndirectConflict(item)) {
							action = "_indirect_conflict";
						}
						String iconPath = null;
						// The icon file is chosen by change type and suffix, each call passing two
						// file names; any change type other than ADDED, CHANGED or DELETED sets
						// drawMessage to false and adds nothing.
						switch (changeType) {
						case ADDED:
							File ft = null;
							switch (action) {
							case "":
								ft = IconLoader.iconFile("mc_add_16.png", "mc_add_dark_mode_16.png");
								break;
							case "_conflict":
								ft = IconLoader.iconFile("mc_add_conflict_16.png", "mc_add_conflict_dark_mode_16.png");
								break;
							case "_indirect_conflict":
								ft = IconLoader.iconFile("mc_add_indirect_conflict_16.png", "mc_add_indirect_conflict_dark_mode_16.png");
								break;
							}
							iconPath = FileUtil.pathOf(ft);
							break;
						case CHANGED:
							File ft2 = null;
							switch (action) {
							case "":
								ft2 = IconLoader.iconFile("mc_chg_16.png", "mc_chg_dark_mode_16.png");
								break;
							case "_conflict":
								ft2 = IconLoader.iconFile("mc_chg_conflict_16.png", "mc_chg_conflict_dark_mode_16.png");
								break;
							case "_indirect_conflict":
								ft2 = IconLoader.iconFile("mc_chg_indirect_conflict_16.png", "mc_chg_indirect_conflict_dark_mode_16.png");
								break;
							}
							iconPath = FileUtil.pathOf(ft2);
							break;
						case DELETED:
							File ft3 = null;
							switch (action) {
							case "":
								ft3 = IconLoader.iconFile("mc_del_16.png", "mc_del_dark_mode_16.png");
								break;
							case "_conflict":
								ft3 = IconLoader.iconFile("mc_del_conflict_16.png", "mc_del_conflict_dark_mode_16.png");
								break;
							case "_indirect_conflict":
								ft3 = IconLoader.iconFile("mc_del_indirect_conflict_16.png", "mc_del_indirect_conflict_dark_mode_16.png");
								break;
							}
							iconPath = FileUtil.pathOf(ft3);
							break;		
						default:
							// skip rest
							drawMessage = false;
						}																				
						
						if (drawMessage){
						
							// Without a conflict the message depends on whether the item is
							// inverted. A direct conflict that also has an indirect one gets
							// message 3 and its warning, though its icon is the direct-conflict
							// one; otherwise inverted items get message 4 and the rest message 5,
							// each followed by a warning. A purely indirect conflict gets its own
							// message.
							if ("".equals(action)) {
								if (!item.isInverted()) {
									builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_msg, "<img src=\"file:///" + iconPath + "\">"));
								} else {
									builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_msg2, "<img src=\"file:///" + iconPath + "\">"));
								}
							} else if ("_conflict".equals(action)) {
								if (MergeUtils.hasIndirectConflict(item)){
									builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_msg3, "<img src=\"file:///" + iconPath + "\">"));
									builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_apply_msg3_warn));
								} else {
									if (item.isInverted()){
										builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_msg4,
												"<img src=\"file:///" + iconPath + "\">"));
										builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_apply_msg4_warn));
										
									}else{
										builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_msg5,
												"<img src=\"file:///" + iconPath + "\">"));
										builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_apply_msg5_warn));
									}
								}
							} else if ("_indirect_conflict".equals(action)) {
								builder.append(LocalizedMessages.formatGlobal(MessageKey.infopanel_apply_indirect_conflict_msg, "<img src=\"file:///" + iconPath + "\">"));
							}
						}
					}
				}
			}
		}

		// A cross-change state of CHANGED or CONFLICT adds its note; any other state adds nothing.
		switch (item.getCrossChangeState()) {
		case CHANGED:
			builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_cc_info_changed_msg));
			break;
		case CONFLICT:
			builder.append(LocalizedMessages.translateGlobal(MessageKey.infopanel_cc_info_conflict_msg));
			break;
		default:
			break;
		}

		builder.append("</div>");

		return builder.toString();
	}
	
	// Prefers base, then target, then contributor; returns null only when all three are null.
	private ModelElement primaryEntry(ChangeSet entry) {
		ModelElement base = entry.getBase();
		ModelElement target = entry.getTarget();
		ModelElement contributor = entry.getContributor();
		
		if (base != null) {
			return base;
		} else if (target != null) {
			return target;
		} else {
			return contributor;
		}
	}

	// Picks the side whose label showItem displays: target if present, else contributor, else
	// null. Base is not considered.
	private TreeFlavor entrySide(ChangeSet entry) {
		ModelElement target = entry.getTarget();
		ModelElement contributor = entry.getContributor();
		
		if (target != null) {
			return TreeFlavor.Target;
		} else if (contributor != null) {
			return TreeFlavor.Contributor;
		} else {
			return null;
		}
	}

	// Shows the matching card, then passes the same event to each listener in registration order
	// before storing the new state.
	public void setCollapsed(ActionEvent event, boolean collapsed) {
		cardLayout.show(this, collapsed ? "card_collapsed" : "card_expanded");
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ActionListener listener = (ActionListener) iterator.next();
			listener.actionPerformed(event);
		}
		this.collapsed = collapsed;
	}
	
	// Escapes the label because the result is placed into HTML; element must not be null.
	private String entryName(ModelElement element) {
		return TextUtil.escapeHtml(element.getLabel());
	}

	public void addListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void refresh() {
		// If the weakly held item has been collected, get returns null and the panel is cleared.
		showItem((DiffItem) currentItem.get());
	}

	@Override
	public void setMinimumSize(Dimension dimension) {
		// Applied to the expanded card only and not stored on this panel, so the panel's own
		// minimum size comes from its layout manager.
		expandedPanel.setMinimumSize(dimension);
	}

}
