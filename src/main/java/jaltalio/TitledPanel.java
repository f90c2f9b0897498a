package jaltalio;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel with a titled border around a content panel that holds its controls.
 */
public abstract class TitledPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JPanel contentPanel = new JPanel();

	protected TitledPanel(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		// Controls go into the content panel, so the titled border surrounds all of them.
		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * The panel that holds the controls.
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}
}
