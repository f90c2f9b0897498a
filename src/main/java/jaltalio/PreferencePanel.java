package jaltalio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One titled group of settings on a preferences page. A panel loads the stored values into its
 * controls, stores them back, shows the defaults, and reports each edit with
 * {@link #fireChanged()}.
 * <p>
 * Some panels name two steps differently: a subclass overrides either save or apply, either
 * loadDefaults or reset, and either getPriority or getWeight.
 */
public abstract class PreferencePanel extends TitledPanel {
	private static final long serialVersionUID = 1L;

	private final List<ChangeListener> changeListeners = new ArrayList<>();

	protected PreferencePanel(String title) {
		super(title);
	}

	/**
	 * Same as {@link #getContentPanel()}.
	 */
	public JPanel getPanel() {
		return getContentPanel();
	}

	/**
	 * Shows the stored values.
	 */
	public abstract void load();

	/**
	 * Stores the values shown.
	 */
	public void save() {
		// save and apply call each other: a subclass must override one of them, or the call
		// recurses until the stack overflows.
		apply();
	}

	/**
	 * Same as {@link #save()}.
	 */
	public void apply() {
		save();
	}

	/**
	 * Shows the default values; they are stored only by a later save.
	 */
	public void loadDefaults() {
		// Like save and apply, a subclass must override this or reset, or the two recurse without
		// end.
		reset();
	}

	/**
	 * Same as {@link #loadDefaults()}.
	 */
	public void reset() {
		loadDefaults();
	}

	/**
	 * The share of spare height this panel takes on its page; 0 keeps its natural height.
	 */
	public double getPriority() {
		// The same pairing holds here; getWeight returns 0, so a panel that overrides neither
		// keeps its natural height.
		return getWeight();
	}

	/**
	 * Same as {@link #getPriority()}.
	 */
	public double getWeight() {
		return 0;
	}

	/**
	 * Tells whether the values shown can be stored; a panel without constraints accepts them all.
	 */
	public boolean validateInput() {
		return true;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 * Tells the listeners that the user changed a value.
	 */
	public void fireChanged() {
		// Listeners run in the order they were added, on the calling thread; none is ever removed.
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners) {
			listener.stateChanged(event);
		}
	}
}
