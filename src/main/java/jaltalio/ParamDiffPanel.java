/*
 * Compares a mask's parameter list side by side in two of three versions (base, target,
 * contributor), picked by the panel's focus. Each version's MaskParameters becomes a map from
 * column key to one value per parameter. That map is parsed into table data, compared, and loaded
 * into the left and right tables. The row of the parameter behind the selected change is then
 * selected. Column maps are built lazily and cached per version.
 */
package jaltalio;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.CommonMessageKey;
import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ParamDiffPanel extends BaseDiffPanel {
   private static final Logger log = LoggerFactory.getLogger(ParamDiffPanel.class);
   private final MaskParameters baseSource;
   private final MaskParameters targetSource;
   private final MaskParameters contributorSource;
   private Map baseValues;
   private Map targetValues;
   private Map contributorValues;
   /**
    * Shared by all instances and returned as is by getHiddenKeys.
    */
   private static final HashSet hiddenKeys;

   static {
      hiddenKeys = new HashSet(Arrays.asList(new String[]{"Evaluate", "Enabled", "Visible", "ToolTip", "Internal", "NeverSave", "ReadOnly"}));
   }

   @Override
   protected int columnWidth(final String key) {
      // Pixel widths per column key; any key not listed gets 70.
      return key.equals("Order") ? 30 : (key.equals("Prompt") ? 100 : (key.equals("Name") ? 90 : (key.equals("Value") ? 70 :
          (key.equals("Type") ? 100 : (key.equals("Evaluate") ? 55 : (key.equals("Tunable") ? 55 : (key.equals("TabName") ? 60 :
              (key.equals("Enabled") ? 65 : (key.equals("Visible") ? 65 : (key.equals("Callback") ? 80 : (key.equals("ToolTip") ? 55 :
                  (key.equals("NeverSave") ? 65 : (key.equals("Internal") ? 55 : (key.equals("ReadOnly") ? 65 : (key.equals("ConstraintName") ? 90 : 70)))))))))))))));
   }

   /**
    * Selects the cell in the selected attribute's column, in the row whose Name matches the
    * parameter owning that attribute. The parameter is found through the sibling Name change, and
    * the left table is tried first.
    */
   public void selectMatchingRow() {
      TableData leftData = ((ParamTableModel)leftTable.getModel()).getData();
      TableData rightData = ((ParamTableModel)rightTable.getModel()).getData();
      String key = model.getName();
      // Range has no column of its own: buildRowValues appends it to the Type value, so the Type
      // cell is selected instead.
      if (key.equals("Range")) {
         key = "Type";
      }

      Attribute leftAttr = null;
      Attribute rightAttr = null;
      AttributeChange nameChange = null;
      Iterator childIterator = model.getParent().getChildren().iterator();

      int i;
      // Finds the sibling Name change; without one (the attributes of a mask itself) no row is
      // selected.
      while(childIterator.hasNext()) {
         DiffNode child = (DiffNode)childIterator.next();
         if (child instanceof AttributeChange && ((AttributeChange)child).getName().equals("Name")) {
            nameChange = (AttributeChange)child;
            break;
         }
      }

      if (nameChange == null) {
         return;
      }

      // Each side's Name attribute comes from the same two versions that loadTable puts left and
      // right for this focus; any other focus leaves both null and selects nothing.
      switch(focus) {
      case Base_Target:
         leftAttr = nameChange.getBaseAttribute();
         rightAttr = nameChange.getTargetAttribute();
         break;
      case Target_Contributor:
         leftAttr = nameChange.getTargetAttribute();
         rightAttr = nameChange.getContributorAttribute();
         break;
      case Base_Contributor:
         leftAttr = nameChange.getBaseAttribute();
         rightAttr = nameChange.getContributorAttribute();
      }

      int keyColumn = findColumn(leftData, key);
      int leftNameColumn = findColumn(leftData, "Name");
      int rightNameColumn = findColumn(rightData, "Name");
      // The right table is searched only when the left side has no Name attribute or lacks a
      // needed column; if the left attribute exists but no row matches, nothing is selected.
      if (leftAttr != null && keyColumn >= 0 && leftNameColumn >= 0) {
         String name = leftAttr.getValue().getText();

         for(i = 0; i < leftData.rowCount(); ++i) {
            if (name.equals(leftData.row(i).cell(leftNameColumn).getText())) {
               selectCell(leftTable, keyColumn, i);
               return;
            }
         }

      } else if (rightAttr != null && keyColumn >= 0 && rightNameColumn >= 0) {
         String name = rightAttr.getValue().getText();

         for(i = 0; i < rightData.rowCount(); ++i) {
            if (name.equals(rightData.row(i).cell(rightNameColumn).getText())) {
               selectCell(rightTable, keyColumn, i);
               return;
            }
         }

      }
   }

   /**
    * The sources arrive in target, base, contributor order, which differs from the field order.
    */
   public ParamDiffPanel(final Window window, final MaskParameters targetSource, final MaskParameters baseSource, final MaskParameters contributorSource, final AttributeChange settings, final MergeContext context, final CompareOptions options) {
      super(window, settings, context, options);
      this.baseSource = baseSource;
      this.targetSource = targetSource;
      this.contributorSource = contributorSource;
   }

   protected Map getRightValues() {
      return this.focus == DiffFocus.Target_Contributor ? this.getTargetValues() : this.getBaseValues();
   }

   protected Map getLeftValues() {
      return this.focus == DiffFocus.Base_Target ? this.getTargetValues() : this.getContributorValues();
   }

   private Map getBaseValues() {
      if (this.baseValues == null) {
         this.baseValues = this.buildTable(this.getSource(TreeFlavor.Base));
      }

      return this.baseValues;
   }

   private Map getTargetValues() {
      if (this.targetValues == null) {
         this.targetValues = this.buildTable(this.getSource(TreeFlavor.Target));
      }

      return this.targetValues;
   }

   private Map getContributorValues() {
      if (this.contributorValues == null) {
         this.contributorValues = this.buildTable(this.getSource(TreeFlavor.Contributor));
      }

      return this.contributorValues;
   }

   @Override
   protected BaseTableModel createModel(final TableData data) {
      return new ParamTableModel(this, data);
   }

   @Override
   protected HashSet getHiddenKeys() {
      return hiddenKeys;
   }

   @Override
   protected boolean loadTable() {
      boolean valid = true;
      Map rightValues = this.getRightValues();
      Map leftValues = this.getLeftValues();
      TableData leftData = null;
      TableData rightData = null;

      try {
         // For focus Base_Target the left table gets the base columns and the right table the
         // target columns, matching the attributes selectMatchingRow uses.
         leftData = MaskParser.parseMaskParameters(rightValues);
         rightData = MaskParser.parseMaskParameters(leftValues);
      } catch (MaskParseException e) {
         log.error("", e);
         ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.msg_dlg_attr_detail_mask_parse_exception), LocalizedMessages.translateGlobal(CommonMessageKey.error));
         // Parse errors are logged and shown, false is returned, and the tables keep their earlier
         // models.
         valid = false;
      }

      if (valid) {
         MaskComparison comparison = new MaskComparison(leftData, rightData);
         comparison.compare();
         this.resetTables();
         // createModel yields ParamTableModel, which selectMatchingRow relies on when it casts the
         // table models.
         this.leftTable.setModel(this.createModel(leftData));
         this.rightTable.setModel(this.createModel(rightData));
         this.configureTable(this.leftTable);
         this.configureTable(this.rightTable);
         this.highlightDifferences(comparison.getLeftRows(), comparison.getRightRows());
         this.selectMatchingRow();
      }

      return valid;
   }

   /**
    * Builds one list per column key, each holding one value per parameter in parameter order, so
    * all lists end up the same length. A version with no parameters object gives an immutable
    * empty map.
    */
   private Map buildTable(final MaskParameters params) {
      if (params == null) {
         return Collections.emptyMap();
      } else {
         Map table = new HashMap();

         String name;
         // Each name from getParameterNames, passed through MaskUtils.asSet, becomes a column key
         // starting with an empty list.
         for(Iterator nameIterator = MaskUtils.asSet(ModelUtils.getParameterNames(params)).iterator(); nameIterator.hasNext(); table.put(name, new ArrayList())) {
            name = (String)nameIterator.next();
         }

         // Order holds the 1-based position: with three parameters the Order column gets "1", "2",
         // "3", but only when Order is among the keys.
         int order = 1;

         for(Iterator paramIterator = params.getParameters().iterator(); paramIterator.hasNext(); ++order) {
            MaskParameter param = (MaskParameter)paramIterator.next();
            Map rowValues = this.buildRowValues(param);
            Iterator keyIterator = table.keySet().iterator();

            // Every key gets exactly one entry per parameter; a key missing from rowValues adds
            // null, so rows stay aligned across columns.
            while(keyIterator.hasNext()) {
               String key = (String)keyIterator.next();
               if ("Order".equals(key)) {
                  ((List)table.get(key)).add(String.valueOf(order));
               } else {
                  ((List)table.get(key)).add(rowValues.get(key));
               }
            }
         }

         return table;
      }
   }

   /**
    * Joins the texts of the key set's attribute entries with "|" inside parentheses: entries a and
    * b give "(a|b)".
    */
   private String formatKeys(final MaskKeySet keySet) {
      return (String)keySet.getAttributes().getEntries().stream().map((attr) -> {
         return attr.getValue().getText();
      }).collect(Collectors.joining("|", "(", ")"));
   }

   /**
    * Collects one parameter's cell values by column key: first its display attributes, then its
    * default parameter's attributes, then empty strings.
    */
   private Map buildRowValues(final MaskParameter param) {
      Map map = new HashMap();
      Iterator attrIterator = param.getAttributes().iterator();

      while(attrIterator.hasNext()) {
         Attribute attr = (Attribute)attrIterator.next();
         if (MaskUtils.isDisplayKey(attr.getKey())) {
            String value = attr.getValue().getText();
            if ("Type".equals(attr.getKey())) {
               // Type gains the formatted key set and then the Range text; for example, Type popup
               // with keys a and b and Range [0,1] gives "popup(a|b)[0,1]".
               value = value + (String)param.getKeySet().map(this::formatKeys).orElse("");
               Attribute range = param.findAttribute("Range");
               if (range != null) {
                  value = value + range.getValue().getText();
               }
            }

            map.put(attr.getKey(), value);
         }
      }

      // Attributes of a MaskDefaultParameter only fill keys the parameter did not set itself,
      // because putIfAbsent keeps earlier values; keys that are not columns are never read by
      // buildTable.
      if (param.getDefault() instanceof MaskDefaultParameter) {
         MaskDefaultParameter defaultVal = (MaskDefaultParameter)param.getDefault();
         if (defaultVal != null) {
            AttributeTable attributes = defaultVal.getAttributes();
            if (attributes != null) {
               Iterator it = attributes.iterator();

               while(it.hasNext()) {
                  Attribute attr = (Attribute)it.next();
                  map.putIfAbsent(attr.getKey(), attr.getValue().getText());
               }
            }
         }
      }

      // These four columns get an empty string instead of null when neither the parameter nor its
      // default sets them.
      String[] defaultKeys = new String[]{"TabName", "Callback", "Value", "ConstraintName"};
      int count = defaultKeys.length;

      for(int index = 0; index < count; ++index) {
         String key = defaultKeys[index];
         map.putIfAbsent(key, "");
      }

      return map;
   }

   /**
    * An unexpected flavor logs a warning and returns null, which buildTable turns into an empty
    * map.
    */
   private MaskParameters getSource(final TreeFlavor flavor) {
      switch(flavor) {
      case Base:
         return this.baseSource;
      case Target:
         return this.targetSource;
      case Contributor:
         return this.contributorSource;
      default:
         log.warn("Unexpected flavor: " + flavor);
         return null;
      }
   }
}
