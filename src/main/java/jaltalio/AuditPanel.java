/*
 * Shows and edits audit data (reviewed flag, tags, comments, user and timestamp) for one target
 * item or for several at once, and writes the edits back through the AuditManager singleton.
 * setTarget or setTargets picks the mode and the weakly held targets. refresh then enables the
 * panel, load copies the record values into the controls, and updateSettingsState applies the
 * autofill setting. In MANY mode load merges all records so that differing fields show a shared
 * marker text, and save changes only fields that no longer show that marker. The apply button's
 * enabled state serves as the unsaved-changes flag that canApply and confirmApply read, and
 * suppressUpdates keeps that flag untouched while load fills the controls. The panel also listens
 * to AuditManager and to the autofill setting, and refreshes when a target's records or that
 * setting change.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.module.util.Pair;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edits the audit data of the selected item or items.
 */
public class AuditPanel implements TabContent, ModelListener, AuditListener {

  private static final Logger logger = LoggerFactory.getLogger(AuditPanel.class);
  private static final ImageIcon auditTabIcon =
      IconLoader.loadIcon("audit-tab_16.png", "audit-tab_dark_mode_16.png");
  private static final ImageIcon auditTabLargeIcon =
      IconLoader.loadIcon("audit-tab_32.png", "audit-tab_dark_mode_32.png");
  static final ImageIcon preferencesIcon =
      IconLoader.loadIcon("preferences_16.png", "preferences_dark_mode_16.png");
  /**
   * Marker text shown in a field when the selected records hold different values. validateInput
   * and saveMany compare field text against it, so a field that still shows it keeps each record's
   * own value.
   */
  static final String variousText = LocalizedMessages.translateGlobal(MessageKey.auditing_various);

  /**
   * Weakly held single target, used in SINGLE mode. It is null when nothing is selected or when
   * the item has no record, and either case makes hasTargets false.
   */
  private WeakReference targetRef;
  /**
   * Weak references to the MANY-mode targets in list order. An empty set counts as no targets, the
   * same as null.
   */
  private Set targetRefs;
  /**
   * Chooses which of the two target fields hasTargets, load, save, hasChangedReviews and
   * onItemsChanged read. setTarget and setTargets switch it before calling refresh.
   */
  private SelectionMode mode = SelectionMode.SINGLE;
  private JToolBar toolBar;
  private PanelActions actions;

  // controls
  private final JPanel panel = new JPanel();
  private JButton applyButton;
  private JButton clearButton;
  private JButton fetchButton;
  private JButton helpButton;
  private JButton revertButton;
  private final ReviewedBox reviewedBox =
      new ReviewedBox(
          LocalizedMessages.translateGlobal(MessageKey.auditing_reviewed));
  private final TagSelector tagBox = new TagSelector();
  final CommentArea commentArea = new CommentArea();
  final JComboBox previousCombo = new JComboBox();
  private final JTextField userField = new JTextField(10);
  private final JTextField timestampField = new JTextField(10);

  /**
   * True only while load runs. refreshState and setApplyRevertEnabled return at once while it is
   * set, so filling the controls from the records leaves the apply and revert buttons alone.
   */
  private boolean suppressUpdates = false;

