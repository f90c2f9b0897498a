/*
 * Whenever a document change is reported, runs the owning panel's company name validation; the
 * event details are not used.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class DocumentChangeAdapter extends DocumentAdapter {
    DocumentChangeAdapter(ReportOptionsPanel caller) {
        super();
        this.owner = caller;
    }

    final ReportOptionsPanel owner;

    @Override
    public void documentChanged(DocumentEvent e) {
        this.owner.validateCompanyName();
    }
}
