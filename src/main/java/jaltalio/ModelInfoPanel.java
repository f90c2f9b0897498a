/*
 * Builds a read-only panel that shows the repository and the model paths of a peer review session
 * taken from the frame's document. The constructor adds a repository row first. It then adds
 * either one plain "Model" row or editor rows for the left, the right and, when the comparator has
 * a base, the base side. Each editor is registered in the inherited editors map under its
 * DiffSide. Only after that does applyValues fill in paths and recent labels by side. refreshPaths
 * does nothing, so the values set during construction stay as they are.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.SourcePaths;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This panel displays model information associated with a peer review session.
 */
public class ModelInfoPanel extends PathPanelBase {

  static final Logger LOG = LoggerFactory.getLogger(ModelInfoPanel.class);

  private final JPanel panel;

  private final PeerReviewSession model;

  /**
   * Creates this path panel from the specified review session.
   * 
   * @param f the frame providing the document
   */
  public ModelInfoPanel(final MergeFrame f) {

    // The frame's document must be a PeerReviewSession, or this cast throws ClassCastException.
    model = (PeerReviewSession) f.getDocument();
    ModelListener mode = model.getComparator();
    MergeConfig config = model.getSettings();
    SourcePaths src = model.getContext();

    setLayout(new GridBagLayout());

    panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    addRepositoryRow(panel, "Repository", src.repositoryPath, src.localPath);
    // A model-only session gets one read-only row with the left path and no side editors, so the
    // side-specific setters in applyValues are skipped as well.
    if (isModelOnly()) {
      addRow(panel, "Model", src.leftPath);
    } else {

      final ModelOwner leftPane;
      // The labeled owner variant is used only when the left label is non-null and non-empty.
      if (config.getLeftLabel() == null || config.getLeftLabel().isEmpty()) {
        leftPane = new ModelOwner(DiffSide.Left);
      } else {
        leftPane = new LabeledModelOwner(DiffSide.Left);
      }
      addEditorRow(panel, leftPane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_target),
          LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_left_desc), config.getRightLabel());
      editors.put(DiffSide.Left, leftPane);
      // When left and base share a model, the Base key points at the left editor. If the
      // comparator also has a base, the put further down replaces that entry with the base editor.
      if (mode.isLeftBaseShared()) {
        editors.put(DiffSide.Base, leftPane);
      }

      final ModelOwner rightPane;
      if (config.getBaseLabel() == null || config.getBaseLabel().isEmpty()) {
        rightPane = new ModelOwner(DiffSide.Right);
      } else {
        rightPane = new LabeledModelOwner(DiffSide.Right);
      }

      addEditorRow(panel, rightPane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib),
          LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_right_desc), config.getMergeLabel());
      editors.put(DiffSide.Right, rightPane);

      // The base row exists only when the comparator reports a base, and applyValues checks the
      // same condition before it writes the Base side.
      if (mode.hasBase()) {
        final ModelOwner basePane;
        if (config.getResultTitle() == null || config.getResultTitle().isEmpty()) {
          basePane = new ModelOwner(DiffSide.Base);
        } else {
          basePane = new LabeledModelOwner(DiffSide.Base);
        }
        addEditorRow(panel, basePane, LocalizedMessages.translateGlobal(MessageKey.lbl_model_base),
            LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_base_desc), config.getDescription());
        editors.put(DiffSide.Base, basePane);
      }
    }

    // add the path panel components
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.anchor = GridBagConstraints.NORTHWEST;
    gbc_panel.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER ends the grid row here, so the glue added next goes on a row of its own below the
    // rows panel.
    gbc_panel.gridwidth = GridBagConstraints.REMAINDER;
    gbc_panel.weightx = 1.0d;
    add(panel, gbc_panel);

    {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      // The glue takes all spare height through weighty 1, which keeps the rows pinned to the top.
      gbc.weighty = 1.0;
      add(Box.createVerticalGlue(), gbc);
    }

    // This must run after the editors map is filled, because the values are written through the
    // editors registered per side.
    applyValues();
  }

  @Override
  public void refreshPaths() {
    // noop
  }

  private void applyValues() {
    SourcePaths src = model.getContext();
    MergeConfig config = model.getSettings();
    // This mirrors the constructor's branch, so values are written only for sides that were given
    // an editor.
    if (!isModelOnly()) {
      setValue(DiffSide.Left, src.leftPath);
      setRecent(DiffSide.Left, config.getLeftLabel());
      setValue(DiffSide.Right, src.rightPath);
      setRecent(DiffSide.Right, config.getBaseLabel());
      if (model.getComparator().hasBase()) {
        setValue(DiffSide.Base, src.basePath);
        setRecent(DiffSide.Base, config.getResultTitle());
      }
    }
  }

  private boolean isModelOnly() {
    // A session is model-only when it has no source paths and its context is remote-only. If
    // either condition fails, the side editors are built.
    return !model.hasSourcePaths() && model.getContext().isRemoteOnly();
  }

  /**
   * With a repository path, the field shows it and the tooltip reads "Local Path: " plus the local
   * path, when there is one. Example: primary "r", override "w" gives the field "r" and the
   * tooltip "Local Path: w". With no repository path, the field shows the local path and has no
   * tooltip. The row is always titled "Repository".
   */
  private void addRepositoryRow(final JPanel p, final String label, final String primary, final String override) {

    final String primaryStr;
    String overrideStr = null;
    if (primary != null) {
      primaryStr = primary;
      if (override != null) {
        overrideStr = "Local Path: " + override;
      }
    } else {
      primaryStr = override;
    }

    addField(p, "Repository", primaryStr, overrideStr);
  }

  private void addRow(final JPanel p, final String label, final String value) {
    addField(p, label, value, null);
  }

  /**
   * Each call adds three cells: the label, a field that stretches with weightx 1, and glue that
   * ends the grid row with REMAINDER. Each call therefore makes exactly one row.
   */
  private void addField(final JPanel p, final String label, final String value, final String tooltip) {
    final JLabel lab = new JLabel(label);
    final JTextField field = new JTextField(value);
    // These rows are display-only, so the user cannot change the path text.
    field.setEditable(false);
    if (tooltip != null) {
      field.setToolTipText(tooltip);
    }

    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      p.add(lab, gbc);
    }
    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0d;
      gbc.insets = PATHS_ROW_INSETS;
      p.add(field, gbc);
    }
    {
      final GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      p.add(Box.createGlue(), gbc);
    }
  }
  
  
}
