/*
 * When the HTML format radio is chosen, re-enables the HTML-dependent options and switches the
 * report file extension to .html.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlFormatListener implements ActionListener {
	final ReportOptionsPanel owner;

	HtmlFormatListener(ReportOptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setOptionsEnabled(true);
		owner.fileSelector.setExtension(".html");
	}

}
