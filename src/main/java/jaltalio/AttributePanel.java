/*
 * Shows the attribute and conflict changes of one selected diff item as an expandable tree table,
 * with a tool bar of toggles that show or hide the base column, filtered rows and unchanged rows.
 * The constructor builds the outline from an AttributeTreeModel and a ResultRowModel, takes the
 * base column out of the view, wires mouse, resize and tree listeners, and restores each toggle
 * from SimDiffSettings. setNode loads the rows for a diff item, and configureColumns and
 * refreshColumns fully expand the tree afterwards. Row filtering works through a set of shared
 * AttributeListener instances kept in expandedPaths, which the toggle listeners add and remove.
 * showDetails picks a compare window for one AttributeChange from its parameter, mask and value
 * types.
 */
package jaltalio;

import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttributePanel implements TabContent
{

   // Instance Data //////////////////////////////////////////////////////////

   public static final AttributeListener SEPARATOR_ITEM_LISTENER = new SeparatorListener();
   /**
    * Both listeners are shared static instances, so every panel adds and removes the same objects,
    * and the HashSet they go into keeps one copy however often they are added.
    */
   public static final AttributeListener UNCHANGED_ITEM_LISTENER = new UnchangedListener();

   /**
    * Source of the options: the three-way flag in the constructor and the merge context passed to
    * compare windows.
    */
   final MergeFrame pageModel;

   /**
    * Not final, but assigned only in the constructor; it feeds the outline model and is cleared by
    * collapseAll and refilled by setNode.
    */
   AttributeTreeModel treeModel;
   final JScrollPane tableScrollPane;
   final Outline attributeTable; // this is a TreeTableView
   /**
    * Kept here even while it is out of the column model, so BaseToggleListener can add the same
    * column object back and configureColumns can still set its renderer and width.
    */
   final TableColumn baseColumn;
   /**
    * Weak, so the panel does not keep the diff item reachable on its own; every reader calls get()
    * and must cope with null.
    */
   WeakReference currentNode = new WeakReference(null);
   /**
    * Holds the AttributeListener instances currently in effect; addListener and removeListener are
    * the only methods here that change it.
    */
   final HashSet expandedPaths = new HashSet();
   private final JToolBar toolBar;
   /**
    * Installed on the tree model each time the listener set changes; it is given this panel,
    * through which the set can be reached.
    */
   private final AttributeListener selectionListener = new ExpansionListener(this);
   private final FilterRenderDataProvider renderer;
   private final DiffCellRenderer cellRenderer;


   // Static Functions ///////////////////////////////////////////////////////

   static JButton createEllipsisButton()
   {
      return new JButton("...");
   }


   // Constructors ///////////////////////////////////////////////////////////

   public AttributePanel(MergeFrame ctx)
   {
      // Must be set first, because the three-way flag read next comes from its options.
      pageModel = ctx;

      // Read once, so the presence of the base toggle and the detail-click behaviour are fixed for
      // the life of the panel.
      final boolean isThreeWay = pageModel.getOptions().isThreeWay();

      treeModel = new AttributeTreeModel();

      attributeTable = new Outline();

      // The row model and the cell renderer both get this panel, which is only partly built at
      // this point, so they must not read fields that are assigned further down during
      // construction.
      ResultRowModel rowModel = new ResultRowModel(this);
      cellRenderer = new DiffCellRenderer(this, attributeTable);

      // The final argument is false, so the outline is built without the large-model mode of the
      // NetBeans outline.
      final OutlineModel outlineModel =
         DefaultOutlineModel.createOutlineModel(treeModel, rowModel, false);

      // the tree model keeps a reference to the outline model
      treeModel.setOutlineModel(outlineModel);
      ((DefaultOutlineModel) outlineModel).setNodesColumnLabel(LocalizedMessages.translateGlobal(MessageKey.col_attribute));

      tableScrollPane = new JScrollPane(attributeTable);
      // The resize listener is what lets a later column setup see the real viewport width that
      // configureColumns shares out.
      tableScrollPane.addComponentListener(new ViewportResizeListener(this));

      // initialize the viewport height to something nonzero
      Dimension size = new Dimension(tableScrollPane.getPreferredSize());
      // Only the height is overridden; the preferred width comes from the table.
      size.height = 100;
      tableScrollPane.setPreferredSize(size);
      tableScrollPane.setMinimumSize(new Dimension(50, 50));

      renderer = new FilterRenderDataProvider(this);
      attributeTable.setRenderDataProvider(renderer);
      attributeTable.setRootVisible(false);
      attributeTable.setModel(outlineModel);

      // The base value column is kept out of the visible column model; it is
      // only shown while the base toggle is selected, whose state is stored
      // in the settings.

      baseColumn = attributeTable.getColumnModel().getColumn(AttributeColumn.BASE_VALUE.modelIndex);
      // Removing from the column model hides the column without touching the table model, so the
      // base values stay addressable by model index.
      attributeTable.getColumnModel().removeColumn(baseColumn);
      // Runs after the base column is removed, so the view indexes used inside it refer to the
      // visible columns only.
      configureColumns();

      // Two separate mouse listeners; the details listener also knows whether the comparison is
      // three-way.
      attributeTable.addMouseListener(new AttributeClickListener(this));
      attributeTable.addMouseListener(new DetailsClickListener(this, isThreeWay));


      //---------------------------------------
      // Construct the tool bar.
      //---------------------------------------

      toolBar = UiUtils.createToolBar();

      // One settings object holds all three toggle states, and every toggle listener writes its
      // state back there.
      final SimDiffSettings settings = SimDiffSettings.getInstance();

      // The base toggle exists only when there is a base. Without it, the base column never
      // appears.
      if (isThreeWay)
      {
         //----------------
         // Base Toggle.
         //----------------
         JToggleButton baseToggle = new JToggleButton(IconLoader.load("attr_show_base_16.png", "attr_show_base_dark_mode_16.png"));
         // The button starts unselected and its listener is added before the stored state is
         // applied, so a stored true fires an item event that adds the base column and saves the
         // state again; a stored false fires nothing and the column stays hidden.
         baseToggle.setSelected(false);

         baseToggle.addItemListener(new BaseToggleListener(this, baseToggle, settings));
         baseToggle.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_toggle_show_base_column));

         toolBar.add(baseToggle);

         // Applying the stored state only after the listener is attached is what makes the column
         // appear when the setting is on.
         baseToggle.setSelected(settings.showBaseValueColumnEnabled.get());
      }

      //----------------
      // Filter Toggle.
      //----------------
      final JToggleButton filterToggle = new JToggleButton(IconLoader.load("attr_filter_16.png", "attr_filter_dark_mode_16.png"));

      // Selecting this toggle removes SEPARATOR_ITEM_LISTENER and deselecting adds it.
      filterToggle.addItemListener(new FilterToggleListener(this, filterToggle, settings));
      filterToggle.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_toggle_filtered_attrs));

      toolBar.add(filterToggle);

      // A stored true fires the listener, which removes a listener that was never added; a stored
      // false fires no event, because the button is already unselected, which is why the next line
      // adds the listener directly.
      filterToggle.setSelected(settings.showIgnoredAttributesEnabled.get());
      // Without this, a panel opened with the setting off would still show the filtered rows.
      if (!(Boolean) settings.showIgnoredAttributesEnabled.get())
         addListener(SEPARATOR_ITEM_LISTENER);

      //----------------------
      // Unchanged Attr Toggle.
      //----------------------
      final JToggleButton unchangedToggle = new JToggleButton(IconLoader.load("attr_unchanged_16.png", "attr_unchanged_dark_mode_16.png"));

      unchangedToggle.addItemListener(new UnchangedToggleListener(this, unchangedToggle, settings));
      unchangedToggle.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_btn_toggle_unchanged_attrs));

      toolBar.add(unchangedToggle);

      // Follows the same pattern as the filter toggle: a stored true goes through the listener,
      // and a stored false is handled by the next line.
      unchangedToggle.setSelected(settings.showUnchangedAttributesEnabled.get());
      if (!(Boolean) settings.showUnchangedAttributesEnabled.get())
         addListener(UNCHANGED_ITEM_LISTENER);

      // Added last, so none of the setup steps above produce tree change events.
      treeModel.addTreeModelListener(new TreeChangeListener(this));

   }


   // Instance Methods ///////////////////////////////////////////////////////

   public void configureColumns()
   {
      // Turns glass-pane blocking off for the table each time the columns are configured.
      UiUtils.setGlassPaneBlocking(attributeTable, false);

      // Visible columns are looked up by viewIndex because the hidden base column shifts the
      // positions of the ones after it.
      final TableColumnModel colModel = attributeTable.getColumnModel();

      TableColumn col = colModel.getColumn(AttributeColumn.ATTR_TREE.viewIndex(attributeTable));
      col.setPreferredWidth(120);

      TableColumn col1 = colModel.getColumn(AttributeColumn.TARGET_VALUE.viewIndex(attributeTable));
      col1.setCellRenderer(cellRenderer);
      col1.setPreferredWidth(170);

      // The base column is configured directly even while hidden, so it already has the right
      // renderer and width when the toggle adds it back.
      TableColumn bCol = baseColumn;
      bCol.setCellRenderer(cellRenderer);
      bCol.setPreferredWidth(170);

      TableColumn col2 = colModel.getColumn(AttributeColumn.CONTRIB_VALUE.viewIndex(attributeTable));
      col2.setCellRenderer(cellRenderer);
      col2.setPreferredWidth(170);

      // A fixed 28-pixel column that holds the details button; its editor opens the details for
      // the row.
      TableColumn col3 = colModel.getColumn(AttributeColumn.VIEW_DETAILS.viewIndex(attributeTable));
      col3.setCellRenderer(cellRenderer);
      col3.setMinWidth(28);
      col3.setMaxWidth(28);
      col3.setCellEditor(new DetailsCellEditor(this));

      // A new hover handler is attached on every call, serving both mouse clicks and mouse motion.
      RowHoverHandler hoverHandler = new RowHoverHandler();
      attributeTable.addMouseListener(hoverHandler);
      attributeTable.addMouseMotionListener(hoverHandler);

      // The table fills the viewport, and columns cannot be dragged into a new order, so view
      // positions stay as this method sets them.
      attributeTable.setFillsViewportHeight(true);
      attributeTable.getTableHeader().setReorderingAllowed(false);

      // if the viewport has spare width, give it to the contributor column
      int extra = tableScrollPane.getViewport().getWidth() - colModel.getTotalColumnWidth();
      // For example, a 700-pixel viewport with 600 pixels of columns gives extra = 100, so the
      // contributor column's preferred width becomes its current width plus 100; when the viewport
      // is not yet laid out, its width is 0, extra is negative and nothing changes.
      if (extra > 0)
      {
         col2 = colModel.getColumn(AttributeColumn.CONTRIB_VALUE.viewIndex(attributeTable));
         col2.setPreferredWidth(col2.getWidth() + extra);
      }

      // Re-expands the whole tree once the columns are set.
      refreshColumns();
   }

   /**
    * Despite its name, it expands every node from the outline model's root.
    */
   final void refreshColumns()
   {
      Object root = attributeTable.getOutlineModel().getRoot();
      expandAll(new TreePath(root));
   }


   /**
    * Depth-first: each child path is expanded before its own children are visited, so a parent is
    * always open when its descendants are expanded; a leaf has zero children and ends the
    * recursion.
    */
   private void expandAll(TreePath path)
   {
      OutlineModel model = attributeTable.getOutlineModel();
      Object last = path.getLastPathComponent();

      for (int i = 0, limit = model.getChildCount(last); i < limit; i++)
      {
         Object child = model.getChild(last, i);
         TreePath childPath = path.pathByAddingChild(child);
         attributeTable.expandPath(childPath);
         expandAll(childPath);
      }
   }


   /**
    * Replaces the rows with those of the given item; null clears the table and leaves the column
    * header as it was.
    */
   public void setNode(DiffItem node)
   {
      // Stored before the rows are built, so getTitle and showDetails see the new item even while
      // the model is being refilled.
      currentNode = new WeakReference<DiffItem>(node);

      // Child changes come first and conflicts after them, and the tree model receives them in
      // that order.
      List attrs;
      if (node != null)
      {
         ThreeWayDiff diff = node.getDiff();
         List children = diff.getChildren();
         List conflicts = diff.getConflicts();

         attrs = new ArrayList(children.size() + conflicts.size());
         attrs.addAll(children);
         attrs.addAll(conflicts);

         TableColumnModel tcm = attributeTable.getColumnModel();
         // The header of the tree column is fetched by model index from the view column model.
         TableColumn col = tcm.getColumn(AttributeColumn.ATTR_TREE.modelIndex);

         // Items whose element is a WorkspaceElement are labelled as variables, all others as
         // attributes, matching the tab title from getTitle.
         if (node.getDiff().getElement() instanceof WorkspaceElement)
         {
            col.setHeaderValue(
                  LocalizedMessages.translateGlobal(MessageKey.col_variable));
         }
         else
         {
            col.setHeaderValue(
                  LocalizedMessages.translateGlobal(MessageKey.col_attribute));
         }
      }
      else
      {
         // A null node gives an empty list, which empties the tree.
         attrs = new ArrayList();
      }

      // Expansion is redone after the model is replaced, because new rows start collapsed.
      treeModel.setItems(attrs);
      refreshColumns();
   }


   /**
    * Adds the listener to the set, then reinstalls selectionListener on the tree model so the new
    * set takes effect; adding a listener that is already present leaves the set unchanged.
    */
   public void addListener(AttributeListener a)
   {
      expandedPaths.add(a);
      treeModel.setListener(selectionListener);
   }

   /**
    * Removing a listener that is not in the set leaves the set unchanged, but the tree model still
    * gets selectionListener again.
    */
   public void removeListener(AttributeListener a)
   {
      expandedPaths.remove(a);
      treeModel.setListener(selectionListener);
   }


   /**
    * Opens a modal compare window for one AttributeChange and ignores any other node type. When
    * the change's parent is a ChildChange whose resolved child holds mask parameters, the
    * parameter objects for each side are collected first; the window class then depends, in this
    * order, on parameter names, mask names, table annotation nodes, DiffValue nodes and port spec
    * table nodes, and ValueDiffPanel is the fallback.
    */
   protected void showDetails(final Object node)
   {
      if (node instanceof AttributeChange)
      {
         AttributeChange change = (AttributeChange) node;
         final Window owner = SwingUtilities.getWindowAncestor(toolBar);

         // Passed unchanged to whichever compare window is built.
         MergeContext ctx = pageModel.getOptions().type;

         // Variable comparison is used only while the current item is still reachable and holds a
         // WorkspaceElement; otherwise attribute comparison is kept.
         CompareOptions compOpt = CompareOptions.attribute;
         DiffItem item = (DiffItem) currentNode.get();
         if (item != null)
         {
            Object elem = item.getDiff().getElement();
            if (elem instanceof WorkspaceElement)
            {
               compOpt = CompareOptions.variable;
            }
         }

         ComparePanel compPanel;
         MaskParameters leftParams = null;
         MaskParameters baseParams = null;
         MaskParameters rightParams = null;

         // Only a ChildChange parent can supply mask parameters; any other parent leaves all three
         // side parameters null.
         DiffNode parent = change.getParentChange();
         if (parent instanceof ChildChange)
         {
            ChildChange childChange = (ChildChange)parent;

            // The resolved child, not the parent change itself, supplies the left, base and right
            // elements.
            ChildChange childDiff = childChange.getResolvedChild();
            if(childDiff != null)
            {
               ModelElement left = childDiff.getLeftElement();
               ModelElement base = childDiff.getBaseElement();
               ModelElement right = childDiff.getRightElement();

               // If any side is a MaskParameters object, all three sides are taken as they are,
               // and a side that is null stays null.
               if( left instanceof MaskParameters ||
                   base instanceof MaskParameters ||
                   right instanceof MaskParameters)
               {
                  leftParams  = (MaskParameters)left;
                  baseParams  = (MaskParameters)base;
                  rightParams = (MaskParameters)right;
               }
               else if( left instanceof MaskParameter ||
                        base instanceof MaskParameter ||
                        right instanceof MaskParameter)
               {
                  // the paramter in this case was dropped into a mask.
                  // here we find the parent mask parameter object for
                  // the masks param operand and present the parameters-only window
                  leftParams = left instanceof MaskParameter ? (MaskParameters)left.getParentElement() : null;
                  baseParams = base instanceof MaskParameter ? (MaskParameters)base.getParentElement() : null;
                  rightParams = right instanceof MaskParameter ? (MaskParameters)right.getParentElement() : null;

                  // then find the attribute change for its Type attribute so that the left
                  // panel in the compare panel is populated.
                  AttributeChange surr = findTypeAttribute(childDiff);
                  if (surr != null)
                  {
                     change = surr;
                  }
               }
            }
         }

         // Example: a change named as a parameter, whose resolved child has a MaskParameter on the
         // left only, gets a ParamDiffPanel with leftParams set to that parameter's parent and
         // baseParams and rightParams null.
         if ((leftParams != null || baseParams != null || rightParams != null) &&
               ParamUtils.isParamName(change.getName()))
         {
            compPanel = new ParamDiffPanel(owner, leftParams, baseParams, rightParams, change, ctx, compOpt);
         }
         else if (ParamUtils.isMaskName(change.getName()))
         {
            // The mask window needs the current diff item; if it has been collected, the plain
            // value window is shown instead and a warning is logged.
            DiffItem parentItem = (DiffItem) currentNode.get();
            if (parentItem != null)
            {
               compPanel = new MaskDiffPanel(owner, parentItem, change, ctx, compOpt);
            }
            else
            {
               LOG.warn("Unexpected null node weak reference.");
               compPanel = new ValueDiffPanel(owner, change, ctx, compOpt);
            }
         }
         else if (change.getRightNode() instanceof TableAnnotationInfo ||
                  change.getLeftNode()  instanceof TableAnnotationInfo ||
                  change.getBaseNode()  instanceof TableAnnotationInfo)
         {
            // The checks go right, left, then base, and the first side holding the type decides; a
            // change with a table annotation on any side never reaches the DiffValue check.
            compPanel = new DiffTableView(owner, change, ctx, compOpt);
         }
         else if (change.getRightNode() instanceof DiffValue    ||
                  change.getLeftNode()  instanceof DiffValue    ||
                  change.getBaseNode()  instanceof DiffValue )
         {
            compPanel = new ValueDiffPanel(owner, change, ctx, compOpt);
         }
         else if (change.getRightNode() instanceof PortSpecTableValue ||
                  change.getLeftNode()  instanceof PortSpecTableValue ||
                  change.getBaseNode()  instanceof PortSpecTableValue )
         {
            compPanel = new DiffTablePanel(owner, change, ctx, compOpt);
         }
         else
         {
            compPanel = new ValueDiffPanel(owner, change, ctx, compOpt);
         }

         // The window is shown only when its preparation under the wait cursor returns true;
         // otherwise it is never centered or made visible.
         if (compPanel.executeWithWaitCursor())
         {
            UiUtils.centerOnOwner(compPanel);
            compPanel.setVisible(true);
         }
      }
   }

   /**
    * Returns the first child whose name is exactly "Type", comparing case-sensitively, or null
    * when no such child exists.
    */
   private AttributeChange findTypeAttribute(ChildChange child)
   {
      return (AttributeChange) child.getChildren().stream()
                  .filter( f -> f.getName().equals("Type"))
                  .findFirst()
                  .orElse(null);
   }

   /**
    * Returns the tree-column value of the selected row, or null when no row is selected, because
    * getSelectedRow then gives -1.
    */
   public Object getSelectedValue()
   {
      Object val = null;

      int row = attributeTable.getSelectedRow();
      if (row >= 0)
      {
         // Column 0 is read through the model, so the view row is first converted to a model
         // row.
         val = attributeTable.getModel().getValueAt(attributeTable.convertRowIndexToModel(row), 0);
         if (val != null)
            LOG.debug("Attr object class: " + val.getClass().getName());
      }

      return val;
   }


   /**
    * Clears the tree model; the current node is kept, so reload can rebuild the rows.
    */
   public void collapseAll()
   {
      treeModel.clear();
   }

   public void reload()
   {
      collapseAll();
      // If the weak reference has been cleared, this becomes setNode(null) and the table stays
      // empty.
      setNode((DiffItem) currentNode.get());
   }


   // TabContent Methods /////////////////////////////////////////////////////

   @Override
   public String getTitle()
   {
      // The title follows the current node the same way the column header does in setNode, and
      // falls back to attributes when the node is gone.
      DiffItem node = (DiffItem) currentNode.get();
      if ((node != null) && (node.getDiff().getElement() instanceof WorkspaceElement))
      {
         return LocalizedMessages.translateGlobal(MessageKey.tab_variables);
      }
      else
      {
         return LocalizedMessages.translateGlobal(MessageKey.tab_attributes);
      }
   }

   @Override
   public Icon getIcon()
   {
      return IconLoader.load("attr_16.png", "attr_dark_mode_16.png");
   }

   @Override
   public List getWindowIcons()
   {
      // Gives the window a 16-pixel and a 32-pixel image, each from IconLoader, which takes a
      // second file name for dark mode.
      return Arrays.asList(new Image[]{
         IconLoader.load("attr_16.png", "attr_dark_mode_16.png").getImage(),
         IconLoader.load("attr_32.png", "attr_dark_mode_32.png").getImage()
      });
   }

   @Override
   public String getTooltip()
   {
      // No tooltip for this tab.
      return null;
   }

   @Override
   public JComponent getContent()
   {
      return tableScrollPane;
   }

   @Override
   public JComponent getHeaderComponent()
   {
      return toolBar;
   }


   // Constants //////////////////////////////////////////////////////////////

   static final Logger LOG = LoggerFactory.getLogger(AttributePanel.class);

}
