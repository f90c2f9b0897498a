/*
 * Vertical strip of four icon buttons, each of which passes its click to a callback given by the
 * owner. The strip is painted on a rounded background in the light or dark theme colour. The
 * minimap button starts selected, and setMinimapSelected lets the owner keep that state in step
 * with the pin setting.
 */
package jaltalio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Compact panel of zoom and view-control shortcut buttons. Each button runs
 * the callback it was given.
 */
final class ShortcutPanel extends JPanel {

	private final RolloverButton minimapButton;

	ShortcutPanel(Runnable zoomRegion, Runnable zoomFit, Runnable toggleControls, Runnable pinMinimap) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The panel is not opaque, so the areas outside the rounded rectangle drawn in
		// paintComponent show whatever is behind it.
		setOpaque(false);
		setBorder(null);
		int pad = 2;
		// The null border is replaced straight away by an empty border of two pixels on the left
		// and right.
		setBorder(BorderFactory.createEmptyBorder(0, pad, 0, pad));

		// ---- Zoom-to-region ----
		JButton btnZoomRegion = new RolloverButton(IconLoader.loadIcon("mv_zoom_region.png"));
		btnZoomRegion.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.model_viewer_shortcuts_card_zoom));
		btnZoomRegion.addActionListener(e -> zoomRegion.run());

		// ---- Zoom-fit ----
		JButton btnZoomFit = new RolloverButton(IconLoader.loadIcon("mv_zoom_fit_screen.png"));
		btnZoomFit.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.model_viewer_shortcuts_card_fit_view));
		btnZoomFit.addActionListener(e -> zoomFit.run());

		// ---- Show Controls ----
		JButton btnControls = new RolloverButton(IconLoader.loadIcon("mv_view_controls.png"));
		btnControls.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.model_viewer_shortcuts_card_controls_show_hide));
		btnControls.addActionListener(e -> toggleControls.run());

		// ---- Minimap pin-toggle ----
		minimapButton = new RolloverButton(IconLoader.loadIcon("mv_minimap.png"));
		minimapButton.setToolTipText(LocalizedMessages.translateGlobal(MessageKey.model_viewer_shortcuts_pin_minimap));
		minimapButton.setSelected(true);
		minimapButton.addActionListener(e -> pinMinimap.run());

		add(Box.createVerticalStrut(4));
		add(btnZoomRegion);
		add(Box.createVerticalStrut(2));
		add(btnZoomFit);
		add(Box.createVerticalStrut(2));
		add(btnControls);
		add(Box.createVerticalStrut(2));
		add(minimapButton);
		add(Box.createVerticalStrut(4));

		// Width is capped at 32 plus both side pads of 2, which gives 36 pixels. Height is
		// unbounded, so a BoxLayout parent can stretch the panel vertically.
		setMaximumSize(new Dimension(32 + pad * 2, Integer.MAX_VALUE));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Painting on a copy of the graphics keeps the antialiasing hint and colour from leaking
		// into the painting of the buttons; the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(DarkModeChecker.isDarkMode() ? ThemeColors.DARK_PANEL_BACKGROUND : ThemeColors.LIGHT_PANEL_BACKGROUND);
		int arc = 8;
		// The corner arc is 8 pixels, and since the superclass paint is not called, this fill is
		// the whole background.
		g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
		g2.dispose();
	}

	/**
	 * Sets the selected state of the minimap-toggle button.
	 */
	public void setMinimapSelected(boolean selected) {
		minimapButton.setSelected(selected);
	}

}
