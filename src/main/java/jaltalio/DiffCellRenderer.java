/*
 * Renders the value cells of the comparison outline. Each call maps the view column to an
 * AttributeColumn, picks the row's target, contributor or base value with a change icon, and
 * flattens the text to one line. The owner's current DiffItem is read on every render. When that
 * item is missing or inactive, the target column shows the contributor value, and that value is
 * treated as unchanged.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.netbeans.swing.outline.Outline;

/**
 * Renderer.
 */
class DiffCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Used to turn view column indexes into model indexes, so cells stay correct after columns are
	 * reordered.
	 */
	private final Outline outline;

	final AttributePanel owner;

	public DiffCellRenderer(AttributePanel owner, Outline outline) {

		super();
		
		this.owner = owner;
		this.outline = outline;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int viewColumn) {
		
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, viewColumn);
		
		UiUtils.setHtmlEnabled(this, false);
		
		ComparisonRow comparisonRow = (ComparisonRow) value;

		int modelColumnIdx = outline.convertColumnIndexToModel(viewColumn);
		AttributeColumn column = AttributeColumn.of(modelColumnIdx);
		
		DiffItem item = (DiffItem) owner.currentNode.get();
		// Redirects the target column to the contributor column when there is no active item; the
		// contributor case then forces UNCHANGED under the same condition.
		if (column == AttributeColumn.TARGET_VALUE && (item == null || item.isInactive())) {
			column = AttributeColumn.CONTRIB_VALUE;
		}

		switch (column) {

			case TARGET_VALUE:
				this.setText(comparisonRow.getTargetValue());
				this.setIcon(iconFor(comparisonRow.getTargetStatus()));
				colorFor(comparisonRow.getTargetStatus());
				break;
				
			case CONTRIB_VALUE:
				this.setText(comparisonRow.getContribValue());
				ChangeKind status = comparisonRow.getContribStatus();
				// If node is inactive, value is unchanged.
				if (item == null || item.isInactive()) {
					status = ChangeKind.UNCHANGED;
				}
				this.setIcon(iconFor(status));
				colorFor(status);
				break;
				
			case BASE_VALUE:
				this.setText(comparisonRow.getBaseValue());
				this.setIcon(iconFor(ChangeKind.UNCHANGED));
				colorFor(ChangeKind.UNCHANGED);
				break;
				
			case VIEW_DETAILS:
				// The details column returns a separate button component, so the text flattening
				// and tooltip steps below are skipped for it.
				return AttributePanel.createEllipsisButton();
			
			default:
				// Nothing
				break;
		}
		
		if (this.getText() != null) {
			// Tabs and newlines become spaces so multi-line values fit in one row; the tooltip
			// shows the same flattened text.
			this.setText(this.getText().replaceAll("\\t", " ").replaceAll("\\n", " "));
		}
		
		this.setToolTipText(this.getText());
		
		return this;
	}

	private Icon iconFor(ChangeKind ck) {
		
		Icon icon = null;
		
		// Null and UNCHANGED get no icon. ADDED, DELETED and CHANGED each get a grayscale icon
		// (light or dark variant) tinted with the matching scheme label color. Any other kind also
		// gets none.
		if (ck != null && ck != ChangeKind.UNCHANGED) {
			ColorScheme scheme = ColorScheme.getInstance();
			switch (ck) {
				case ADDED:
					icon = IconLoader.tint(
							IconLoader.load("addition_grayscale_16.png", "addition_grayscale_dark_mode_16.png"),
							scheme.addedLabel.getColor());
					
					break;
				case DELETED:
					icon = IconLoader.tint(
							IconLoader.load("deletion_grayscale_16.png", "deletion_grayscale_dark_mode_16.png"),
							scheme.deletedLabel.getColor());
					break;
				case CHANGED:
					icon = IconLoader.tint(
							IconLoader.load("delta_grayscale_16.png", "delta_grayscale_dark_mode_16.png"),
							scheme.changedLabel.getColor());
					break;
				default:
					// Nothing
					break;
			}
		}
		
		return icon;
	}

	private Color colorFor(ChangeKind ck) {
		return ColorScheme.getInstance().colorFor(ck).getColor();
	}
	
}
