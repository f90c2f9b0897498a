/*
 * Row model for the outline's value columns. RowModel column i maps to AttributeColumn i+1,
 * leaving the first AttributeColumn to the tree column. Every cell value is the row node itself,
 * so the cell renderer can read any field from it.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.netbeans.swing.outline.RowModel;

/**
 * Row model for the value columns of the comparison table.
 */
class ResultRowModel implements RowModel {
    
    final AttributePanel owner;

	ResultRowModel(AttributePanel owner) {
        
    	this.owner = owner;
    }
	
	@Override
	public Class getColumnClass(int i) {
		return String.class;
	}

    public int getColumnCount() {
        return AttributeColumn.count() - 1;
    }

    public String getColumnName(int col) {
        
        AttributeColumn type = AttributeColumn.of(col + 1);
        
        // Columns without a case below, such as the details column, get an empty header.
        String result = "";
        
        switch (type) {
            case BASE_VALUE: result = LocalizedMessages.translateGlobal(MessageKey.base_value); break;
            case CONTRIB_VALUE:
            	result = LocalizedMessages.translateGlobal(MessageKey.right_value);
            	break;
            case TARGET_VALUE:
            		// The target column is titled as output when the reviewed file source has an
            		// output, and as the left value otherwise; non-file sources always get the
            		// left label.
            		ReviewSource src = owner.pageModel.getDocument();
            		boolean isOutput = false;
	            	if (src.isFileSource()) {
	            		FileReviewSource fSrc = (FileReviewSource) src;
	            		isOutput = fSrc.getReviewBase().hasOutput();
	            	}
	            	result =  isOutput ?
	            			LocalizedMessages.translateGlobal(MessageKey.output_value) :
	            				LocalizedMessages.translateGlobal(MessageKey.left_value);
            		break;
        }
        
        return result;
    }

    public Object getValueFor(Object node, int col) {
        return node; // The RenderDataProvider derives the value from here obtained.
    }

    public boolean isCellEditable(Object o, int param) {
        // Only the details column is editable
        return AttributeColumn.of(param + 1) == AttributeColumn.VIEW_DETAILS;
    }

    /**
     * Edits are discarded, so reporting the details column as editable never changes row data.
     */
    public void setValueFor(Object o, int column, Object value) {
        // Not editable
    }
}
