/*
 * Collects a name, a filter kind and a filter mode in a modal dialog and returns them as
 * FilterData. The kind and mode radio buttons each sit in a ButtonGroup and fire their actions
 * into a shared FilterChangeHandler, while FilterState2 holds the current kind and mode. Every
 * state change made through setType, setMode or applyFilter is followed by notifyChanged. Callers
 * can preset values with applyFilter and lock a choice with setType or setMode before showing the
 * dialog.
 */
package jaltalio;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import net.miginfocom.swing.MigLayout;

public class CreateFilterDialog extends OkCancelDialog {
	final FilterState2 filterState = new FilterState2(this);
	private final FilterChangeHandler filterListener = new FilterChangeHandler(this);

	// choosable properties of the filter to be created
	private final JTextField nameField = new JTextField();
	final JRadioButton attributeButton = new JRadioButton(new TypeRadioAction(filterListener, FilterKind.Attribute));
	final JRadioButton elementButton = new JRadioButton(new TypeRadioAction(filterListener, FilterKind.Element));
	final JRadioButton excludeButton = new JRadioButton(new ModeRadioAction(filterListener, FilterMode.Exclude));
	final JRadioButton includeButton = new JRadioButton(new ModeRadioAction(filterListener, FilterMode.Include));

	private ButtonGroup typeGroup;
	private ButtonGroup modeGroup;
	private UndoRedoManager nameValidator;

	/**
	 * Maps a kind to its localized label. A kind with no case throws AssertionError, and a null
	 * kind throws NullPointerException from the switch; modeLabel follows the same rules for
	 * modes.
	 */
	static String typeLabel(FilterKind value) {
		switch (value) {
		case Attribute:
			return LocalizedMessages.translateGlobal(MessageKey.filter_type_attribute);
		case Element:
			return LocalizedMessages.translateGlobal(MessageKey.filter_type_element);
		default:
			throw new AssertionError("unexpected filter type");
		}
	}

	static String modeLabel(FilterMode value) {
		switch (value) {
		case Exclude:
			return LocalizedMessages.translateGlobal(MessageKey.filter_mode_exclude);
		case Include:
			return LocalizedMessages.translateGlobal(MessageKey.filter_mode_include);
		default:
			throw new AssertionError("unexpected filter mode");
		}

	}

	public CreateFilterDialog(Window owner) {
		super(owner,LocalizedMessages.translateGlobal(MessageKey.filter_create_area_title), Dialog.ModalityType.APPLICATION_MODAL);

		typeGroup = new ButtonGroup();
		modeGroup = new ButtonGroup();

		getHeader().setHeader(LocalizedMessages.translateGlobal(MessageKey.filter_create_area_title));
		getHeader().setDetail(null, LocalizedMessages.translateGlobal(MessageKey.filter_create_area_msg));

		typeGroup.add(attributeButton);
		typeGroup.add(elementButton);

		modeGroup.add(excludeButton);
		modeGroup.add(includeButton);

		filterListener.notifyChanged();

		nameField.setColumns(20);
		nameValidator = UndoRedoManager.forComponent(nameField);

		layoutFields();

		nameField.requestFocusInWindow();
	}

	/**
	 * Builds a new FilterData from the field text and the stored state on each call. The name is
	 * neither trimmed nor checked for being empty.
	 */
	public FilterData getFilter() {
		return new FilterData(nameField.getText(), filterState.getKind(), filterState.getMode());
	}

	/**
	 * Loads the given values into the dialog and returns the values it held before, which
	 * getFilter reads first. The name field's history kept by nameValidator is cleared after the
	 * new name is set.
	 */
	public FilterData applyFilter(FilterData value) {
		FilterData result = getFilter();
		nameField.setText(value.name);
		if (nameValidator != null) {
			nameValidator.clearHistory();
		}
		filterState.setKind(value.kind);
		filterState.setMode(value.mode);
		filterListener.notifyChanged();
		return result;
	}

	/**
	 * A non-null kind is stored, and the type buttons are then disabled so the user cannot change
	 * it. Null re-enables the buttons and keeps whatever kind is already stored. setMode applies
	 * the same rule to mode.
	 */
	public void setType(FilterKind value) {
		if (value == null) {
			UiUtils.setGroupEnabled(typeGroup, true);
			filterListener.notifyChanged();
		} else {
			filterState.setKind(value);
			filterListener.notifyChanged();
			UiUtils.setGroupEnabled(typeGroup, false);
		}
	}

	public void setMode(FilterMode value) {
		if (value == null) {
			UiUtils.setGroupEnabled(modeGroup, true);
			filterListener.notifyChanged();
		} else {
			filterState.setMode(value);
			filterListener.notifyChanged();
			UiUtils.setGroupEnabled(modeGroup, false);
		}
	}

	private void layoutFields() {
		// laying out dialog
		// name [ textfield ]
		// type ( ) attribute ( ) element
		// mode ( ) exclude ( ) include
		JPanel panel = getCenterPanel();

		JLabel nameLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.filter_create_lbl_name));
		JLabel typeLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.filter_create_lbl_type));
		JLabel modeLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.filter_create_lbl_mode));

		// The layout has two columns: labels on the left and a second column that grows to take
		// spare width. The name field spans the rest of its row, and each radio row ends with
		// wrap, so the three rows stack.
		panel.setLayout(new MigLayout("fillx", "[][grow,fill]")); //$NON-NLS-1$ //$NON-NLS-2$

		panel.add(nameLabel);
		panel.add(nameField, "span"); //$NON-NLS-1$
		panel.add(typeLabel);
		panel.add(attributeButton);
		panel.add(elementButton, "wrap"); //$NON-NLS-1$
		panel.add(modeLabel);
		panel.add(excludeButton);
		panel.add(includeButton, "wrap"); //$NON-NLS-1$
	}
}
