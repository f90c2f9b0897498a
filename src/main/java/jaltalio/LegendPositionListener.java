package jaltalio;

import java.awt.Point;

/**
 * Moves the legend dialog when its stored position changes.
 */
class LegendPositionListener implements ModelListener {
	private final DialogVisibilityController owner;

	LegendPositionListener(DialogVisibilityController owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(SettingKey key, Object oldValue, Object newValue) {
		// The new value must be a Point; any other type throws a ClassCastException here.
		owner.restorePosition((Point) newValue);
	}
}
