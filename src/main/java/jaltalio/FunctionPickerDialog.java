/*
 * Shows a modal picker that lists the special functions held in the static FUNCTIONS list, with a
 * read-only description area below it and OK and Cancel buttons underneath. The constructor builds
 * the layout, fills the list with each function's name, registers the selection and mouse
 * listeners, selects the first entry, then sizes and centres the window. OK, Cancel and the list
 * listeners are separate classes that receive this dialog. The result is read afterwards through
 * getSelectedFunction.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKey;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * Provides a simple function selection dialog
 * 
 */
public class FunctionPickerDialog extends JDialog
{
	private JPanel buttonPanel;
	/**
	 * Package-visible, like descriptionArea and selectedFunction, so other classes in the package
	 * that are handed this dialog can reach them.
	 */
	JList functionList;
	JTextArea descriptionArea;
	
	/**
	 * Never assigned in this class; getSelectedFunction returns null until other code in the
	 * package stores a value.
	 */
	String selectedFunction;
	
	/**
	 * Shared by every instance and filled once when the class loads; list index i shows the name
	 * of FUNCTIONS entry i.
	 */
	static final ArrayList FUNCTIONS = new ArrayList();
	
	static {
		// The description is translated once, at class load, so later locale changes do not reach
		// it.
		FUNCTIONS.add(new SpecialFunction("sd_get_model_dir()", 
				LocalizedMessages.translateGlobal(MessageKey.fn_description_get_model_dir)));
	}
	
    /**
     * Create the dialog
     */
    public FunctionPickerDialog(JDialog parent)
    {
    	// The true flag makes the dialog modal, so setVisible(true) blocks the caller until the
    	// dialog closes.
    	super(parent, LocalizedMessages.translateGlobal(MessageKey.dlg_title_select_special_function), true);
    	
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Column 0 starts at 286 pixels and row 0 at 299, with row 1 at 33. The weights give
        // column 0 and row 0 all the extra space, so resizing grows the list area and not the
        // button row.
        gridBagLayout.columnWidths = new int[] {286, 0};
        gridBagLayout.rowHeights = new int[] {299, 33, 0};
        gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
        getContentPane().setLayout(gridBagLayout);
        {
            // The button panel is built first so the OK and Cancel blocks can add to it, but it
            // joins the content pane only at the end, in row 1.
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        {
        	JButton OKButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.ok));
        	buttonPanel.add(OKButton);
        	// Making OK the default button lets Enter confirm the dialog.
        	getRootPane().setDefaultButton(OKButton);
            OKButton.addActionListener(new FunctionPickerOkListener(this));
        }
        {
            JButton cancelButton = new JButton(LocalizedMessages.translateGlobal(ComponentMessageKey.cancel));
            buttonPanel.add(cancelButton);
            cancelButton.addActionListener(new FunctionPickerCancelListener(this));
        }
        {
            JPanel topPanel = new JPanel();
            GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
            gridBagConstraints_1.insets = new Insets(5, 5, 10, 5);
            gridBagConstraints_1.fill = GridBagConstraints.BOTH;
            gridBagConstraints_1.gridx = 0;
            gridBagConstraints_1.gridy = 0;
            getContentPane().add(topPanel, gridBagConstraints_1);
            {
                GridBagLayout gridBagLayout_1 = new GridBagLayout();
                gridBagLayout_1.columnWidths = new int[] {0, 0};
                gridBagLayout_1.rowHeights = new int[] {0, 0, 0, 0, 0};
                gridBagLayout_1.columnWeights = new double[] {1.0, Double.MIN_VALUE};
                // There are four rows: label, list, label and description. Rows 1 and 3 both weigh
                // 1.0, so extra height is split evenly between the list and the description.
                gridBagLayout_1.rowWeights = new double[] {0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
                topPanel.setLayout(gridBagLayout_1);
            }
            {
                JLabel lblSelectAFunction = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_choose_fn_to_insert));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(5, 0, 5, 0);
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                topPanel.add(lblSelectAFunction, gridBagConstraints);
            }
            {
                JScrollPane scrollPane = new JScrollPane();
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.insets = new Insets(0, 0, 5, 0);
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                topPanel.add(scrollPane, gridBagConstraints);
                {
                    functionList = new JList();
                    functionList.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
                    // Single selection keeps at most one function chosen at a time.
                    functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    scrollPane.setViewportView(functionList);
                }
            }
            {
                JLabel lblDescription = new JLabel(LocalizedMessages.translateGlobal(MessageKey.lbl_fn_description));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.anchor = GridBagConstraints.WEST;
                gridBagConstraints.insets = new Insets(10, 0, 5, 0);
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 2;
                topPanel.add(lblDescription, gridBagConstraints);
            }
            {
                JScrollPane scrollPane_1 = new JScrollPane();
                scrollPane_1.setViewportBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.fill = GridBagConstraints.BOTH;
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 3;
                topPanel.add(scrollPane_1, gridBagConstraints);
                {
                    descriptionArea = new JTextArea();
                    // Wrapping at word boundaries keeps long descriptions within the area's width.
                    descriptionArea.setWrapStyleWord(true);
                    descriptionArea.setLineWrap(true);
                    descriptionArea.setEditable(false);
                    scrollPane_1.setViewportView(descriptionArea);
                }
            }
        }
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.anchor = GridBagConstraints.NORTH;
        gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 1;
        getContentPane().add(buttonPanel, gridBagConstraints_2);
        
        // Listeners are added after the model is filled and before index 0 is selected, so the
        // selection listener is notified of the first entry. If FUNCTIONS is empty,
        // setSelectedIndex(0) does nothing.
        populateFunctionList();
        addListeners();
        functionList.setSelectedIndex(0);

        // The fixed size replaces any layout-derived size; centring comes after it so the position
        // uses the final 430 by 470 size.
        setSize(430, 470);
        UiUtils.centerOnOwner(this);
    }
    
    private void populateFunctionList()
    {
    	DefaultListModel listModel = new DefaultListModel();
    	// Each element must be a SpecialFunction or the loop throws ClassCastException; only the
    	// name goes into the list model.
    	for (SpecialFunction function : (ArrayList<SpecialFunction>) FUNCTIONS)
    	{
    		listModel.addElement(function.name);
    	}
    	functionList.setModel(listModel);
    }
    
    private void addListeners()
    {
    	functionList.addListSelectionListener(new FunctionSelectionListener(this));
    	functionList.addMouseListener(new FunctionListMouseListener(this));
    }

	public String getSelectedFunction() {
		return selectedFunction;
	}
    
}
