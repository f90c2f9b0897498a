/*
 * Builds the model rows of a peer review session from its MergeConfig. For Left, Right, and Base
 * when the comparator has one, it creates a ModelOwner, or a LabeledModelOwner when the matching
 * label text is set. It then adds a row with a localized label, tooltip and description, and
 * records the owner in the inherited panes map under its DiffSide. After layout, populateFields
 * fills each row's path and editor text from the same config, and refresh does nothing.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelListener;
import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Interface for specifying the description of all of the models in the merge session.
 */
public class MergeModelPanel extends ModelFieldsPanel {
	final static Logger logger = LoggerFactory.getLogger(MergeModelPanel.class);
	
	private final JPanel panel;
	private final PeerReviewSession mergeModel;

    public MergeModelPanel(MergeFrame	owner) {
    	super();

    	// The frame's document is cast to PeerReviewSession, so a frame holding any other kind of
    	// document fails here with a ClassCastException.
    	mergeModel = (PeerReviewSession) owner.getDocument();
		
    	ModelListener comp = mergeModel.getComparator();
		MergeConfig config = mergeModel.getSettings();

    	setLayout(new GridBagLayout());
    	
        //model pickers

        panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		ModelOwner lmCurrentVersion;
		
		// The labeled owner is chosen only when the left label is non-null and non-empty. For
		// example, both null and "" give a plain ModelOwner.
		if (config.getLeftLabel() != null && !config.getLeftLabel().isEmpty()) {
			lmCurrentVersion	= new LabeledModelOwner(DiffSide.Left);
		} else {
			lmCurrentVersion = new ModelOwner(DiffSide.Left);
		}
		
        addRow(panel,
				lmCurrentVersion,
				LocalizedMessages.translateGlobal(MessageKey.lbl_model_target),
				LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_left_desc),
				config.getLeftDescription());
		
        panes.put(DiffSide.Left, lmCurrentVersion);

        // With usesLeftAsBase, Base maps to the same owner as Left. If the comparator also has a
        // base, the put further down replaces that mapping with the Base row's own owner.
        if (comp.usesLeftAsBase()) {
            //a file can serve for left and base comparisons
            panes.put(DiffSide.Base, lmCurrentVersion);
        }

		ModelOwner     lmTargetVersion;
		
		if (config.getRightLabel() != null && !config.getRightLabel().isEmpty()) {
			lmTargetVersion	= new LabeledModelOwner(DiffSide.Right);
		} else {
			lmTargetVersion = new ModelOwner(DiffSide.Right);
		}
		
        addRow(panel,
        		lmTargetVersion,
				LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib),
				LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_right_desc),
				config.getMergeLabel());
        
		panes.put(DiffSide.Right, lmTargetVersion);

        if (comp.hasBase()) {
			ModelOwner     lmOriginalVersion;
			
			// The Base owner variant depends on getResultTitle, which populateFields also uses as
			// the Base editor text.
			if (config.getResultTitle() != null && !config.getResultTitle().isEmpty()) {
				lmOriginalVersion	= new LabeledModelOwner(DiffSide.Base);
			} else {
				lmOriginalVersion = new ModelOwner(DiffSide.Base);
			}

			addRow(panel,
            		lmOriginalVersion,
					LocalizedMessages.translateGlobal(MessageKey.lbl_model_base),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_base_desc),
					config.getDescription());
        
			panes.put(DiffSide.Base, lmOriginalVersion);
        }

        // The row panel fills the width at the top, and the vertical glue below it takes all spare
        // height (weighty 1.0), so the rows stay pinned to the top.
        GridBagConstraints constraints = new GridBagConstraints();
    	
        constraints.anchor    = GridBagConstraints.NORTHWEST;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx   = 1.0;
        add(panel, constraints);

        constraints	= new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 1.0;
        add(Box.createVerticalGlue(), constraints);
        
        populateFields();
    }

    private void populateFields() {
    	MergeConfig config = mergeModel.getSettings();

        // Base fields are filled only for a THREE_WAY comparator. This is a separate test from the
        // hasBase check that decides whether a Base row exists, and the merge id is used as the
        // Base path.
        if (mergeModel.getComparator().type == MergeContext.THREE_WAY) {
            setPath(DiffSide.Base, config.getMergeId());
            setEditorText(DiffSide.Base, config.getResultTitle());
        }

        // Left and Right always get their ids as paths and their labels as editor text.
        setPath(DiffSide.Left, config.getLeftId());
        setEditorText(DiffSide.Left, config.getLeftLabel());
        setPath(DiffSide.Right, config.getRightId());
        setEditorText(DiffSide.Right, config.getRightLabel());
    }

	@Override
	public void refresh() {
	}
}
