/*
 * Button action that puts the default auditing user name from the settings back into the owner
 * panel's field; nothing is stored until the panel is saved.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UserNameResetAction extends AbstractAction {
	final AuditingRulesPanel owner;

	UserNameResetAction(AuditingRulesPanel owner, String desc) {
		super(desc);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.userNameField.setText(SimDiffSettings.getInstance().auditingUserName.getDefault());
	}
}
