/*
 * Edits one filter. It shows the filter's name, include/exclude radio buttons for the apply mode,
 * and a text area listing element types one per line, placed beside a list of the model's element
 * types in a split pane. setFilter copies the filter's name, mode and sorted types into these
 * controls, marks the input as not dirty and clears the undo history. The FilterState attached to
 * the text area answers isInputValid and reset. getLines turns the text into the list of type
 * entries.
 */
package jaltalio;

import static jaltalio.LocalizedMessages.translateGlobal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Edit panel for creating and modifying a Filter2.
 *
 * <p>setFilter() loads a filter into the editor, discarding any previous
 * input. isInputValid() and getLines() report the current state of the input.
 */
public class FilterEditorPanel2 extends JPanel {
  /**
   * Package-visible so other classes in the package can log through this class's logger.
   */
  static final Logger LOG = LoggerFactory.getLogger(FilterEditorPanel2.class);

  /**
   * Light grey background given to the name label in createNamePanel.
   */
  private static Color BACKGROUND_COLOR = new Color(0xe0e0e0);

  /** Name label. */
  private final JLabel nameLabel;

  /** Include mode button. */
  final JRadioButton includeButton;

  /** Exclude mode button. */
  private final JRadioButton excludeButton;

  /** Shows the element types in the model. */
  final ElementTypePanel typePanel;

  /** Element types the filter applies to, one per line. */
  final JTextArea textArea;

  /** Filter input state. */
  FilterState filterState = new FilterState(this);

  /** Undo/redo helper. */
  private UndoRedoManager helper;

  /** The filter being edited. */
  Filter2 filter;

  /**
   * Every component field is created before layoutUi runs, because the layout methods add
   * textArea, typePanel and both radio buttons to panels.
   */
  public FilterEditorPanel2() {
    this.nameLabel = new JLabel();

    this.includeButton =
        new JRadioButton(translateGlobal(MessageKey.attr_filter_apply_mode_include));
    this.excludeButton =
        new JRadioButton(translateGlobal(MessageKey.attr_filter_apply_mode_exclude));

    this.typePanel = new ElementTypePanel();

    this.textArea = new JTextArea();
    // filterState is set by its field initializer, which runs before this constructor body, so it
    // already exists when it is attached to the new text area.
    filterState.attachTo(this.textArea);
    var mouseListener = new ModeMouseListener(this);

    // The undo history is bound to the same text area. setFilter clears it, so a freshly loaded
    // filter cannot be undone back to the previous text.
    this.helper = UndoRedoManager.forComponent(this.textArea);

    // A single ModeMouseListener instance is shared by both mode buttons.
    this.includeButton.addMouseListener(mouseListener);
    this.excludeButton.addMouseListener(mouseListener);

    layoutUi();
  }

  /**
   * The caption sits in the first cell. The name label fills the rest of the row (REMAINDER), with
   * 8-pixel gaps to its left and right.
   */
  private JPanel createNamePanel() {
    var panel = new JPanel(new GridBagLayout());
    var label =
        new JLabel(translateGlobal(MessageKey.lbl_filter_name));
    nameLabel.setBackground(BACKGROUND_COLOR);

    var constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weighty = 1.0;
    panel.add(label, constraints);

    constraints.weighty = 1.0;
    constraints.insets = new Insets(0, 8, 0, 8);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(nameLabel, constraints);

    return panel;
  }

  /**
   * Builds two help lines, each on its own row because of REMAINDER and stretched across the width
   * by weightx. Each label's tooltip repeats its own text, so a line cut short by a narrow panel
   * can still be read in full.
   */
  private JPanel createHelpPanel() {
    var panel = new JPanel(new GridBagLayout());

    var helpLabel =
        new JLabel(
            translateGlobal(
                MessageKey.txt_elt_type_help_s));
    helpLabel.setToolTipText(
        translateGlobal(
            MessageKey.txt_elt_type_help_s));

    var questionLabel =
        new JLabel(
            translateGlobal(
                MessageKey.txt_elt_type_help_q));
    questionLabel.setToolTipText(
        translateGlobal(
            MessageKey.txt_elt_type_help_q));

    // Help message 1
    var constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    panel.add(helpLabel, constraints);

    // Help message 2
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;

    panel.add(questionLabel, constraints);

    return panel;
  }

  /**
   * Builds the left side of the splitter with BorderLayout: the caption at the top, the type text
   * area in the centre, the help lines below and the select button on the right. The caption and
   * the text area share one tooltip.
   */
  private JPanel createApplyPanel() {
    var panel = new JPanel(new BorderLayout(4, 4));

    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Top panel shows descriptive label
    var label =
        new JLabel(
            translateGlobal(MessageKey.lbl_apply_elt_types));

    label.setHorizontalAlignment(SwingConstants.LEFT);
    panel.add(label, BorderLayout.NORTH);

    // ElementList receives this panel and the shared textArea, so edits made through it land in
    // the same component that getLines, filterState and the undo helper read.
    ElementList elementList = new ElementList(this, textArea, 20, 30);

    // Center panel holds the text area
    panel.add(elementList, BorderLayout.CENTER);
    panel.add(createHelpPanel(), BorderLayout.SOUTH);
    panel.add(createButtonPanel(), BorderLayout.EAST);

    final var tooltipText =
        translateGlobal(MessageKey.lbl_apply_elt_types_tooltip);
    label.setToolTipText(tooltipText);
    textArea.setToolTipText(tooltipText);

    return panel;
  }

