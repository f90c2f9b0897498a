package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One page (tab) of the preferences dialog: a column of preference panels. The page reports the
 * panels' edits to its change listeners, and stores and saves the panels' values on
 * {@link #reset()} once it was marked changed.
 */
public abstract class PreferencesDialogBase extends JPanel {
	private static final long serialVersionUID = 1L;

	protected final Window owner;
	private final String title;
	private final List<ChangeListener> changeListeners = new ArrayList<>();
	/**
	 * Empty until setup(), so validation, storing and defaults do nothing on a page that was never
	 * set up.
	 */
	private PreferencePanel[] panels = new PreferencePanel[0];
	/**
	 * Set only by markChanged(); panel edits alone only notify listeners, who must call it.
	 */
	private boolean changed = false;
	/**
	 * True while initialize() loads stored values, so those loads raise no change events.
	 */
	private boolean loading = false;

	protected PreferencesDialogBase(Window owner, String title) {
		super(new GridBagLayout());
		this.owner = owner;
		this.title = title;
	}

	/**
	 * Creates the panels of the page, in the order they are shown.
	 */
	protected abstract PreferencePanel[] createPanels();

	/**
	 * Saves the settings the panels stored their values in.
	 */
	protected abstract void saveAll();

	/**
	 * Creates the panels and lays them out; panels with a priority share the spare height.
	 */
	protected void setup() {
		// Panels are added in array order; gridy stays RELATIVE, so each one goes below the
		// previous.
		panels = createPanels();
		double weights = 0;
		for (PreferencePanel panel : panels) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.weightx = 1.0;
			// getPriority is asked twice per panel, so it must return the same value both times.
			gbc.weighty = panel.getPriority();
			gbc.fill = GridBagConstraints.BOTH;
			add(panel, gbc);
			weights += panel.getPriority();
			panel.addChangeListener(this::panelChanged);
		}
		// With every weighty 0, GridBagLayout centres the panels vertically; the glue takes the
		// spare height and keeps them at the top.
		if (weights == 0) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.weighty = 1.0;
			add(Box.createVerticalGlue(), gbc);
		}
	}

	/**
	 * Builds the page and shows the stored values.
	 */
	public void initialize() {
		setup();
		// A panel's load fires change events; the flag keeps them from reaching this page's
		// listeners.
		loading = true;
		try {
			for (PreferencePanel panel : panels) {
				panel.load();
			}
		} finally {
			// Cleared in finally so a failing load does not silence later edits.
			loading = false;
		}
	}

	public String getTitle() {
		return title;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public boolean validateInput() {
		for (PreferencePanel panel : panels) {
			if (!panel.validateInput()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks the page as having values to store.
	 */
	public void markChanged() {
		changed = true;
	}

	/**
	 * Stores and saves the values of a changed page, and clears its changed mark.
	 */
	public void reset() {
		// An unchanged page writes nothing; the mark is cleared either way.
		if (changed) {
			for (PreferencePanel panel : panels) {
				panel.save();
			}
			saveAll();
		}
		changed = false;
	}

	/**
	 * Shows the default values on every panel.
	 */
	public void restoreDefaults() {
		// Does not mark the page changed; the defaults are stored only if a listener marks it and
		// reset() follows.
		for (PreferencePanel panel : panels) {
			panel.loadDefaults();
		}
	}

	// Edits made while the stored values are loaded are not changes.
	private void panelChanged(ChangeEvent e) {
		// Edits are passed on with this page as the source, not the panel.
		if (!loading) {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : changeListeners) {
				listener.stateChanged(event);
			}
		}
	}
}
