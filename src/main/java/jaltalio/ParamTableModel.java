/*
 * Table model for mask parameter tables; localizeKey turns each known parameter column key into a
 * translated column label.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ParamTableModel extends BaseTableModel {
   /**
    * The owning panel as its concrete type; BaseTableModel receives the same object.
    */
   final ParamDiffPanel owner;

   public ParamTableModel(final ParamDiffPanel owner, final TableData data) {
      super(owner, data);
      this.owner = owner;
   }

   @Override
   protected String localizeKey(final String key) {
      // Name uses the variable label, Internal uses the hidden label, and Type uses the type
      // label, the same one mask properties use. Matching is case-sensitive, and any key not
      // listed is returned unchanged as its own header.
      return key.equals("Order") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_order) : (key.equals("Prompt") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_prompt) : (key.equals("Name") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_variable) : (key.equals("Value") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_value) :
          (key.equals("Type") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_type) : (key.equals("Evaluate") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_evaluate) : (key.equals("Tunable") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tunable) : (key.equals("TabName") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tabname) :
              (key.equals("Enabled") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_enable) : (key.equals("Visible") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_visible) : (key.equals("Callback") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_callback) : (key.equals("ToolTip") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tooltip) :
                  (key.equals("NeverSave") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_neversave) : (key.equals("Internal") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_hidden) : (key.equals("ReadOnly") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_readonly) : (key.equals("ConstraintName") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_constraint) : key)))))))))))))));
   }
}
