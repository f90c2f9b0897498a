/*
 * Opens the modal compare-with-workspace setup dialog, owned by the panel's start frame and
 * centred on it, when the panel's configure button is pressed.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class OpenPreferencesListener implements ActionListener
{
	final WorkspaceComparePanel owner;

	OpenPreferencesListener(WorkspaceComparePanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// launch preferences panel
			WorkspaceSetupDialog wsd = new WorkspaceSetupDialog(owner.owner, true);
			UiUtils.centerOnOwner(wsd);
			wsd.setVisible(true);
		}
		catch (Exception e1)
		{
			// Any exception from building or showing the dialog becomes a generic localized error
			// message; the exception itself is neither logged nor shown.
			ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_generic_unable_to_set_compare_workspace_prefs));
		}
	}
}