  /**
   * The order matters here. The actions must exist before buildUi creates buttons from them, and
   * buildUi must run before refresh, which touches those buttons. The panel registers as a
   * listener last, so no callback can arrive before the controls exist.
   */
  public AuditPanel(MergeFrame frame) {
    actions = new PanelActions(this);
    toolBar = UiUtils.createToolBar();
    JButton button = new JButton(actions.defaultAction);
    toolBar.add(button);
    button.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_open_settings_tooltip));
    mode = SelectionMode.SINGLE;
    buildUi();
    refresh();
    AuditManager.getInstance().addListener(this);
    SimDiffSettings.getInstance().auditingAutofillUserDate.addListener(this);
  }

  protected void initControls() {
    Action applyListener = actions.applyAction;
    EditListener editListener = new EditListener(this);
    KeyHandler keyListener = new KeyHandler(this);

    // buttons
    applyButton = new JButton(actions.applyAction);
    UiUtils.setStandardButtonWidth(applyButton);
    clearButton = new JButton(actions.clearAction);
    UiUtils.setStandardButtonWidth(clearButton);
    revertButton = new JButton(actions.revertAction);
    UiUtils.setStandardButtonWidth(revertButton);
    fetchButton = new JButton(actions.getAction);
    helpButton = new JButton(actions.helpAction);

    // comments and combo
    commentArea.setBorder(null);
    commentArea.setFont(userField.getFont());
    commentArea.setMinimumSize(new Dimension(50, 20));
    previousCombo.addActionListener(new PreviousCommentAction(this));
    previousCombo.setRenderer(new CommentRenderer(this, previousCombo.getRenderer()));

    // box
    reviewedBox.addActionListener(applyListener);
    tagBox.addActionListener(applyListener);
    tagBox.getEditor().addActionListener(applyListener);

    // edits
    userField.getDocument().addDocumentListener(editListener);
    timestampField.getDocument().addDocumentListener(editListener);
    commentArea.getDocument().addDocumentListener(editListener);

    // keys
    commentArea.addKeyListener(keyListener);
    timestampField.addKeyListener(keyListener);
    userField.addKeyListener(keyListener);

    // undo
    UndoRedoManager.forComponent(userField);
    UndoRedoManager.forComponent(timestampField);
    UndoRedoManager.forComponent(commentArea);

    // tooltips
    applyButton.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_apply_tooltip));
    clearButton.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_clear_tooltip));
    revertButton.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_revert_tooltip));
    fetchButton.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_get_tooltip));
    commentArea.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_comments_tooltip));
    previousCombo.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_previous_comment_tooltip));
    reviewedBox.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_reviewed_tooltip));
    userField.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_user_tooltip));
    timestampField.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_timestamp_tooltip));
    // Applies the autofill setting as soon as the controls exist, so the user and timestamp fields
    // start in the matching enabled state.
    updateSettingsState();
  }

  /**
   * Marks the panel as holding unsaved changes by enabling apply and revert, and recomputes
   * whether clear has anything to clear. It is ignored while load is filling the controls.
   */
  final void refreshState() {
    if (suppressUpdates) return;
    updateClearButton();
    setApplyRevertEnabled(true);
  }

  /**
   * Clear is enabled when any control holds data: reviewed ticked, at least one tag in SELECTED
   * state, or non-empty comment, user or timestamp text. A null state map counts as no tags.
   */
  private void updateClearButton() {
    boolean hasAnything = false;
    Map states = tagBox.getStates();
    hasAnything =
        reviewedBox.isSelected()
            || ((states != null) && states.containsValue(SelectionState.SELECTED))
            || !commentArea.getText().isEmpty()
            || !userField.getText().isEmpty()
            || !timestampField.getText().isEmpty();
    clearButton.setEnabled(hasAnything);
  }

  /**
   * Apply and revert are always switched together. Because of the suppressUpdates guard, only the
   * call that comes after load finishes has any effect during a reload.
   */
  private void setApplyRevertEnabled(boolean state) {
    if (suppressUpdates) return;
    applyButton.setEnabled(state);
    revertButton.setEnabled(state);
  }

  /**
   * initControls must come before layoutPanel, because layoutPanel places the buttons that
   * initControls creates.
   */
  protected void buildUi() {
    initControls();
    layoutPanel();
  }

  /**
   * Builds one GridBag grid in which each row ends with a cell whose gridwidth is REMAINDER. The
   * rows are, in order: reviewed and tags, comments label, comment scroll pane, recent-comment
   * combo, user, timestamp with fetch, and the button row.
   */
  protected void layoutPanel() {
    GridBagConstraints c;
    JPanel panel = this.panel;
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // tags
    JPanel tagPanel = new JPanel(new GridBagLayout());
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    tagPanel.add(reviewedBox, c);
    JLabel tagsLabel =
        new JLabel(
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_tags_label));
    tagsLabel.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_tags_tooltip));
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    tagPanel.add(tagsLabel, c);
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    tagPanel.add(tagBox, c);
    // Plain constraints give the nested panel zero insets of its own, because its children already
    // carry the standard insets.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(tagPanel, c);

    // comments
    JLabel commentsLabel =
        new JLabel(
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_comments_label));
    commentsLabel.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_comments_tooltip));
    c = newConstraints();
    // A zero bottom inset keeps the label close to the comment area beneath it.
    c.insets.bottom = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    panel.add(commentsLabel, c);

    JScrollPane scroll = new JScrollPane(commentArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // The viewport minimum is 40 columns by 2 rows of the comment font. For example, a column
    // width of 7 and a row height of 16 pixels give 280 by 32.
    Dimension preferredSize =
        new Dimension(
            commentArea.getColumnWidth() * 40,
            commentArea.getRowHeight() * 2);
    scroll.getViewport().setMinimumSize(preferredSize);
    c = newConstraints();
    c.insets.bottom = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    // This is the only cell in the main grid with weighty 1, so the comment area takes all extra
    // vertical space when the panel grows.
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    panel.add(scroll, c);

    // An empty glue cell fills the label column, so the combo starts in the second column, level
    // with the user and timestamp fields.
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    panel.add(Box.createHorizontalGlue(), c);
    c = newConstraints();
    // A zero top inset keeps the combo close to the comment area above it.
    c.insets.top = 0;
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(previousCombo, c);

    // crlf
    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(Box.createVerticalStrut(2), c);

    // user
    JLabel userLabel =
        new JLabel(
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_user_label));
    userLabel.setToolTipText(
        LocalizedMessages.translateGlobal(MessageKey.auditing_panel_user_tooltip));
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    panel.add(userLabel, c);

    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    panel.add(userField, c);

    // timestamp
    JLabel timestampLabel =
        new JLabel(
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_timestamp_label));
    timestampLabel.setToolTipText(
        LocalizedMessages.translateGlobal(
            MessageKey.auditing_panel_timestamp_tooltip));
    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.NONE;
    panel.add(timestampLabel, c);

    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    // Marked next-to-last in its row, so the fetch button follows it on the same row.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 1;
    panel.add(timestampField, c);

    c = newConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    panel.add(fetchButton, c);

    // Glue with REMAINDER closes the timestamp row. The 6-pixel strut row that follows spaces the
    // buttons off from the fields.
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(Box.createHorizontalGlue(), c);
    c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(Box.createVerticalStrut(6), c);

    // buttons
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    JToolBar helpToolbar = new JToolBar();
    helpToolbar.setFloatable(false);
    helpToolbar.add(helpButton);
    c = newConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    buttonPanel.add(helpToolbar, c);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    buttonPanel.add(Box.createHorizontalGlue(), c);
    c = newConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    buttonPanel.add(clearButton, c);
    c = newConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    buttonPanel.add(revertButton, c);
    c = newConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    buttonPanel.add(applyButton, c);
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    panel.add(buttonPanel, c);
  }

  /**
   * When autofill is on, validateInput fills the user and timestamp instead of the user typing
   * them. Both fields are therefore disabled and the fetch button is hidden.
   */
  private void updateSettingsState() {
    boolean autoFill = (Boolean) SimDiffSettings.getInstance().auditingAutofillUserDate.getValue();
    timestampField.setEnabled(!autoFill);
    userField.setEnabled(!autoFill);
    fetchButton.setVisible(!autoFill);
  }

  /**
   * suppressUpdates is cleared before apply and revert are disabled, because setApplyRevertEnabled
   * does nothing while the flag is set. The freshly loaded state therefore counts as unchanged.
   */
  protected void load() {
    suppressUpdates = true;
    switch (mode) {
      case SINGLE:
        loadSingle();
        break;
      case MANY:
        loadMany();
        break;
      default:
        break;
    }
    suppressUpdates = false;
    setApplyRevertEnabled(false);
  }

  /**
   * With no target or no record, the controls are reset to null text, an unticked box and no
   * selected tags. All tags known to AuditTags are still offered as choices.
   */
  protected void loadSingle() {
    AuditEntry audit = loadCurrentRecord();
    Date timestamp = null;
    String user = null;
    String comments = null;
    boolean reviewed = false;
    Set tags = new HashSet();
    if (audit != null) {
      timestamp = audit.getTimestamp();
      user = audit.getUser();
      comments = audit.getComments();
      reviewed = audit.isReviewed();
      tags = audit.getTags();
    }
    // update controls
    timestampField.setText(AuditUtils.formatDate(timestamp));
    userField.setText(user);
    commentArea.setText(comments);
    reviewedBox.setSelected(reviewed);
    tagBox.setSelection(AuditTags.getInstance().getTags(), tags);
    // Every load rebuilds the combo model from AuditManager's recent list, replacing the previous
    // model.
    List paths = AuditManager.getInstance().getRecentPaths();
    DefaultComboBoxModel model = new DefaultComboBoxModel(paths.toArray());
    previousCombo.setModel(model);
    updateClearButton();
    // SINGLE mode labels the button with the plain clear text, while loadMany uses the clear-all
    // text.
    clearButton.setText(LocalizedMessages.translateGlobal(CommonMessageKey.clear));
  }

  /**
   * Text fields and the timestamp take the first record's value, and switch to the marker text as
   * soon as a later record differs. The reviewed flag and each tag are merged into a
   * SelectionState through SelectionState.combine.
   */
  protected void loadMany() {
    // fetch and combine records
    Map records = collectRecords();
    Map selection = new LinkedHashMap();
    Set tags = AuditTags.getInstance().getTags();
    String comments = null;
    String user = null;
    Date timestamp = null;
    SelectionState reviewed = null;
    boolean commentsChanged = false;
    boolean userChanged = false;
    boolean timestampChanged = false;
    boolean firstTime = true;
    // combine the values of all records; differing values are shown as various
    if (records != null) {
      // The first pass gathers the union of tags over all records, so the second pass can give
      // each of those tags a state for every record.
      Collection tagUnion = new LinkedHashSet();
      for (Iterator it = records.values().iterator(); it.hasNext(); ) {
        AuditEntry record = (AuditEntry) it.next();
        tagUnion.addAll(record.getTags());
      }
      for (Iterator it = records.values().iterator(); it.hasNext(); ) {
        AuditEntry record = (AuditEntry) it.next();
        Collection recordTags = new ArrayList(record.getTags());

        // tags
        for (Iterator tagsIt = tagUnion.iterator(); tagsIt.hasNext(); ) {
          Tag tag = (Tag) tagsIt.next();
          // previous is null for the first record. combine merges it with whether this record
          // carries the tag.
          SelectionState previous = (SelectionState) selection.get(tag);
          SelectionState tagState =
              SelectionState.combine(previous, SelectionState.fromBoolean(recordTags.contains(tag)));
          if (previous != SelectionState.SELECTED) selection.remove(tag);
          selection.put(tag, tagState);
        }

        // comments
        String recordComments = record.getComments();
        // Once a difference has been seen, the flag stays set and later records are not compared.
        // Example: comments "a", "a", "b": the first record sets "a", the second matches, the
        // third differs, so the area shows the marker text.
        if (!commentsChanged) {
          if (firstTime) comments = recordComments;
          else commentsChanged = !equalText(comments, recordComments);
        }

        // user
        String recordUser = record.getUser();
        // equalText treats null and empty text alike, so a null user on one record and an empty
        // user on another do not count as a difference.
        if (!userChanged) {
          if (firstTime) user = recordUser;
          else userChanged = !equalText(user, recordUser);
        }

        // timestamp
        Date recordDate = record.getTimestamp();
        if (!timestampChanged) {
          if (firstTime) timestamp = recordDate;
          else timestampChanged = !equalDate(timestamp, recordDate);
        }

        // reviewed
        SelectionState recordReviewed = SelectionState.fromBoolean(record.isReviewed());
        // The first record sets the reviewed state, and each later record is combined into it.
        if (firstTime) reviewed = recordReviewed;
        else reviewed = SelectionState.combine(reviewed, recordReviewed);

        // complete
        firstTime = false;
      }
    }
    // tags missing from all records get state DESELECTED
    for (Iterator it = tags.iterator(); it.hasNext(); ) {
      Tag tag = (Tag) it.next();
      // Tags that exist in AuditTags but appear on no record are added as DESELECTED. When there
      // are no records at all, every tag ends up here.
      if (!selection.containsKey(tag))
        selection.put(tag, SelectionState.DESELECTED);
    }
    List paths = AuditManager.getInstance().getRecentPaths();
    DefaultComboBoxModel model = new DefaultComboBoxModel(paths.toArray());
    previousCombo.setModel(model);
    // update display
    tagBox.setStates(selection);
    // reviewed stays null when there were no records, and is then shown as DESELECTED.
    if (reviewed == null) reviewed = SelectionState.DESELECTED;
    reviewedBox.setState((SelectionState) reviewed);
    // A comment or user value that did not differ but is null is shown as empty text.
    if (commentsChanged) commentArea.setText(variousText);
    else if (comments != null) commentArea.setText(comments.toString());
    else commentArea.setText("");
    if (userChanged) userField.setText(variousText);
    else if (user != null) userField.setText(user.toString());
    else userField.setText("");
    if (timestampChanged) timestampField.setText(variousText);
    else timestampField.setText(AuditUtils.formatDate(timestamp));
    updateClearButton();
    clearButton.setText(LocalizedMessages.translateGlobal(CommonMessageKey.clear_all));
  }

  /**
   * Accepts an empty timestamp, text that parseDate can read, or the marker text in MANY mode.
   * With autofill on, any parse error is dropped. If comments, reviewed or tags hold data, the
   * user and timestamp are then overwritten with the configured user name and the current time.
   * User and timestamp text alone do not count as data here.
   */
  protected boolean validateInput() {
    boolean errorFree = true;
    boolean autoFill = (Boolean) SimDiffSettings.getInstance().auditingAutofillUserDate.getValue();
    boolean hasAnything =
        !commentArea.getText().isEmpty()
            || reviewedBox.isSelected()
            || !tagBox.getSelected().isEmpty();
    // check timestamp
    String stamp = timestampField.getText();
    if ((stamp != null) && (!stamp.isEmpty()))
      errorFree =
          (mode == SelectionMode.MANY && stamp.equals(variousText))
              || (AuditUtils.parseDate(stamp) != null);
    // auto filling replaces user and timestamp whenever there is audit data
    if (autoFill) {
      errorFree = true;
      if (hasAnything) {
        fillUser(true);
        fillTimestamp(true);
      }
    }
    // Shows the date error and returns false, so save writes nothing.
    if (!errorFree) {
      JOptionPane.showMessageDialog(
          getContent(),
          LocalizedMessages.translateGlobal(
              MessageKey.auditing_panel_error_datetime),
          LocalizedMessages.translateGlobal(MessageKey.auditing_panel_title),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Writes the current time, formatted by AuditUtils, when force is set or the field is empty. A
   * typed value survives an unforced call.
   */
  final void fillTimestamp(boolean force) {
    String newStampString = AuditUtils.formatDate(new Date(System.currentTimeMillis()));
    String stampString = timestampField.getText();
    if (force || (stampString == null) || stampString.isEmpty())
      timestampField.setText(newStampString);
  }

  /**
   * Writes the configured user name when force is set or the field is empty.
   */
  final void fillUser(boolean force) {
    String character = userField.getText();
    if (force || (character == null) || character.isEmpty())
      userField.setText((String) SimDiffSettings.getInstance().auditingUserName.getValue());
  }

  /**
   * Treats null and empty text as equal: ("" , null) and (null, "") give true, ("a", null) gives
   * false. Two non-null strings use plain equals.
   */
  private boolean equalText(String s1, String s2) {
    if (s1 == null) return (s2 == null) || s2.isEmpty();
    if (s2 == null) return (s1 == null) || s1.isEmpty();
    return s1.equals(s2);
  }

  /**
   * Two nulls are equal and one null is not. Otherwise Date.equals compares the millisecond
   * values.
   */
  private boolean equalDate(Date a, Date b) {
    if (a == null || b == null) return (a == b);
    return a.equals(b);
  }

  @Override
  public String getTitle() {
    return LocalizedMessages.translateGlobal(MessageKey.auditing_panel_title);
  }

  @Override
  public String getTooltip() {
    return LocalizedMessages.translateGlobal(MessageKey.auditing_panel_tooltip);
  }

  @Override
  public Icon getIcon() {
    return auditTabIcon;
  }

  @Override
  public List getWindowIcons() {
    // Hands over both the small and the large tab image, so the window system can pick a size.
    return Arrays.asList(new Image[] {auditTabIcon.getImage(), auditTabLargeIcon.getImage()});
  }

  @Override
  public JComponent getContent() {
    return panel;
  }

  @Override
  public JComponent getHeaderComponent() {
    return toolBar;
  }

  /** Reloads the records of the targets, for example after the comparison was recomputed. */
  public void refreshRecords() {
    refresh();
  }

  /**
   * setPanelEnabled runs first and updateSettingsState last. This way the autofill rule disables
   * the user and timestamp fields again, and hides fetch, after the recursive enable.
   */
  public void refresh() {
    setPanelEnabled(hasTargets());
    load();
    updateSettingsState();
  }

  private void setMode(SelectionMode m) {
    mode = m;
  }

  /**
   * Returns true when there is nothing to apply or the caller may go on, and false when the user
   * cancels the dialog. The unsaved-data setting picks the action. ASK shows a yes/no/cancel
   * dialog with a remember box.
   */
  public boolean confirmApply() {
    if (!hasTargets() || !canApply()) return true;
    String actionString = (String) SimDiffSettings.getInstance().unsavedAuditingDataAction.getValue();
    UnsavedDataAction action = UnsavedDataAction.fromName(actionString);
    if (action == UnsavedDataAction.ASK) {
      JCheckBox remember =
          new JCheckBox(
              LocalizedMessages.translateGlobal(
                  MessageKey.str_remember_my_decision));
      Object[] message =
          new Object[] {
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_apply_changes_msg),
            remember
          };
      int choice =
          JOptionPane.showOptionDialog(
              getContent(),
              message,
              LocalizedMessages.translateGlobal(
                  MessageKey.auditing_panel_apply_changes_title),
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              null,
              JOptionPane.CANCEL_OPTION);
      switch (choice) {
        case JOptionPane.YES_OPTION:
          action = UnsavedDataAction.SAVE;
          break;
        case JOptionPane.NO_OPTION:
          // invariant is that the panel gets cleared
          action = UnsavedDataAction.DISCARD;
          // Discarding clears the fields. Apply and revert then end up enabled only when
          // hasChangedReviews finds stored review data.
          clearFields();
          setApplyRevertEnabled(false);
          break;
        case JOptionPane.CANCEL_OPTION:
          return false;
        // Closing the dialog lands here and leaves the action as ASK, so nothing is saved and true
        // is returned.
        default:
          break;
      }
      // Cancel has already returned, so only yes, no or a closed dialog can be stored. A closed
      // dialog stores ASK.
      if (remember.isSelected()) SimDiffSettings.getInstance().unsavedAuditingDataAction.setValue(action.name());
    }
    if (action == UnsavedDataAction.SAVE) {
      // These unforced fills touch only an empty user or timestamp. save can still fail validation
      // and return false.
      fillTimestamp(false);
      fillUser(false);
      return save();
    } else return true;
  }

  public void setTarget(DiffItem diffItem) {
    setMode(SelectionMode.SINGLE);
    // An item for which hasRecord is false is treated like no selection, so refresh leaves the
    // panel disabled.
    if (diffItem == null || !AuditUtils.hasRecord(diffItem)) targetRef = null;
    else targetRef = new WeakReference(diffItem);
    refresh();
  }

  public void setTargets(List items) {
    setMode(SelectionMode.MANY);
    // Only items with a record are kept, in list order. A list made only of items without records
    // therefore also leaves no targets.
    if (items == null) targetRefs = null;
    else {
      targetRefs = new LinkedHashSet();
      for (Iterator it = items.iterator(); it.hasNext(); ) {
        DiffItem item = (DiffItem) it.next();
        if (AuditUtils.hasRecord(item)) targetRefs.add(new WeakReference(item));
      }
    }
    refresh();
  }

  /**
   * Relies on the apply button's enabled state, which refreshState sets and load clears, as the
   * unsaved-changes flag.
   */
  public boolean canApply() {
    if (!hasTargets()) {
      return false;
    }
    return applyButton.isEnabled();
  }

  /**
   * Affects only the content panel. The header toolbar keeps its state.
   */
  public void setPanelEnabled(boolean enabled) {
    setEnabledRecursive(getContent(), enabled);
  }

  /**
   * Reloads from the records after writing, which also disables apply and revert. Returns false
   * only when validation fails.
   */
  public boolean save() {
    if (!validateInput()) return false;
    switch (mode) {
      case SINGLE:
        saveSingle();
        break;
      case MANY:
        saveMany();
        break;
      default:
        break;
    }
    load();
    return true;
  }

  /**
   * Copies all five control values into the target's record, creating an AuditEntry when
   * AuditManager has none, and hands the record back through setAudit. targetRef must be set,
   * because it is dereferenced here.
   */
  private void saveSingle() {
    String user = userField.getText();
    // validateInput has already run, so this text is empty, parseable, or replaced by autofill.
    Date timestamp = AuditUtils.parseDate(timestampField.getText());
    boolean revised = reviewedBox.isSelected();
    String comment = commentArea.getText();
    Set tags = tagBox.getSelected();

    // update the real audit record
    DiffItem item = (DiffItem) targetRef.get();
    AuditEntry real = AuditManager.getInstance().getAudit(item);
    if (real == null) real = new AuditEntry();
    real.setUser(user);
    real.setTimestamp(timestamp);
    real.setReviewed(revised);
    real.setComments(comment);
    real.setTags(tags);

    AuditManager.getInstance().setAudit(item, real);
  }

  /**
   * Applies the controls to every target as a partial update. A field still showing the marker
   * keeps each record's value, an INDETERMINATE reviewed state keeps each record's flag, and only
   * tags marked SELECTED or DESELECTED are added or removed.
   */
  private void saveMany() {
    if (!hasTargets()) return;
    String comments = commentArea.getText();
    SelectionState revised = reviewedBox.getState();
    Map tags = tagBox.getStates();
    String timeStamp = timestampField.getText();
    String character = userField.getText();
    boolean keepComments = comments.equals(variousText);
    boolean keepTimestamp = timeStamp.equals(variousText);
    boolean keepUserName = character.equals(variousText);
    // "changes" to push back to the registered records
    List recordChanges = new ArrayList();
    // process each record locally and collect registry changes
    for (Iterator it = targetRefs.iterator(); it.hasNext(); ) {
      WeakReference ref = (WeakReference) it.next();
      DiffItem item = (DiffItem) ref.get();
      AuditEntry itemRecord = AuditManager.getInstance().getAudit(item);
      // prepare local values
      String itemComments = null;
      boolean itemRevised = false;
      String itemUserName = null;
      Date itemTimeStamp = null;
      // create tag set from existing tags
      Set itemTags;
      if (itemRecord != null) {
        itemComments = itemRecord.getComments();
        itemTags = itemRecord.getTags();
        itemRevised = itemRecord.isReviewed();
        itemUserName = itemRecord.getUser();
        itemTimeStamp = itemRecord.getTimestamp();
      } else itemTags = new HashSet();
      // process each field locally
      if (!keepComments) itemComments = comments;
      if (revised != SelectionState.INDETERMINATE) itemRevised = (revised == SelectionState.SELECTED);
      if (!keepUserName) itemUserName = character;
      if (!keepTimestamp) itemTimeStamp = AuditUtils.parseDate(timeStamp);
      // process each tag locally
      for (Iterator tagsIt = tags.entrySet().iterator(); tagsIt.hasNext(); ) {
        Map.Entry entry = (Map.Entry) tagsIt.next();
        Tag tag = (Tag) entry.getKey();
        SelectionState newState = (SelectionState) entry.getValue();
        switch (newState) {
          case SELECTED:
            itemTags.add(tag);
            break;
          case DESELECTED:
            itemTags.remove(tag);
            break;
          default:
            break;
        }
      }
      // use item record unless there is none yet
      AuditEntry processedItemRecord = null;
      // Items with no record get a new AuditEntry. Existing records are updated through their own
      // setters.
      if (itemRecord == null) processedItemRecord = new AuditEntry();
      else processedItemRecord = itemRecord;
      processedItemRecord.setComments(itemComments);
      processedItemRecord.setUser(itemUserName);
      processedItemRecord.setTimestamp(itemTimeStamp);
      processedItemRecord.setReviewed(itemRevised);
      processedItemRecord.setTags(itemTags);
      recordChanges.add(Pair.of(item, processedItemRecord));
    }
    // All updated records go to AuditManager in a single setAudits call, not in one call per item.
    AuditManager.getInstance().setAudits(recordChanges);
  }

  /**
   * Empties the text controls, unticks reviewed and deselects every tag. Apply and revert are
   * enabled only when hasChangedReviews reports existing review data.
   */
  public void clearFields() {
    timestampField.setText("");
    userField.setText("");
    commentArea.setText("");
    reviewedBox.setSelected(false);
    tagBox.setSelection(AuditTags.getInstance().getTags(), null);
    setApplyRevertEnabled(hasChangedReviews());
  }

  /**
   * Walks the component tree depth first and sets every component's enabled state except the help
   * button's, so help keeps its own state.
   */
  private void setEnabledRecursive(Component component, boolean enabled) {
    if (component != helpButton) component.setEnabled(enabled);
    if (component instanceof Container) {
      Container container = (Container) component;
      for (int i = 0; i < container.getComponentCount(); i++)
        setEnabledRecursive(container.getComponent(i), enabled);
    }
  }

  /**
   * SINGLE mode asks AuditUtils whether the current record needs review. MANY mode returns true as
   * soon as one target has review data.
   */
  private boolean hasChangedReviews() {
    switch (mode) {
      case SINGLE:
        return AuditUtils.isReviewNeeded(loadCurrentRecord());
      case MANY:
        if (hasTargets()) {
          for (Iterator it = targetRefs.iterator(); it.hasNext(); ) {
            WeakReference ref = (WeakReference) it.next();
            DiffItem item = (DiffItem) ref.get();
            if (AuditUtils.hasReviewData(item)) return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  /**
   * Returns null when there is no target. It reads targetRef and is called only from SINGLE-mode
   * paths.
   */
  private AuditEntry loadCurrentRecord() {
    if (!hasTargets()) {
      return null;
    }
    return AuditManager.getInstance().getAudit((DiffItem) targetRef.get());
  }

  /**
   * Maps each target item to its record, in target order. Items that AuditUtils.isAuditable
   * rejects get a fresh record from AuditUtils.newRecord instead. Returns an empty map when there
   * are no targets.
   */
  private Map collectRecords() {
    // key - values ordered according to items input
    Map values = new LinkedHashMap();
    if (hasTargets())
      for (Iterator it = targetRefs.iterator(); it.hasNext(); ) {
        WeakReference ref = (WeakReference) it.next();
        DiffItem item = (DiffItem) ref.get();
        // use existing or new, dummy audit
        if (AuditUtils.isAuditable(item)) values.put(item, AuditManager.getInstance().getAudit(item));
        else values.put(item, AuditUtils.newRecord());
      }
    return values;
  }

  /**
   * Standard cell insets of 2 pixels vertically and 4 pixels horizontally. Glue and strut cells
   * use plain constraints with no insets.
   */
  private GridBagConstraints newConstraints() {
    GridBagConstraints ret = new GridBagConstraints();
    ret.insets = new Insets(2, 4, 2, 4);
    return ret;
  }

  @Override
  public void onModelChanged(boolean added, boolean removed) {
    refresh();
  }

  @Override
  public void onItemsChanged(List changedReviews, List previousReviews) {
    // Collects the changed items from the first element of each pair, and refreshes only when a
    // current target is among them. In MANY mode the loop stops after the first match, so one call
    // refreshes at most once.
    if (!hasTargets()) return;
    Set changes = new HashSet();
    for (Iterator it = changedReviews.iterator(); it.hasNext(); )
      changes.add((DiffItem) ((Pair) it.next()).first);
    switch (mode) {
      case SINGLE:
        if (changes.contains(targetRef.get())) refresh();
        break;
      case MANY:
        for (Iterator it = targetRefs.iterator(); it.hasNext(); )
          if (changes.contains((((WeakReference) it.next()).get()))) {
            refresh();
            break;
          }
        break;
      default:
        break;
    }
  }

  /**
   * In SINGLE mode a non-null targetRef is enough. In MANY mode the set must be non-null and
   * non-empty.
   */
  private boolean hasTargets() {
    switch (mode) {
      case SINGLE:
        return targetRef != null;
      case MANY:
        return (targetRefs != null) && !targetRefs.isEmpty();
      default:
        return false;
    }
  }

  public void focusComments() {
    commentArea.requestFocus();
  }

  /**
   * Builds a fresh application-modal help dialog on every call. setVisible blocks until the user
   * closes it.
   */
  final void showHelp() {
    Window wnd = SwingUtilities.getWindowAncestor(panel);
    JDialog dialog =
        new JDialog(
            wnd,
            LocalizedMessages.translateGlobal(
                MessageKey.auditing_panel_help_title),
            Dialog.ModalityType.APPLICATION_MODAL);
    DialogDecorator.decorate(dialog);
    Image icon =
        IconLoader.loadIcon("help_16.png", "help_dark_mode_16.png").getImage();
    dialog.setIconImage(icon);
    HelpPanel panel = new HelpPanel(this);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.setResizable(false);
    dialog.pack();
    UiUtils.centerOnOwner(dialog);
    dialog.setVisible(true);
  }

  /**
   * Ignores the passed values and re-reads the setting through updateSettingsState.
   */
  public void refreshSettings(
      SettingKey setting, Boolean oldValue, Boolean newValue) {
    updateSettingsState();
  }

  /**
   * Settings callback registered in the constructor for the autofill setting. The values are cast
   * to Boolean.
   */
  @Override
  public void valueChanged(SettingKey setting, Object oldValue, Object newValue) {
    refreshSettings(setting, (Boolean) oldValue, (Boolean) newValue);
  }
}