  /** Creates the panel with the "<<" select button. */
  private JPanel createButtonPanel() {
    var showButton =
        new JButton(
            "<< " + translateGlobal(CommonMessageKey.select));
    showButton.addActionListener(new ShowSelectedAction(this));

    var panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    panel.add(Box.createRigidArea(new Dimension(0, 15)));
    panel.add(Box.createVerticalStrut(20));
    panel.add(showButton);
    return panel;
  }

  /** Splits the text area's contents into its non-blank lines. */
  final List getLines() {
    return Arrays.stream(textArea.getText().split("\n"))
        .filter(s -> !s.isBlank())
        .collect(Collectors.toList());
  }

  /**
   * The label fills the first row. Each radio button then takes the next cell with default
   * constraints, and its description ends that row with REMAINDER.
   */
  private JPanel createModePanel() {
    var panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    var label =
        new JLabel(
            translateGlobal(MessageKey.lbl_apply_mode));
    var includeLabel = new JLabel();
    var excludeLabel = new JLabel();
    includeLabel.setText(
        translateGlobal(MessageKey.descrip_apply_mode_include));
    excludeLabel.setText(
        translateGlobal(MessageKey.descrip_apply_mode_exclude));

    // The ButtonGroup makes the two buttons mutually exclusive. Only one mode can be selected at a
    // time.
    var group = new ButtonGroup();
    group.add(includeButton);
    group.add(excludeButton);

    // Mode label, then each radio button followed by its description
    var constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    panel.add(label, constraints);
    panel.add(includeButton);
    panel.add(includeLabel, constraints);
    panel.add(excludeButton);
    panel.add(excludeLabel, constraints);

    return panel;
  }

  /**
   * Stacks five rows from top to bottom: name, separator, mode, separator, and the splitter. Only
   * the splitter has weighty, so it takes all extra height when the panel grows.
   */
  private void layoutUi() {
    setLayout(new GridBagLayout());

    var namePanel = createNamePanel();
    var editPanel = createApplyPanel();
    var modePanel = createModePanel();

    var splitter =
        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editPanel, typePanel);
    // A weight of 0.5 shares any extra width equally between the edit panel and the type list.
    splitter.setResizeWeight(0.5);

    // Set initial sizes in dialog
    typePanel.setMinimumSize(new Dimension(230, 200));
    editPanel.setPreferredSize(new Dimension(210, 350));
    typePanel.setPreferredSize(new Dimension(230, 350));

    // Name field
    var constraints = new GridBagConstraints();
    constraints.insets = new Insets(8, 8, 8, 8);
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    add(namePanel, constraints);

    // Separator line
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    add(new JSeparator(), constraints);

    // Mode panel of radio buttons.
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(8, 8, 8, 8);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    add(modePanel, constraints);

    // Separator line
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    add(new JSeparator(), constraints);

    // Second section of panels at the bottom.
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(8, 8, 8, 8);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    add(splitter, constraints);
  }

  /**
   * The filter must not be null, because its name is read first. Any apply mode other than Include
   * selects the exclude button.
   */
  public void setFilter(Filter2 filter) {
    this.filter = filter;
    this.nameLabel.setText(filter.getName());

    if (filter.getApplyMode() == FilterAction.Include) {
      this.includeButton.setSelected(true);
    } else {
      this.excludeButton.setSelected(true);
    }

    // The types are copied into a new list before sorting, so the filter's own set is never
    // reordered.
    Set elementTypes = filter.getApplyTypes();
    List types = new ArrayList<>(elementTypes);
    Collections.sort(types, String.CASE_INSENSITIVE_ORDER);
    String text;
    // A set holding only the wildcard is shown as the single line "*". Other sets are joined one
    // per line in case-insensitive order, for example {"b", "A"} gives "A\nb", and an empty set
    // gives empty text.
    if (types.size() == 1 && types.contains("*")) {
      // Only the wildcard
      text = "*";
    } else {
      text = (String) types.stream().collect(Collectors.joining("\n"));
    }

    this.textArea.setText(text);
    // Moving the caret to 0 scrolls the text area back to the first line.
    this.textArea.setCaretPosition(0);
    // This is set after setText, so whatever the text change did to the state, a just-loaded
    // filter starts out not dirty.
    this.filterState.dirty = false;

    // The history is cleared last, after the new text is in place, so undo cannot restore the
    // previous filter's text.
    if (this.helper != null) {
      this.helper.clearHistory();
    }
  }

  /** Returns whether the current input is valid. */
  public boolean isInputValid() {
    // Validity is decided entirely by filterState, which is attached to the text area.
    return filterState.isValid();
  }

  public void reset() {
    this.filterState.reset();
  }
}
