package jaltalio;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** A renderer which delegates to the {@link java.awt.Component} returned by another {@link ListCellRenderer} instance.
 * Provides special handling for cells which display {@link MatlabInstall} instances.
 */
class DelegatingCellRenderer implements ListCellRenderer {

	private ListCellRenderer delegate;

	DelegatingCellRenderer(ListCellRenderer delegate) {
		this.delegate = delegate;
	}

	@Override
	public Component getListCellRendererComponent(JList list,
	                                              Object value,
	                                              int index,
	                                              boolean isSelected,
	                                              boolean cellHasFocus) {
		// The delegate builds the component first, so its colours and selection styling are kept.
		// Only the text is replaced.
		Component result = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String text = "";
		if (value instanceof MatlabInstall) {
			MatlabInstall mi = (MatlabInstall) value;
			MatlabRelease mr = MatlabRelease.fromVersion(mi.getMatlabVersion());
			// The release display name is preferred. The install's own label is used when the
			// version maps to no known release.
			text = mr != null ? mr.getDisplayName() : mi.getMatlabLabel();
		}
		else if (value != null) {
			text = value.toString();
		}
		// the delegate may return a component that is not a label
		if (result instanceof JLabel) {
			((JLabel) result).setText(text);
		}

		return result;
	}
}
