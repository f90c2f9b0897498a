/*
 * Builds and runs the start window where the user picks an operation mode (load a peer review
 * file, compare two or three models, or merge them) and enters the files that mode needs. The
 * constructor assembles a header, a side "getting started" pane and a central mode panel, then
 * selects a starting mode from the saved setting and the license edition. The three mode radios
 * switch a card panel between a "DIFF" card, which merge and comparison share, and a "LOAD" card.
 * Field edits, drops and radio changes feed back through updateOutputSelection and
 * updateStartButton, which enable the start button only when every field the current mode needs
 * holds a valid result. The frame keeps the model panels in fieldsByRole, keyed by DiffSide, and
 * offers getters and setters for their paths.
 */
package jaltalio;

import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.Edition;
import com.garravik.product.simmerge.ExitStatus;
import com.garravik.product.simmerge.LicenseManager;
import com.garravik.product.simmerge.OperationMode;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartMergeFrame extends JFrame {

    static final Logger log = LoggerFactory.getLogger(StartMergeFrame.class);
    /**
     * One Insets instance serves as the text-field insets for every editor row and message row
     * built by addModelRow and addPeerReviewRow.
     */
    private static final Insets textFieldInsets = new Insets(1, 5, 2, 0);

    final JButton expandButton;

    private final JButton startButton;

    FileSelectPane baseModelField;
    FileSelectPane leftModelField;
    FileSelectPane rightModelField;
    FileSelectPane outputModelField;
    JRadioButton otherModelRadio;

    private JLabel stepLabel;

    final String baseModelPath;
    final String leftModelPath;
    final String rightModelPath;

    final String outputPath;
    /**
     * Maps DiffSide.Left, Right, Base and Output to their panels; createComparisonPanel fills it,
     * and getModelPath, setModelPath and the subsystem accessors read it.
     */
    private final Map fieldsByRole = new HashMap();

    FilePathPanel2 peerReviewSelector;

    final JLabel hintLabel = new JLabel();

    /**
     * Binds labels and editors to their DiffSide role. The Left and Right editors are registered
     * recursively; Base and Output register only their text component.
     */
    final SelectionHighlighter componentBinder = new SelectionHighlighter(this);

    OperationMode operationMode;
    /**
     * Both flags are read once, from the edition, when the frame is built; a license change
     * afterwards does not update them.
     */
    private final boolean mergeAvailable = Edition.isTeam(LicenseManager.getInstance().getEdition());
    private final boolean comparisonAvailable = Edition.isStandardOrHigher(LicenseManager.getInstance().getEdition());

    JRadioButton comparisonRadio;
    JRadioButton mergeRadio;
    JRadioButton loadRadio;

    /**
     * Each list holds the small card panels made by addModeAwareComponent, so showModeCards can
     * flip every merge-only or comparison-only part in one pass.
     */
    List mergeModePanels = new ArrayList();
    List comparisonModePanels = new ArrayList();

    private DocumentListener documentListener = new DocumentChangeListener(this);

    private final TransferHandler validationListener = new ModelValidationListener(this);

    /**
     * Each path argument is kept in a final field. createComparisonPanel passes it as the text
     * argument of addModelRow, which uses a non-null value as the row's tooltip; the output path
     * also becomes the "other model" radio's tooltip.
     */
    public StartMergeFrame(String base, String left, String right, String output) {
        // Registers this frame as the dialog parent before anything else is built, so dialogs
        // raised while the panels are created already have an owner.
        SimMerge.setDialogParent(this);
        this.baseModelPath = base;
        this.leftModelPath = left;
        this.rightModelPath = right;
        this.outputPath = output;
        setTitle(AppUtils.getFullVersion());
        setIconImages(IconLoader.getAppIcons());
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setJMenuBar(new EditMenuBar());
        expandButton = new JButton();
        // Sets the expand or collapse icon from the current showStartGuide setting, so the button
        // matches whether the side pane starts visible.
        updateExpandIcon();
        expandButton.setBorder(null);
        expandButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_getting_started_btn));
        expandButton.addActionListener(new SettingToggleListener(this));
        Container contentPane = getContentPane();

        contentPane.setLayout(new BorderLayout());
        contentPane.add(new HeaderPanel(), BorderLayout.NORTH);
        JScrollPane sidePane = createSidePane();
        sidePane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
        contentPane.add(sidePane, BorderLayout.LINE_END);
        // The start button must exist before createModePanel runs, because that method adds this
        // same instance to the grid.
        startButton = new JButton(LocalizedMessages.translateGlobal(MessageKey.start_merge_dlg_start_button));
        if (DarkModeChecker.isDarkMode()) {
            startButton.setBackground(ThemeColors.startButtonDark);
        } else {
            startButton.setBackground(ThemeColors.startButtonLight);
        }
        startButton.setForeground(Color.WHITE);
        Labels.setFontStyle(startButton, Font.BOLD);
        startButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.start_merge_dlg_start_button_tooltip));
        // Starts disabled; only updateStartButton turns it on, once the chosen mode's fields
        // validate.
        startButton.setEnabled(false);
        startButton.addActionListener(new CompareAction(this));

        contentPane.add(createModePanel(), BorderLayout.CENTER);

        TransferSupportRegistrar r = new TransferSupportRegistrar();

        // Installs drop support on the frame and routes drops through the same validation listener
        // that the left and right model fields use.
        r.install(this);
        r.addDropHandler(validationListener);

        boolean loadAvailable = Edition.isProfessionalTeamOrReviewLicense(LicenseManager.getInstance().getEdition());
        OperationMode m = getOperationMode();

        // Tries the saved mode first and accepts it only if the edition allows it. Otherwise it
        // falls back to comparison, then to load. For example, a saved "MERGE" on an edition
        // without Team rights but with comparison rights selects comparison. If no mode is
        // allowed, no radio is clicked.
        if (m.equals(OperationMode.MERGE) && mergeAvailable) {
            selectMergeMode();
        } else if (m.equals(OperationMode.COMPARISON) && comparisonAvailable) {
            selectComparisonMode();
        } else if (m.equals(OperationMode.LOAD) && loadAvailable) {
            selectLoadMode();
        } else if (comparisonAvailable) {
            selectComparisonMode();
        } else if (loadAvailable) {
            selectLoadMode();
        }

        setResizable(true);
        // Packs first, so the height is the real preferred height; the minimum height then becomes
        // that height plus 25 pixels.
        pack();
        updateMinimumSize(getHeight() + 25);
        UiUtils.centerOnOwner(this);
    }

    /**
     * The width depends on the guide setting. When the guide is shown, 350 pixels (the side pane's
     * preferred width) are added to the preferred width, e.g. 830 + 350 = 1180, or 950 + 350 =
     * 1300 on wide layouts. When it is hidden, the width is 830 or 950.
     */
    private void updateMinimumSize(final int minimumHeight) {
        int minimumWidth = ((Boolean) SimDiffSettings.getInstance().showStartGuide.getValue()) ? getPreferredWidth() + 350 : getPreferredWidth();
        setMinimumSize(new Dimension(minimumWidth, minimumHeight));
    }

    // re-packs the frame and recomputes its minimum size
    final void compactWindow() {
        StartMergeFrame start = this;
        // AWT will not let a window get smaller than its minimum size, so the minimum is first
        // lowered to a tiny 60x40. This lets pack shrink the frame to its preferred size before
        // the real minimum is computed again.
        start.setMinimumSize(new Dimension(60, 40));
        start.pack();
        updateMinimumSize(start.getHeight() + 25);
    }

    final int getPreferredWidth() {
        // Returns 950 pixels on platforms that need a wide layout, 830 otherwise.
        // updateMinimumSize adds the side pane width to this.
        return Platform.needsWideLayout() ? 950 : 830;
    }

    /**
     * Shows the collapse icon while the guide is expanded and the expand icon while it is hidden.
     * IconLoader gets a light and a dark variant name for each.
     */
    final void updateExpandIcon() {
        if ((Boolean) SimDiffSettings.getInstance().showStartGuide.getValue()) {
            ImageIcon icon = IconLoader.getIcon("collapse_16.png", "collapse_dark_mode_16.png");
            expandButton.setIcon(icon);
        } else {
            ImageIcon icon = IconLoader.getIcon("expand_16.png", "expand_dark_mode_16.png");
            expandButton.setIcon(icon);
        }
    }

    /**
     * Compares the saved string, ignoring case, with each mode's toString. A null, empty or
     * unknown value logs a warning and yields COMPARISON, so callers always receive a mode.
     */
    private OperationMode getOperationMode() {
        String savedString = (String) SimDiffSettings.getInstance().lastOperationMode.getValue();

        if (OperationMode.COMPARISON.toString().equalsIgnoreCase(savedString)) {
            return OperationMode.COMPARISON;
        } else if (OperationMode.MERGE.toString().equalsIgnoreCase(savedString)) {
            return OperationMode.MERGE;
        } else if (OperationMode.LOAD.toString().equalsIgnoreCase(savedString)) {
            return OperationMode.LOAD;
        } else {
            log.warn("Unexpected Operation Mode: " + savedString);
            return OperationMode.COMPARISON;
        }
    }

    /**
     * The role must be one that createComparisonPanel registered; for any other role the panel
     * lookup yields null and the call fails. Returns "" when the panel has no model source or the
     * source has no file, so callers can test emptiness instead of null.
     */
    public String getModelPath(DiffSide role) {
        ModelPanel panel = (ModelPanel) fieldsByRole.get(role);
        ModelSource2 source = panel.getModelFile();
        String result = "";

        if (source != null) {
            File file = source.getFile();
            result = file == null ? "" : file.getPath();
        }

        return result;
    }

    /**
     * Passes the path to the role's editor text. Like the getter, it needs a registered role.
     */
    public void setModelPath(DiffSide role, String path) {
        ModelPanel panel = (ModelPanel) fieldsByRole.get(role);

        panel.setEditorText(path);
    }

    /**
     * Only SubsystemSearchPanel rows (Left, Right, Base) carry a subsystem path. The output row
     * logs an error and returns "".
     */
    public String getSubsystemPath(DiffSide role) {
        ModelPanel panel = (ModelPanel) fieldsByRole.get(role);

        if (panel instanceof SubsystemSearchPanel) {
            return ((SubsystemSearchPanel) panel).notifyChangeListeners();
        } else {
            log.error("Trying to get the subsystem path for the output row.");
            return "";
        }
    }

    /**
     * Setting a subsystem path on the output row is ignored apart from the logged error.
     */
    public void setSubsystemPath(DiffSide role, String path) {
        ModelPanel panel = (ModelPanel) fieldsByRole.get(role);

        if (panel instanceof SubsystemSearchPanel) {
            ((SubsystemSearchPanel) panel).setSubsystemText(path);
        } else {
            log.error("Subsystem path NOT set. It's not possible to set the subsystem path for the output row.");
        }
    }

    /**
     * Refreshes validators and the start button, then enables the output editor only while "other
     * model file" is selected.
     */
    final void onOtherModelToggled() {
        updateOutputSelection();
        outputModelField.setEnabled(otherModelRadio.isSelected());
    }

    /**
     * In MERGE mode, a separate output file means the left model only has to exist and the output
     * must pass the output-file check. Writing into the left model instead requires it to be
     * writable and leaves the output unchecked. Outside MERGE, the left model only has to exist.
     * The start button is recomputed because the required fields may have changed.
     */
    final void updateOutputSelection() {
        if (operationMode == OperationMode.MERGE) {
            if (otherModelRadio.isSelected()) {
                leftModelField.setValidator(ModelValidator.EXISTING_MODEL);
                outputModelField.setValidator(ModelValidator.OUTPUT_FILE);
            } else {
                leftModelField.setValidator(ModelValidator.WRITABLE_MODEL);
                outputModelField.setValidator((ModelValidator) null);
            }
        } else {
            leftModelField.setValidator(ModelValidator.EXISTING_MODEL);
            outputModelField.setValidator((ModelValidator) null);
        }

        updateStartButton();
    }

    /**
     * Builds the setup script spec for base, left and right from the "bl" settings group. A side
     * whose use-script flag is off stays null. Otherwise a second flag picks a File spec holding
     * the script file path or a Commands spec holding the command text. The left side reads the
     * "Target" file flag and the right side the "Contrib" one.
     */
    static SourceSpecs getSavedSourceSpecs() {
        ScriptDefinition baseSpec = null;
        ScriptDefinition leftSpec = null;
        ScriptDefinition rightSpec = null;
        SimDiffSettings settings = SimDiffSettings.getInstance();

        if ((Boolean) settings.blUseSetupScriptBase.getValue()) {
            if ((Boolean) settings.blUseFileSetupScriptBase.getValue()) {
                baseSpec = new ScriptDefinition(SourceKind.File, (String) settings.blMatlabScriptFileBase.getValue());
            } else {
                baseSpec = new ScriptDefinition(SourceKind.Commands, (String) settings.blMatlabScriptBase.getValue());
            }
        }

        if ((Boolean) settings.blUseSetupScriptLeft.getValue()) {
            if ((Boolean) settings.blUseFileSetupScriptTarget.getValue()) {
                leftSpec = new ScriptDefinition(SourceKind.File, (String) settings.blMatlabScriptFileLeft.getValue());
            } else {
                leftSpec = new ScriptDefinition(SourceKind.Commands, (String) settings.blMatlabScriptLeft.getValue());
            }
        }

        if ((Boolean) settings.blUseSetupScriptRight.getValue()) {
            if ((Boolean) settings.blUseFileSetupScriptContrib.getValue()) {
                rightSpec = new ScriptDefinition(SourceKind.File, (String) settings.blMatlabScriptFileRight.getValue());
            } else {
                rightSpec = new ScriptDefinition(SourceKind.Commands, (String) settings.blMatlabScriptRight.getValue());
            }
        }

        return new SourceSpecs(baseSpec, leftSpec, rightSpec);
    }

    /**
     * Same three-way build as getSavedSourceSpecs, but from the "wd" settings group. A disabled
     * side yields null and an enabled one yields a File or Commands spec.
     */
    static SourceSpecs getSavedPeerSpecs() {
        ScriptDefinition baseSpec = null;
        ScriptDefinition leftSpec = null;
        ScriptDefinition rightSpec = null;
        SimDiffSettings settings = SimDiffSettings.getInstance();

        if ((Boolean) settings.wdUseSetupScriptBase.getValue()) {
            if ((Boolean) settings.wdUseFileSetupScriptBase.getValue()) {
                baseSpec = new ScriptDefinition(SourceKind.File, (String) settings.wdMatlabScriptFileBase.getValue());
            } else {
                baseSpec = new ScriptDefinition(SourceKind.Commands,
                        (String) settings.wdMatlabScriptBase.getValue());
            }
        }

        if ((Boolean) settings.wdUseSetupScriptLeft.getValue()) {
            if ((Boolean) settings.wdUseFileSetupScriptTarget.getValue()) {
                leftSpec = new ScriptDefinition(SourceKind.File, (String) settings.wdMatlabScriptFileLeft.getValue());
            } else {
                leftSpec = new ScriptDefinition(SourceKind.Commands, (String) settings.wdMatlabScriptLeft.getValue());
            }
        }

        if ((Boolean) settings.wdUseSetupScriptRight.getValue()) {
            if ((Boolean) settings.wdUseFileSetupScriptContrib.getValue()) {
                rightSpec = new ScriptDefinition(SourceKind.File, (String) settings.wdMatlabScriptFileRight.getValue());
            } else {
                rightSpec = new ScriptDefinition(SourceKind.Commands, (String) settings.wdMatlabScriptRight.getValue());
            }
        }

        return new SourceSpecs(baseSpec, leftSpec, rightSpec);
    }

    /**
     * Wraps the shared GettingStartedPane content in a borderless scroll pane, 350 pixels wide.
     * Its first visibility follows showStartGuide. An ExpandPaneListener, given this frame and the
     * scroll pane, is added to that setting.
     */
    protected JScrollPane createSidePane() {
        GettingStartedPane pane = GettingStartedPane.getInstance();

        JScrollPane pane2 = new JScrollPane(pane.getPane());
        pane2.setBorder(BorderFactory.createEmptyBorder());
        pane2.setPreferredSize(new Dimension(350, 100));
        pane2.setVisible((Boolean) SimDiffSettings.getInstance().showStartGuide.getValue());
        SimDiffSettings.getInstance().showStartGuide.addListener(new ExpandPaneListener(this, pane2));

        return pane2;
    }

    private static Component createVerticalSpacer(final int height) {
        return Box.createRigidArea(new Dimension(0, height));
    }

    private static Component createHorizontalSpacer(final int width) {
        return Box.createRigidArea(new Dimension(width, 0));
    }

    /**
     * Builds the central grid. Row 0 holds the "select mode" heading, the hint label and the
     * helper panel. Row 1 holds a 150-pixel left spacer, the radio column and glue. Below come the
     * mode card panel, the step label, the start button, vertical filler and a bottom label or
     * glue.
     */
    JPanel createModePanel() {
        JPanel modePanel = new JPanel(new GridBagLayout());

        modePanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 20, 5));

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        modePanel.add(createBoldLabel(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_select_mode)), c);

        // add the radio buttons:
        GridLayout layout = new GridLayout(0, 1);

        layout.setVgap(5);

        JPanel radios = new JPanel(layout);

        loadRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.operation_mode_load_peer_review));
        loadRadio.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_operation_mode_load_peer_review));
        radios.add(loadRadio);
        comparisonRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.operation_mode_comparison));
        comparisonRadio.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_operation_mode_comparison));
        radios.add(comparisonRadio);
        mergeRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.operation_mode_merge));
        mergeRadio.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_operation_mode_merge));
        radios.add(mergeRadio);

        // disable the radios the edition doesn't support and update their texts:
        updateModeRadioButtons();

        GridBagConstraints c1 = new GridBagConstraints();

        c1.gridx = 1;
        c1.gridy = 1;
        c1.gridwidth = 3;
        c1.insets.left = 10;
        c1.anchor = GridBagConstraints.NORTHWEST;
        modePanel.add(radios, c1);

        // add a horizontal spacer to the left:
        GridBagConstraints spacerCon = new GridBagConstraints();

        spacerCon.gridx = 0;
        spacerCon.gridy = 1;
        spacerCon.fill = GridBagConstraints.HORIZONTAL;
        modePanel.add(createHorizontalSpacer(150), spacerCon);
        // add glue:
        GridBagConstraints glueCon = new GridBagConstraints();

        glueCon.gridwidth = 2;
        glueCon.gridx = 2;
        glueCon.gridy = 1;
        glueCon.weightx = 1;
        modePanel.add(Box.createHorizontalGlue(), glueCon);
        // add the hint label:
        GridBagConstraints hintCon = new GridBagConstraints();

        hintCon.gridx = 4;
        hintCon.gridy = 0;
        hintCon.anchor = GridBagConstraints.NORTHEAST;
        hintCon.fill = GridBagConstraints.NONE;
        hintCon.gridheight = 2;
        modePanel.add(hintLabel, hintCon);

        // add more spacing on the left side of the help panel:
        GridBagConstraints spacerCon2 = new GridBagConstraints();

        spacerCon2.gridwidth = 1;
        spacerCon2.gridx = 5;
        spacerCon2.gridy = 0;
        modePanel.add(createHorizontalSpacer(80), spacerCon2);
        // add the helper panel:
        GridBagConstraints helperCon = new GridBagConstraints();

        helperCon.anchor = GridBagConstraints.NORTHEAST;
        helperCon.gridheight = 2;
        helperCon.insets = new Insets(0, 0, 0, 2);
        helperCon.gridwidth = GridBagConstraints.REMAINDER;
        modePanel.add(new GettingStartedPanel(this), helperCon);

        // add some more spacing in the second row:
        GridBagConstraints spacerCon3 = new GridBagConstraints();

        spacerCon3.gridx = 5;
        spacerCon3.gridy = 1;
        spacerCon3.gridwidth = 3;
        spacerCon3.fill = GridBagConstraints.HORIZONTAL;
        modePanel.add(createHorizontalSpacer(160), spacerCon3);

        // create the mode switcher card panel:
        JPanel cardPanel = new ModeCardPanel(this, new CardLayout());
        // now create the comparison mode panel contents and add them to the
        // card layout with the appropriate name:
        JPanel comparisonPanel = createComparisonPanel();
        // Creating the load panel assigns peerReviewSelector, which isLoadReady later reads.
        JPanel peerReviewPanel = createLoadPanel();

        cardPanel.add(comparisonPanel, "DIFF");
        cardPanel.add(peerReviewPanel, "LOAD");

        // add action listeners to the buttons that will show the appropriate
        // card:
        ModeSwitchListener l = new ModeSwitchListener(this, cardPanel);

        mergeRadio.addActionListener(l);
        comparisonRadio.addActionListener(l);
        loadRadio.addActionListener(l);
        // finally add the card panel to the main panel:
        c1 = new GridBagConstraints();
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.fill = GridBagConstraints.HORIZONTAL;
        modePanel.add(cardPanel, c1);

        // add the step label:
        GridBagConstraints c2 = new GridBagConstraints();

        c2.anchor = GridBagConstraints.WEST;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        c2.insets = new Insets(0, 0, 4, 0);
        stepLabel = createBoldLabel(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_begin_comparison));
        modePanel.add(stepLabel, c2);
        // add the start button:
        GridBagConstraints c3 = new GridBagConstraints();

        c3.gridx = 1;
        c3.anchor = GridBagConstraints.WEST;
        c3.insets.left = 10;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        modePanel.add(startButton, c3);
        // add some vertical space to occupy extra height:
        GridBagConstraints glueCon2 = new GridBagConstraints();

        glueCon2.gridwidth = GridBagConstraints.REMAINDER;
        glueCon2.weighty = 1.0;
        // The only row with weighty set, apart from the light-mode label, so extra window height
        // goes here instead of stretching the fields.
        modePanel.add(createVerticalSpacer(10), glueCon2);

        // add a label that there is a dark mode
        if (!DarkModeChecker.isDarkMode()) {
            GridBagConstraints supportDarkModeCon = new GridBagConstraints();

            supportDarkModeCon.anchor = GridBagConstraints.EAST;
            supportDarkModeCon.insets.right = 2;
            supportDarkModeCon.gridwidth = GridBagConstraints.REMAINDER;
            supportDarkModeCon.weighty = 1;
            modePanel.add(new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_supports_dark_mode)), supportDarkModeCon);
        } else {
            GridBagConstraints glueCon3 = new GridBagConstraints();

            glueCon3.gridwidth = GridBagConstraints.REMAINDER;
            modePanel.add(Box.createVerticalGlue(), glueCon3);
        }

        return modePanel;
    }

    // create the panel for the "load" operation mode:
    private JPanel createLoadPanel() {
        // A heading row, then the peer review file row from addPeerReviewRow, then a vertical
        // filler that takes the spare height.
        JPanel rtn = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets.bottom = 15;
        rtn.add(createBoldLabel(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_select_peer_review_file)), c);

        JLabel leftLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_peer_review_file));

        peerReviewSelector = new FilePathPanel2();
        addPeerReviewRow(rtn, peerReviewSelector, leftLabel);
        // The checker is set after the row is laid out; the selector's result validity, which
        // isLoadReady tests, comes from it.
        peerReviewSelector.setChecker(new FileValidator());
        // Shares the frame's document listener with the model fields, so edits here go to the same
        // handler instance.
        peerReviewSelector.addChangeListener(documentListener);

        GridBagConstraints spacerCon = new GridBagConstraints();

        spacerCon.weighty = 1;
        spacerCon.fill = GridBagConstraints.VERTICAL;
        spacerCon.insets.bottom = 15;
        rtn.add(createHorizontalSpacer(150), spacerCon);

        return rtn;
    }

    private JPanel createComparisonPanel() {
        // add the "Select Files to Compare" label:
        JPanel comparisonPane = new JPanel(new GridBagLayout());
        GridBagConstraints c3 = new GridBagConstraints();

        c3.insets = new Insets(0, 0, 4, 0);
        c3.gridx = 0;
        c3.gridy = 2;
        c3.anchor = GridBagConstraints.WEST;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        comparisonPane.add(createBoldLabel(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_select_files)),
                c3);

        JLabel leftLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_model_target));

        // Left and right get the same wiring: document listener, drop validation listener,
        // existing-model validator, a role entry in fieldsByRole and highlight binding for editor
        // and label.
        leftModelField = new SubsystemSearchPanel(DiffSide.Left);
        addModelRow(comparisonPane, leftModelField, leftLabel,
                LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_left_desc),
                leftModelPath);
        leftModelField.addDocumentListener2(documentListener);
        leftModelField.addListener(validationListener);
        leftModelField.setValidator(ModelValidator.EXISTING_MODEL);
        fieldsByRole.put(DiffSide.Left, leftModelField);
        componentBinder.addPaneListenersRecursive(leftModelField.getEditor(), DiffSide.Left);
        componentBinder.addPaneListener(leftLabel, DiffSide.Left);

        JLabel rightLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib));

        rightModelField = new SubsystemSearchPanel(DiffSide.Right);
        addModelRow(comparisonPane, rightModelField, rightLabel,
                LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_right_desc),
                rightModelPath);
        rightModelField.addDocumentListener2(documentListener);
        rightModelField.addListener(validationListener);
        rightModelField.setValidator(ModelValidator.EXISTING_MODEL);
        fieldsByRole.put(DiffSide.Right, rightModelField);
        componentBinder.addPaneListenersRecursive(rightModelField.getEditor(), DiffSide.Right);
        componentBinder.addPaneListener(rightLabel, DiffSide.Right);

        // add an extra button to swap left & right:
        SwapModelsListener listener = new SwapModelsListener(this);
        JButton btn = new JButton(IconLoader.getIcon("swap_16.png", "swap_dark_mode_16.png"));

        btn.addActionListener(listener);
        btn.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_swap_models));
        leftModelField.getToolBar().add(btn);
        JButton btn2 = new JButton(IconLoader.getIcon("swap_16.png", "swap_dark_mode_16.png"));

        btn2.addActionListener(listener);
        btn2.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_swap_models));
        rightModelField.getToolBar().add(btn2);

        JLabel baseLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_model_base));

        // The base row is optional; its empty path is what makes hasBaseModel false and drops it
        // from the readiness check.
        baseModelField = new SubsystemSearchPanel(DiffSide.Base,
                LocalizedMessages.translateGlobal(MessageKey.hint_base_textfield));
        addModelRow(comparisonPane, baseModelField, baseLabel,
                LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_base_desc), baseModelPath);
        baseModelField.setValidator(ModelValidator.EXISTING_MODEL);
        fieldsByRole.put(DiffSide.Base, baseModelField);
        componentBinder.addPaneListener(baseModelField.getEditor().getTextComponent(), DiffSide.Base);
        componentBinder.addPaneListener(baseLabel, DiffSide.Base);

        // add some space to the left side:
        GridBagConstraints spacerCon = new GridBagConstraints();

        spacerCon.gridx = 0;
        spacerCon.fill = GridBagConstraints.HORIZONTAL;
        comparisonPane.add(createHorizontalSpacer(150), spacerCon);
        // add the workspace panel:
        WorkspaceComparePanel wsPanel = new WorkspaceComparePanel(this);
        GridBagConstraints wsPanelCon = new GridBagConstraints();

        wsPanelCon.gridx = 1;
        wsPanelCon.gridwidth = 2;
        wsPanelCon.insets.left = 10;
        wsPanelCon.anchor = GridBagConstraints.WEST;
        comparisonPane.add(wsPanel, wsPanelCon);

        // add the break links panel:
        BreakLinksPanel breakLinksPanel = new BreakLinksPanel(this);
        GridBagConstraints c = new GridBagConstraints();

        c.gridwidth = 3;
        c.anchor = GridBagConstraints.CENTER;
        comparisonPane.add(breakLinksPanel, c);
        // The break links panel is shown only in comparison mode, through its mode-aware card.
        addModeAwareComponent(comparisonPane, breakLinksPanel, c, OperationMode.COMPARISON);

        // end the row with glue:
        GridBagConstraints glueCon2 = new GridBagConstraints();

        glueCon2.gridwidth = GridBagConstraints.REMAINDER;
        comparisonPane.add(Box.createHorizontalGlue(), glueCon2);

        // add the merge output label next:
        JLabel mergeTargetLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_save_merge_output_to));
        GridBagConstraints mergeTargetLabelCon = new GridBagConstraints();

        mergeTargetLabelCon.anchor = GridBagConstraints.EAST;
        comparisonPane.add(mergeTargetLabel, mergeTargetLabelCon);
        // The output label, both output radios and the output editor row are wrapped as
        // MERGE-only, so comparison mode shows empty placeholders in their cells.
        addModeAwareComponent(comparisonPane, mergeTargetLabel, mergeTargetLabelCon, OperationMode.MERGE);

        // add two radio buttons next:
        JRadioButton leftModelRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_left_model));
        GridBagConstraints c2 = new GridBagConstraints();

        c2.gridx = 1;
        c2.anchor = GridBagConstraints.WEST;
        c2.insets.left = 10;
        c2.insets.top = 4;
        c2.gridwidth = GridBagConstraints.REMAINDER;
        comparisonPane.add(leftModelRadio, c2);
        addModeAwareComponent(comparisonPane, leftModelRadio, c2, OperationMode.MERGE);

        otherModelRadio = new JRadioButton(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_other_model_file));
        otherModelRadio.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_output_desc));

        // A supplied output path replaces the generic tooltip so the user can see the target path
        // by hovering.
        if (outputPath != null) {
            otherModelRadio.setToolTipText(outputPath);
        }

        c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.anchor = GridBagConstraints.WEST;
        c2.insets.left = 10;
        comparisonPane.add(otherModelRadio, c2);
        addModeAwareComponent(comparisonPane, otherModelRadio, c2, OperationMode.MERGE);

        ButtonGroup bg = new ButtonGroup();

        bg.add(leftModelRadio);
        bg.add(otherModelRadio);
        // Left is the default target, which is why the output field below starts disabled.
        leftModelRadio.setSelected(true);

        // add the output target row:
        outputModelField = new FileSelectPane(DiffSide.Output);
        outputModelField.addDocumentListener2(documentListener);
        addModelRow(comparisonPane, outputModelField, null, // we handle the label separately
                LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_output_desc), this.outputPath);
        outputModelField.setEnabled(false);
        fieldsByRole.put(DiffSide.Output, outputModelField);
        componentBinder.addPaneListener(outputModelField.getEditor().getTextComponent(), DiffSide.Output);
        componentBinder.addPaneListener(otherModelRadio, DiffSide.Output);
        // OtherModelListener and LeftModelListener are each given this frame.
        otherModelRadio.addActionListener(new OtherModelListener(this));
        leftModelRadio.addActionListener(new LeftModelListener(this));

        return comparisonPane;
    }

    // Adds a component which is only shown in the given operation mode.
    // A card layout switches between the component and an empty label
    // depending on the current mode.
    private void addModeAwareComponent(JPanel comparisonPane, JComponent comp, GridBagConstraints constr, OperationMode mode) {
        // CardLayout shows the first card added, so the real component is visible until
        // showModeCards switches it. Only COMPARISON and MERGE are valid; any other mode throws
        // before the card panel is stored or added.
        JPanel cardPane = new JPanel(new CardLayout());

        cardPane.add(comp, "component");
        cardPane.add(new JLabel(""), "emptyLabel");

        // keep a reference to this card panel in order to be able to switch
        // it when the mode changes:
        if (mode == OperationMode.COMPARISON) {
            comparisonModePanels.add(cardPane);
        } else if (mode == OperationMode.MERGE) {
            mergeModePanels.add(cardPane);
        } else {
            throw new IllegalArgumentException("Unexpected operation mode: " + mode);
        }

        comparisonPane.add(cardPane, constr);
    }

    // helper method to show the desired mode card:
    void showModeCards(OperationMode mode) {
        // COMPARISON shows comparison-only parts and blanks merge-only ones; MERGE does the
        // reverse. LOAD is rejected with an exception, so callers must not pass it. Any other
        // value changes nothing.
        switch (mode) {
            case COMPARISON: {
                for (Iterator i = comparisonModePanels.iterator(); i.hasNext();) {
                    JPanel panel = (JPanel) i.next();
                    CardLayout layout = (CardLayout) panel.getLayout();
                    layout.show(panel, "component");
                }
                for (Iterator i = mergeModePanels.iterator(); i.hasNext();) {
                    JPanel panel = (JPanel) i.next();
                    CardLayout layout = (CardLayout) panel.getLayout();
                    layout.show(panel, "emptyLabel");
                }
                break;
            }
            case MERGE: {
                for (Iterator i = mergeModePanels.iterator(); i.hasNext();) {
                    JPanel panel = (JPanel) i.next();
                    CardLayout layout = (CardLayout) panel.getLayout();
                    layout.show(panel, "component");
                }
                for (Iterator i = comparisonModePanels.iterator(); i.hasNext();) {
                    JPanel comparisonPanel = (JPanel) i.next();
                    CardLayout layout = (CardLayout) comparisonPanel.getLayout();
                    layout.show(comparisonPanel, "emptyLabel");
                }
                break;
            }
            case LOAD: {
                throw new IllegalArgumentException("Unexpected operation mode: " + mode);
            }
            default: {
                break;
            }
        }
    }

    // updates the radio buttons depending on the current license edition
    private void updateModeRadioButtons() {
        // Only enabled radios join this group, which keeps them mutually exclusive; Swing button
        // models keep a reference to their group, so it outlives this method. Disabled radios stay
        // out of it.
        ButtonGroup bg = new ButtonGroup();

        // disable the merge radio button (and extend its text) if not
        // supported:
        if (mergeAvailable) {
            // When the fallback license is active, an available mode gets the
            // complimentary-feature note added to its text.
            if (LicenseManager.getInstance().isFallbackActive()) {
                mergeRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_merge) + " "
                        + LocalizedMessages.translateGlobal(MessageKey.complimentary_feature_oct2025));
            }
            bg.add(mergeRadio);
        } else {
            // An unavailable mode is disabled and its text names the edition or editions it needs:
            // Team for merge, Professional or Team for comparison, Review, Professional or Team
            // for load.
            mergeRadio.setEnabled(false);
            mergeRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_merge) + " "
                    + LocalizedMessages.translateGlobal(MessageKey.requires_edition,
                    Edition.TEAM.getDisplayName()));
        }

        // same for comparison:
        if (comparisonAvailable) {
            if (LicenseManager.getInstance().isFallbackActive()) {
                comparisonRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_comparison) + " "
                        + LocalizedMessages.translateGlobal(MessageKey.complimentary_feature_oct2025));
            }
            bg.add(comparisonRadio);
        } else {
            comparisonRadio.setEnabled(false);
            comparisonRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_comparison)
                    + " "
                    + LocalizedMessages.translateGlobal(MessageKey.requires_editions_2,
                    Edition.PROFESSIONAL.getDisplayName(),
                    Edition.TEAM.getDisplayName()));
        }

        // and again for the peer review mode:
        if (Edition.isProfessionalTeamOrReviewLicense(LicenseManager.getInstance().getEdition())) {
            if (LicenseManager.getInstance().isFallbackActive()) {
                loadRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_load_peer_review) + " "
                        + LocalizedMessages.translateGlobal(MessageKey.complimentary_feature_oct2025));
            }
            bg.add(loadRadio);
        } else {
            loadRadio.setEnabled(false);
            loadRadio.setText(LocalizedMessages.translateGlobal(MessageKey.operation_mode_load_peer_review) + " "
                    + LocalizedMessages.translateGlobal(MessageKey.requires_editions_3,
                    Edition.REVIEW.getDisplayName(),
                    Edition.PROFESSIONAL.getDisplayName(),
                    Edition.TEAM.getDisplayName()));
        }
    }

    /**
     * Used for every step heading, so all of them share the same font style and theme-dependent
     * heading color.
     */
    JLabel createBoldLabel(String title) {
        final JLabel result = new JLabel(title);

        Labels.setStyle(result, "font: bold $h3.regular.font");
        if (DarkModeChecker.isDarkMode()) {
            result.setForeground(ThemeColors.headingDark);
        } else {
            result.setForeground(ThemeColors.headingLight);
        }

        return result;
    }

    // updates the title labels to correspond to the chosen mode:
    protected void updateModeTitles(OperationMode mode) {
        // All three modes reset the title to the full version string; only the step text and the
        // start tooltip differ. Any other mode leaves all three unchanged.
        switch (mode) {
            case COMPARISON: {
                stepLabel.setText(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_begin_comparison));
                startButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.start_merge_dlg_start_button_compare_tooltip));
                setTitle(AppUtils.getFullVersion());
                break;
            }
            case MERGE: {
                stepLabel.setText(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_begin_merge));
                startButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.start_merge_dlg_start_button_tooltip));
                setTitle(AppUtils.getFullVersion());
                break;
            }
            case LOAD: {
                stepLabel.setText(LocalizedMessages.translateGlobal(MessageKey.startmerge_lbl_step_begin_load));
                startButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.start_merge_dlg_start_button_load_tooltip));
                setTitle(AppUtils.getFullVersion());
                break;
            }
        }
    }

    // enables the start button depending on the user's choices:
    final void updateStartButton() {
        // In LOAD mode only the peer review file counts; every other mode goes through the model
        // field checks.
        boolean enableButton = false;

        if (operationMode == OperationMode.LOAD) {
            enableButton = isLoadReady();
        } else {
            enableButton = isMergeReady();
        }

        startButton.setEnabled(enableButton);
    }

    /**
     * Ready only when the selector has a result and that result reports itself valid.
     */
    private boolean isLoadReady() {
        // the case for the "peer review" UI:
        if (peerReviewSelector.getResult() != null
                && peerReviewSelector.getResult().isValid()) {
            return true;
        }

        return false;
    }

    /**
     * Left and right are always checked. Base is checked only when a base path is entered, and
     * output only in MERGE with "other model file" selected. For example, a comparison with an
     * empty base checks just left and right. Any field with no result or an invalid one makes the
     * whole answer false.
     */
    private boolean isMergeReady() {
        ArrayList checkFields = new ArrayList(4);

        checkFields.add(leftModelField);
        checkFields.add(rightModelField);

        // should we look at the base model?
        if (hasBaseModel()) {
            checkFields.add(baseModelField);
        }

        // should we check the output location?
        if (operationMode == OperationMode.MERGE
                && otherModelRadio.isSelected()) {
            checkFields.add(outputModelField);
        }

        // let's see if everything looks okay:
        for (Iterator i = checkFields.iterator(); i.hasNext();) {
            ModelPanel mp = (ModelPanel) i.next();

            if (mp.getResult() == null
                    || !mp.getResult().isValid()) {
                return false;
            }
        }

        return true;
    }

    final boolean hasBaseModel() {
        // True once the base panel yields a file path, as returned by getModelPath.
        return !getModelPath(DiffSide.Base).equals("");
    }

    /**
     * Lays out one row as label, stretching path editor (weightx 1), toolbar and a 30-pixel spacer
     * that ends the row. The alert label then goes on the next row, starting in column 1 under the
     * editor.
     */
    public void addPeerReviewRow(JPanel comparisonPane, FilePathPanel2 panel, JLabel label) {
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.EAST;
        comparisonPane.add(label, c);

        EditorPanel leftEd = panel.getPathField();
        GridBagConstraints c1 = new GridBagConstraints();

        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1;
        c1.insets = textFieldInsets;
        comparisonPane.add(leftEd, c1);

        GridBagConstraints c2 = new GridBagConstraints();

        c2.anchor = GridBagConstraints.WEST;
        comparisonPane.add(panel.getToolBar(), c2);

        // add some empty space to the rhs:
        GridBagConstraints marginCon = new GridBagConstraints();

        marginCon.anchor = GridBagConstraints.WEST;
        marginCon.gridwidth = GridBagConstraints.REMAINDER;
        comparisonPane.add(createHorizontalSpacer(30), marginCon);

        GridBagConstraints c3 = new GridBagConstraints();

        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        c3.insets = textFieldInsets;
        comparisonPane.add(panel.getAlertLabel(), c3);
    }

    public void addModelRow(JPanel comparisonPane, ModelPanel panel, JLabel label,
            String tooltip, String text) {
        // The output row starts at column 2 with width 4, while the others start at column 1 with
        // width 5. Both therefore end at column 6, and the output editor is shifted one column
        // right, under the radio buttons.
        boolean handleManually = panel.getFlavor().equals(DiffSide.Output);
        int gridX = (handleManually ? 2 : 1);
        int cols = (handleManually ? 4 : 5);

        if (label != null) {
            // With a non-null text, that text replaces the passed tooltip for both the label and
            // the editor. The output row has no label, so it keeps the passed tooltip.
            if (text != null) {
                tooltip = text;
            }
            label.setToolTipText(tooltip);
            GridBagConstraints c = new GridBagConstraints();

            c.anchor = GridBagConstraints.EAST;
            comparisonPane.add(label, c);
        }

        EditorPanel leftEd = panel.getEditor();

        leftEd.setToolTipText(tooltip);

        GridBagConstraints c1 = new GridBagConstraints();

        c1.gridx = gridX;
        c1.fill = GridBagConstraints.BOTH;
        c1.anchor = GridBagConstraints.WEST;
        c1.weightx = 1;
        c1.gridwidth = cols;
        c1.insets = textFieldInsets;

        // The output editor and its toolbar are wrapped in MERGE-only cards; the other rows are
        // added directly and always shown.
        if (handleManually) {
            addModeAwareComponent(comparisonPane, leftEd, c1, OperationMode.MERGE);
        } else {
            comparisonPane.add(leftEd, c1);
        }

        GridBagConstraints c2 = new GridBagConstraints();

        c2.anchor = GridBagConstraints.WEST;

        if (handleManually) {
            addModeAwareComponent(comparisonPane, panel.getToolBar(), c2, OperationMode.MERGE);
        } else {
            comparisonPane.add(panel.getToolBar(), c2);
        }

        // add some empty space to the rhs:
        GridBagConstraints marginCon = new GridBagConstraints();

        marginCon.anchor = GridBagConstraints.WEST;
        marginCon.gridwidth = GridBagConstraints.REMAINDER;
        comparisonPane.add(createHorizontalSpacer(30), marginCon);

        GridBagConstraints c3 = new GridBagConstraints();

        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = gridX;
        c3.gridwidth = GridBagConstraints.REMAINDER;
        c3.insets = textFieldInsets;
        // The panel's message label goes on its own row, aligned with the editor's start column.
        comparisonPane.add(panel.getLabel(), c3);
    }

    @Override
    public void dispose() {
        setVisible(false);
        AppUtils.exit(ExitStatus.SUCCESS);
    }

    /**
     * Each select method uses doClick, so the radio's action listeners run just as for a user
     * click. Swing ignores doClick on a disabled button, so a mode the edition lacks cannot be
     * selected this way.
     */
    public void selectMergeMode() {
        mergeRadio.doClick();
    }

    public void selectComparisonMode() {
        comparisonRadio.doClick();
    }

    public void selectOtherModelFile() {
        otherModelRadio.doClick();
    }

    public void selectLoadMode() {
        loadRadio.doClick();
    }

    /**
     * Empties the shared model cache.
     */
    final void releaseResources() {
        ModelCache.clearCache();
    }

}
