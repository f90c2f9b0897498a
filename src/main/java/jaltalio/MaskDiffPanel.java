/*
 * Compares a mask's properties side by side in two of its three versions (base, target,
 * contributor), chosen by the panel's focus. Each version's property values are read from the
 * item's attribute changes and parsed into table data. The two sides are compared row by row and
 * loaded into the left and right tables, with differences highlighted and the cell of the selected
 * property chosen. Each version's values are built once on first use and cached for the life of
 * the panel.
 */
package jaltalio;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class MaskDiffPanel extends BaseDiffPanel {
   private static final Logger log = LoggerFactory.getLogger(MaskDiffPanel.class);
   private final DiffItem maskSource;
   private Map baseValues;
   private Map targetValues;
   private Map contributorValues;
   /**
    * Shared by all instances and returned as is by getHiddenKeys.
    */
   private static final HashSet hiddenKeys;

   static {
      hiddenKeys = new HashSet(Arrays.asList(new String[]{"Evaluate", "MaskTunableValueString", "MaskEnableString", "MaskVisibilityString", "MaskToolTipString"}));
   }

   /**
    * Looks for a column named after model's name, left table first, and selects that column's
    * first row; if neither table has the column, nothing is selected.
    */
   public void selectFirstMatch() {
      TableData leftData = ((MaskTableModel)leftTable.getModel()).getData();
      TableData rightData = ((MaskTableModel)rightTable.getModel()).getData();
      String key = model.getName();
      int column = findColumn(leftData, key);
      if (column >= 0) {
         selectCell(leftTable, column, 0);
      } else {
         column = findColumn(rightData, key);
         if (column >= 0) {
            selectCell(rightTable, column, 0);
         }
      }

   }

   public MaskDiffPanel(final Window window, final DiffItem maskSource, final AttributeChange settings, final MergeContext context, final CompareOptions options) {
      super(window, settings, context, options);
      this.maskSource = maskSource;
   }

   /**
    * With focus Base_Target, loadTable parses these base values into the left table and the target
    * values from getLeftValues into the right one. Target_Contributor puts target left and
    * contributor right; Base_Contributor puts base left and contributor right.
    */
   protected Map getRightValues() {
      return this.focus == DiffFocus.Target_Contributor ? this.getTargetValues() : this.getBaseValues();
   }

   protected Map getLeftValues() {
      return this.focus == DiffFocus.Base_Target ? this.getTargetValues() : this.getContributorValues();
   }

   private Map getBaseValues() {
      if (this.baseValues == null) {
         this.baseValues = this.buildValues(TreeFlavor.Base);
      }

      return this.baseValues;
   }

   private Map getTargetValues() {
      if (this.targetValues == null) {
         this.targetValues = this.buildValues(TreeFlavor.Target);
      }

      return this.targetValues;
   }

   private Map getContributorValues() {
      if (this.contributorValues == null) {
         this.contributorValues = this.buildValues(TreeFlavor.Contributor);
      }

      return this.contributorValues;
   }

   /**
    * Walks the item's attribute changes and skips any whose name is not a mask property key. Each
    * remaining name maps to its value in the requested version; null values are left out, so a
    * property absent from that version has no entry.
    */
   private Map buildValues(final TreeFlavor flavor) {
      Map position = new HashMap();
      Iterator changeIterator = this.maskSource.getProperties().getChanges().iterator();

      while(true) {
         AttributeChange change;
         do {
            if (!changeIterator.hasNext()) {
               return position;
            }

            change = (AttributeChange)changeIterator.next();
         } while(!MaskUtils.isMaskPropertyKey(change.getName()));

         String value = null;
         switch(flavor) {
         case Base:
            value = change.getBaseValue();
            break;
         case Target:
            value = change.getTargetValue();
            break;
         case Contributor:
            value = change.getContributorValue();
            break;
         default:
            // An unexpected flavor leaves value null, so that property is skipped.
            log.warn("Unexpected flavor: " + flavor);
         }

         if (value != null) {
            position.put(change.getName(), value);
         }
      }
   }

   @Override
   protected boolean loadTable() {
      boolean valid = true;
      Map rightValues = this.getRightValues();
      Map leftValues = this.getLeftValues();
      TableData leftData = null;
      TableData rightData = null;

      try {
         leftData = MaskParser.parseMaskProperties(rightValues);
         rightData = MaskParser.parseMaskProperties(leftValues);
      } catch (MaskParseException e) {
         log.error("", e);
         ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_attr_detail_mask_parse_exception), LocalizedMessages.translateGlobal(CommonMessageKey.error));
         // On a parse failure the error is logged and shown, false is returned, and the tables
         // keep their earlier models.
         valid = false;
      }

      if (valid) {
         MaskComparison comparison = new MaskComparison(leftData, rightData);
         comparison.compare();
         // Models are installed before configureTable, highlightDifferences and selectFirstMatch,
         // which work on the tables' current models; selectFirstMatch casts them to
         // MaskTableModel.
         this.resetTables();
         this.leftTable.setModel(new MaskTableModel(this, leftData));
         this.rightTable.setModel(new MaskTableModel(this, rightData));
         this.configureTable(this.leftTable);
         this.configureTable(this.rightTable);
         this.highlightDifferences(comparison.getLeftRows(), comparison.getRightRows());
         this.selectFirstMatch();
      }

      return valid;
   }

   @Override
   protected BaseTableModel createModel(final TableData data) {
      return new MaskTableModel(this, data);
   }

   @Override
   protected HashSet getHiddenKeys() {
      return hiddenKeys;
   }

   @Override
   protected int columnWidth(final String key) {
      // Fixed pixel widths per property key; any key not listed gets 70.
      return key.equals("Order") ? 30 : (key.equals("MaskPromptString") ? 100 : (key.equals("MaskVariables") ? 100 : (key.equals("MaskValueString") ? 60 :
          (key.equals("MaskStyleString") ? 60 : (key.equals("Evaluate") ? 60 : (key.equals("MaskTunableValueString") ? 60 : (key.equals("MaskTabNameString") ? 70 :
              (key.equals("MaskEnableString") ? 70 : (key.equals("MaskVisibilityString") ? 120 : (key.equals("MaskCallbackString") ? 75 : (key.equals("MaskToolTipString") ? 75 :
                  (key.equals("MaskVarAliasString") ? 70 : 70))))))))))));
   }
}
