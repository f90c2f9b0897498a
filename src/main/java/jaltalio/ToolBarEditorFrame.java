/*
 * Editor panel with a transparent, non-floating toolbar on the west side of its content, in a
 * BorderLayout with a 5-pixel horizontal gap. Enabling or disabling the panel also updates the
 * toolbar's own flag.
 */
package jaltalio;

import java.awt.BorderLayout;

import javax.swing.JToolBar;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ToolBarEditorFrame extends EditorPanel {
	final String tempModelHint = LocalizedMessages.translateGlobal(MessageKey.tooltip_temp_model_file); 

	private final JToolBar toolBar = new JToolBar();
	final ModelOwner owner;

	public ToolBarEditorFrame(ModelOwner modelOwner, String title) {
		super(title);
		owner = modelOwner;
		panel.setLayout(new BorderLayout(5, 0));

		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		panel.add(toolBar, BorderLayout.WEST);
		setToolBarShown(true);
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Only the toolbar's own enabled flag changes here. Components already added to the
		// toolbar are not changed.
		toolBar.setEnabled(enabled);
	}
}
