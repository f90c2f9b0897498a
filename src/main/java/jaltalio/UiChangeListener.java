package jaltalio;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;

/**
 * Applies the comparison tree's indent and icon settings again when a tree gets a new UI, which
 * happens when the look and feel changes.
 */
class UiChangeListener implements PropertyChangeListener {

	final DiffTreePanel owner;

	UiChangeListener(DiffTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		owner.configureTreeUI((JTree) evt.getSource());
	}
}
