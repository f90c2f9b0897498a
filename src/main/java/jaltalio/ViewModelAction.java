package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the model of a model row in MATLAB.
 */
class ViewModelAction implements ActionListener {
	private static final Logger log = LoggerFactory.getLogger(ViewModelAction.class);

	private final ModelPane pane;
	private final DiffSide flavor;
	private final boolean readOnly;
	private final LocalModelOpener opener;

	ViewModelAction(ModelPane pane, DiffSide flavor, boolean readOnly, LocalModelOpener opener) {
		this.pane = pane;
		this.flavor = flavor;
		this.readOnly = readOnly;
		this.opener = opener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelSource2 source = pane.getModelFile();
		// A row without a model file does nothing.
		if (source == null) {
			return;
		}
		// readOnly is only logged; it does not change how the model opens.
		log.info("Opening the {} model {} (read-only session: {})", flavor, source.getFile(), readOnly);
		opener.openModel(source.getFile(), treeFlavor(flavor));
	}

	// The output is written into the target tree.
	private static TreeFlavor treeFlavor(DiffSide side) {
		// Right opens as the contributor tree and Base as the base tree; every other side opens as
		// the target tree.
		switch (side) {
		case Right:
			return TreeFlavor.Contributor;
		case Base:
			return TreeFlavor.Base;
		default:
			return TreeFlavor.Target;
		}
	}
}
