/*
 * Table model for mask property tables; localizeKey turns each known mask property key into a
 * translated column label.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MaskTableModel extends BaseTableModel {
   /**
    * The owning panel as its concrete type; BaseTableModel receives the same object.
    */
   final MaskDiffPanel owner;

   public MaskTableModel(final MaskDiffPanel owner, final TableData data) {
      super(owner, data);
      this.owner = owner;
   }

   @Override
   protected String localizeKey(final String key) {
      // MaskVariables and MaskStyleString get the variable and type labels, which the parameter
      // table uses for Name and Type. Matching is case-sensitive, and any key not listed is
      // returned unchanged as its own header.
      return key.equals("Order") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_order) : (key.equals("MaskPromptString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_prompt) : (key.equals("MaskVariables") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_variable) : (key.equals("MaskValueString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_value) :
          (key.equals("MaskStyleString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_type) : (key.equals("Evaluate") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_evaluate) : (key.equals("MaskTunableValueString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tunable) : (key.equals("MaskTabNameString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tabname) :
              (key.equals("MaskEnableString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_enable) : (key.equals("MaskVisibilityString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_visible) : (key.equals("MaskCallbackString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_callback) : (key.equals("MaskToolTipString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_tooltip) :
                  (key.equals("MaskVarAliasString") ? LocalizedMessages.translateGlobal(MessageKey.maskparam_varalias) : key))))))))))));
   }
}
