/*
 * Panel for managing the MATLAB install list. It has a sortable table backed by ReleaseTableModel,
 * a combo for the default install, and autodetect, add, remove and refresh buttons, each handled
 * by a listener class given this panel. The table model is the shared state: three listeners watch
 * it, and the combo is rebuilt from its sorted items with an automatic-choice entry first. Refresh
 * work runs in MatlabPathAddJob on its own thread behind a progress dialog. Registered
 * ChangeListeners are notified through fireChangeEvent. The compact form hides the default-install
 * label and combo.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MatlabPathPanel extends JPanel {
    /**
     * Also used by MatlabPathAddJob to log refresh failures.
     */
    static final Logger LOG = LoggerFactory.getLogger(MatlabPathPanel.class);

    /**
     * Backing model of the table; MatlabPathAddJob resets its items through the event queue.
     */
    final ReleaseTableModel pathModel;

    JButton autodetectButton;

    /**
     * Background of the autodetect button as created, saved before the constructor sets it to red.
     */
    Color defaultButtonColor;

    private JComboBox installCombo;

    /**
     * Receivers of fireChangeEvent. There is no removal method, and a listener added twice is
     * notified twice.
     */
    private List changeListeners = new ArrayList();

    final JTable pathTable;

    /**
     * When true, the default-install label and combo are hidden.
     */
    private boolean compact = false;

    public MatlabPathPanel() {
        this(false);
    }

    public MatlabPathPanel(boolean compact) {
        super(new GridBagLayout());
        this.compact = compact;
        JLabel pathLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_mi_tbl_header));
        pathModel = new ReleaseTableModel();
        pathModel.addTableModelListener(new PathModelChangeListener(this));

        pathTable = MatlabPathPanel.createTable(pathModel);
        JScrollPane scroll = new JScrollPane(pathTable);
        scroll.setPreferredSize(new Dimension(50, 100));
        // The scroll pane's viewport is now the table's parent, so this paints the area below
        // short tables in the table's color. It must come after the JScrollPane is created.
        pathTable.getParent().setBackground(pathTable.getBackground());

        pathModel.addTableModelListener(new PathTableListener(this));

        autodetectButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.btn_mi_tbl_autodetect));
        autodetectButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_autodetect_btn));
        defaultButtonColor = autodetectButton.getBackground();
        autodetectButton.setBackground(Color.RED);

        autodetectButton.addActionListener(new AutoDetectMatlabListener(this));
        // On platforms without autodetect support, the button is still created and wired, just
        // hidden.
        if (Platform.isAutodetectUnsupported()) {
            autodetectButton.setVisible(false);
        }

        installCombo = new JComboBox();
        installCombo.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_tooltip));
        // The combo's own renderer is kept and wrapped by DelegatingCellRenderer.
        ListCellRenderer delegate = installCombo.getRenderer();
        installCombo.setRenderer(new DelegatingCellRenderer(delegate));
        // The combo has no items yet. refreshInstallCombo later treats an empty model as the first
        // fill and then selects the manager's default install.
        installCombo.setSelectedItem(MatlabInstallManager.getInstance().getDefaultInstall());
        installCombo.addActionListener(new InstallComboListener(this));
        installCombo.setVisible(!compact);

        pathModel.addTableModelListener(new InstallComboRefreshListener(this));

        JButton addButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.add));
        addButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_add_btn));
        addButton.addActionListener(new AddMatlabListener(this));

        JButton removeButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.remove));
        removeButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_remove_btn));
        // Remove and refresh start disabled. SelectionButtonsListener receives both buttons along
        // with the table's selection events.
        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemoveMatlabAction(this));

        JButton refreshButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.refresh));
        refreshButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.prefgroup_matlab_refresh_btn));
        refreshButton.setEnabled(false);
        refreshButton.addActionListener(new RefreshMatlabListener(this));

        pathTable.getSelectionModel().addListSelectionListener(new SelectionButtonsListener(this, refreshButton, removeButton));

        // Row layout: the header label, then the table taking all extra space, then one row with
        // the default-install label, the combo, a strut taking the spare width and the four
        // buttons at its right end. refreshButton closes that row.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        add(pathLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(scroll, gbc);
        JLabel installLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_label));
        installLabel.setVisible(!compact);
        installLabel.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_tooltip));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        add(installLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        add(installCombo, gbc);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        add(Box.createHorizontalStrut(24), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(autodetectButton, gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(addButton, gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(removeButton, gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(refreshButton, gbc);
        // The warning row is added only when the batch launch configuration file is there.
        if (MatlabReleaseSelector.configExists()) {
            JLabel lbl = new JLabel();
            lbl.setIcon(IconLoader.loadThemed("ma_warn_16.png", "ma_warn_dark_mode_16.png"));
            lbl.setText(LocalizedMessages.translateGlobal(MessageKey.lbl_mi_tbl_unused_config_warning));
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            add(lbl, gbc);
        }
    }

    /**
     * Does nothing for an empty selection, where selection holds indexes into scrapPathModel.
     * Otherwise the job thread is started before the progress dialog is shown. The task's error is
     * read only after setVisible returns and is logged, not shown.
     */
    final void runWithProgress(int[] selection, List scrapPathModel) {
        if (selection.length > 0) {
            AbstractProgressTask task = new MatlabPathAddJob(this, selection, scrapPathModel);
            Window parent = SwingUtilities.getWindowAncestor(MatlabPathPanel.this);
            ProgressDialog pd = new ProgressDialog(parent,
                    LocalizedMessages.translateGlobal(ComponentMessageKey.refresh),
                    true);
            pd.getListener().setShowCancel(true);
            pd.getListener().setCloseOnComplete(true);
            pd.setTask(task);
            UiUtils.centerOnOwner(pd);
            Thread t = new Thread(task);
            t.start();
            pd.setVisible(true);
            if (task.getError() != null) {
                LOG.warn("Exception while running job", task.getError());
            }
        }
    }

    /**
     * Sets preferred pixel widths for columns 0 to 3. Because createTable turns auto-resize off,
     * these widths are kept and wider content scrolls horizontally.
     */
    private static void configureColumns(JTable table) {
        table.getColumnModel().getColumn(0).setPreferredWidth(63);
        table.getColumnModel().getColumn(1).setPreferredWidth(108);
        table.getColumnModel().getColumn(2).setPreferredWidth(280);
        table.getColumnModel().getColumn(3).setPreferredWidth(60);
    }

    public List getPaths() {
        return pathModel.getItems();
    }

    /**
     * Sorts the list returned by getItems with ItemComparator and returns that same list.
     */
    public List getSortedPaths() {
        List copy = pathModel.getItems();
        copy.sort(new ItemComparator());
        return copy;
    }

    public void setPaths(List paths) {
        pathModel.setItems(paths);
    }

    /**
     * Returns null when the automatic-choice string, or nothing, is selected, because only
     * MatlabInstall items count.
     */
    public MatlabInstall getSelectedInstall() {
        Object o = installCombo.getSelectedItem();
        if (o instanceof MatlabInstall) {
            return (MatlabInstall) o;
        }
        return null;
    }

    final void fireChangeEvent() {
        ChangeEvent ce = new ChangeEvent(this);
        for (Iterator it = changeListeners.iterator(); it.hasNext();) {
            ChangeListener l = (ChangeListener) it.next();
            l.stateChanged(ce);
        }
    }

    /**
     * Rebuilds the combo items: the localized automatic choice first, then the installs sorted by
     * ItemComparator. The previous selection is carried over. On the first fill (null or empty
     * model), the manager's default install replaces it if one exists. With no selection at all,
     * the automatic choice is selected. Example: on the first call, with a default install set and
     * nothing selected, that install ends up selected.
     */
    final void refreshInstallCombo() {
        boolean firstTime = false;
        ComboBoxModel model = installCombo.getModel();
        if (model == null || model.getSize() == 0) {
            firstTime = true;
        }
        List l = new ArrayList();
        l.add(LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_automatic_choice));
        l.addAll(getSortedPaths());
        Object oldSelection = installCombo.getSelectedItem();
        DefaultComboBoxModel m = new DefaultComboBoxModel(l.toArray());
        installCombo.setModel(m);
        if (firstTime) {
            MatlabInstall defaultInstall = MatlabInstallManager.getInstance().getDefaultInstall();
            if (defaultInstall != null) {
                oldSelection = defaultInstall;
            }
        }
        if (oldSelection == null) {
            oldSelection = LocalizedMessages.translateGlobal(MessageKey.matlab_default_install_automatic_choice);
        }
        m.setSelectedItem(oldSelection);
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    /**
     * Builds the table shared by callers of this static method. Column order is fixed, selection
     * allows multiple intervals, and each column gets its own renderer. The header renderer is
     * wrapped, and a row sorter uses custom comparators for columns 0 and 1. toggleSortOrder(0)
     * starts the table sorted ascending on column 0.
     */
    static JTable createTable(TableModel tableModel) {
        JTable table = new JTable(tableModel);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        MatlabPathPanel.configureColumns(table);
        TableColumnModel m = table.getColumnModel();
        m.getColumn(2).setCellRenderer(new TextCellRenderer());
        m.getColumn(1).setCellRenderer(new TextCellRenderer());
        m.getColumn(3).setCellRenderer(new BooleanFormatter());
        m.getColumn(0).setCellRenderer(new ReleaseFormatter());
        TableCellRenderer defaultRenderer = table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setDefaultRenderer(new HeaderRenderer(defaultRenderer));
        TableRowSorter sorter = new TableRowSorter(tableModel);
        sorter.setComparator(0, new ReleaseComparator());
        sorter.setComparator(1, new PathComparator());
        table.setRowSorter(sorter);
        sorter.toggleSortOrder(0);
        return table;
    }
}
