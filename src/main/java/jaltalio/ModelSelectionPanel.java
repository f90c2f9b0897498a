/*
 * Builds the model pickers of a file review session from its MergeWorkspace. It creates Left and
 * Right panes, a Base pane when the comparator has a base, and an Output pane when the workspace
 * output is distinct. Each is a ModelPane or NamedModelPane sharing one LocalModelOpener, is added
 * as a row, and is registered in the inherited panes map by DiffSide. The constructor then sets
 * validation states and fills paths and names. refresh later marks any side whose file no longer
 * matches its working copy, showing the temporary file's path.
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
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Panel for choosing the models of a file review session.
 */
public class ModelSelectionPanel extends ModelFieldsPanel {
	final static Logger logger = LoggerFactory.getLogger(ModelSelectionPanel.class);
	
	private final JPanel panel;
	private final FileReviewSource subsystem;
	
    public ModelSelectionPanel(MergeFrame owner, FileReviewSource subsystem) {
    	super();
    	
    	this.subsystem = subsystem;
		
    	ModelListener comp = this.subsystem.getComparator();
		MergeWorkspace    workspace = this.subsystem.getWorkspace();
		// hasResult is read once and drives the Output row, validation and field population.
		// refresh reads isOutputDistinct again, but the set of rows built here does not change.
		boolean    hasResult = workspace.isOutputDistinct();
		// One opener is shared by every pane in this panel.
		LocalModelOpener        opener    = new LocalModelOpener(owner);

    	setLayout(new GridBagLayout());
    	
        //model pickers

        panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		ModelPane lmCurrentVersion;
		
		// isEmpty is called on the name directly, so the name must not be null. An empty name
		// gives a plain ModelPane, and any other name gives a NamedModelPane.
		if (workspace.getLeftName().isEmpty()) {
			lmCurrentVersion	= new ModelPane(DiffSide.Left, opener, this.subsystem);
		} else {
			lmCurrentVersion = new NamedModelPane(DiffSide.Left, opener, this.subsystem);
		}
		
        addRow(panel,
				lmCurrentVersion,
				LocalizedMessages.translateGlobal(MessageKey.lbl_model_target),
				LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_left_desc),
				workspace.getOriginName());
		
        panes.put(DiffSide.Left, lmCurrentVersion);

        // With usesLeftAsBase, Base maps to the Left pane until a real Base pane, if any, replaces
        // it further down.
        if (comp.usesLeftAsBase()) {
            //a file can serve for left and base comparisons
            panes.put(DiffSide.Base, lmCurrentVersion);
        }

		ModelPane lmTargetVersion;
		
		if (workspace.getRightName().isEmpty()) {
			lmTargetVersion	= new ModelPane(DiffSide.Right, opener, this.subsystem);
		} else {
			lmTargetVersion = new NamedModelPane(DiffSide.Right, opener, this.subsystem);
		}
		
        addRow(panel,
        		lmTargetVersion,
				LocalizedMessages.translateGlobal(MessageKey.lbl_model_contrib),
				LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_right_desc),
				workspace.getTargetName());
        
		panes.put(DiffSide.Right, lmTargetVersion);

        if (comp.hasBase()) {
			ModelPane lmOriginalVersion;
			
			if (workspace.getBaseName().isEmpty()) {
				lmOriginalVersion	= new ModelPane(DiffSide.Base, opener, this.subsystem);
			} else {
				lmOriginalVersion = new NamedModelPane(DiffSide.Base, opener, this.subsystem);
			}

			addRow(panel,
            		lmOriginalVersion,
					LocalizedMessages.translateGlobal(MessageKey.lbl_model_base),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_base_desc),
					workspace.getSourceName());
        
			panes.put(DiffSide.Base, lmOriginalVersion);
        }

        // The Output pane is always a plain ModelPane, and it gets no row at all when the output
        // is not distinct.
        if (hasResult) {
			ModelPane lmMergedVersion	= new ModelPane(DiffSide.Output, opener, this.subsystem);

			addRow(panel,
            		lmMergedVersion,
					LocalizedMessages.translateGlobal(MessageKey.lbl_model_output),
					LocalizedMessages.translateGlobal(MessageKey.tooltip_textfield_output_desc),
					workspace.getOutputName());
        
			panes.put(DiffSide.Output, lmMergedVersion);
        }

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
        
        // Validation must come after every pane is registered, because it addresses panes by side.
        setSelectionStates(hasResult);
        populateFields(hasResult);
    }

    /**
     * Left is required only when there is no separate output. For example, hasResult false gives
     * Left REQUIRED and Right NORMAL, while true gives Left NORMAL and Output REQUIRED.
     */
    private void setSelectionStates(boolean hasResult) {
        setValidation(DiffSide.Left, hasResult ? ValidationState.NORMAL : ValidationState.REQUIRED);
        setValidation(DiffSide.Right, ValidationState.NORMAL);

        if (this.subsystem.getComparator().hasBase()) {
            setValidation(DiffSide.Base, ValidationState.NORMAL);
        }

        if (hasResult) {
            setValidation(DiffSide.Output, ValidationState.REQUIRED);
        }
    }

    /**
     * Paths come from the workspace File objects, so the base, left and right files must be
     * non-null here. Output gets a path but no editor text.
     */
    private void populateFields(boolean hasResult) {
    	MergeWorkspace workspace = this.subsystem.getWorkspace();

        if (this.subsystem.getComparator().hasBase()) {
            setPath(DiffSide.Base, workspace.getBaseFile().getPath());
            setEditorText(DiffSide.Base, workspace.getBaseName());
        }

        setPath(DiffSide.Left, workspace.getLeftFile().getPath());
        setEditorText(DiffSide.Left, workspace.getLeftName());
        setPath(DiffSide.Right, workspace.getRightFile().getPath());
        setEditorText(DiffSide.Right, workspace.getRightName());

        if (hasResult) {
            setPath(DiffSide.Output, workspace.getOutputFile().getPath());
        }
    }

	/**
	 * Each side's file is compared with equals against its working copy, and when they differ the
	 * side is marked changed with its temporary file's path. For example, a left file that is no
	 * longer the working left shows the temp left path. Output is compared with the target file
	 * instead, and only while the output is distinct.
	 */
	@Override
	public void refresh() {
        if (this.subsystem.getComparator().hasBase()) {
        	if (!this.subsystem.getWorkspace().getBaseFile().equals(this.subsystem.getWorkspace().getWorkingBase())) {
        		markChanged(DiffSide.Base, this.subsystem.getWorkspace().getTempBaseFile().getPath());
        	}
        }
        
        if (!this.subsystem.getWorkspace().getLeftFile().equals(this.subsystem.getWorkspace().getWorkingLeft())) {
    		markChanged(DiffSide.Left, this.subsystem.getWorkspace().getTempLeftFile().getPath());
        }
        
        if (!this.subsystem.getWorkspace().getRightFile().equals(this.subsystem.getWorkspace().getWorkingRight())) {
    		markChanged(DiffSide.Right, this.subsystem.getWorkspace().getTempRightFile().getPath());
        }
        
        if (this.subsystem.getWorkspace().isOutputDistinct() && !this.subsystem.getWorkspace().getOutputFile().equals(this.subsystem.getWorkspace().getTargetFile())) {
    		markChanged(DiffSide.Output, this.subsystem.getWorkspace().getTempOutputFile().getPath());
        }
	}
}
