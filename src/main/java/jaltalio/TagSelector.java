package jaltalio;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A combo box whose drop-down is a multi-select list of tags.
 */
public class TagSelector extends MultiSelectComboBox implements TagListener {
    /**
     * Placeholder text for the indeterminate state; parseNames strips it back out of typed input.
     */
    static final String allLabel = LocalizedMessages
            .translateGlobal(MessageKey.auditing_various);

    CheckedListModel itemModel;
    private ComboBoxUI comboUi;
    private CheckedItemRenderer itemRenderer;
    private ComboBoxEditor textEditor;

    public TagSelector() {
        super(new CheckedListModel());
        setEditable(true);
        itemModel = (CheckedListModel) getModel();
        itemRenderer = new CheckedItemRenderer(this);
        setRenderer(itemRenderer);

        // The editor is built from the default UI before that UI is replaced on the next lines.
        textEditor = EditorFactory.createEditor(getUI());
        setEditor(textEditor);
        comboUi = ComboUiFactory.createUi(this.getUI());
        setUI(comboUi);

        // Keep the tag list in sync with the tag registry
        AuditTags.getInstance().addListener(this);
        // Listens to its own model as well, so item changes get handled alongside registry
        // changes.
        itemModel.addListDataListener(new ItemListSyncHandler(this));

        itemModel.addListener(new SelectionChangeHandler(this));
        final JTextField component = (JTextField) editor.getEditorComponent();
        component.addFocusListener(new EditorFocusHandler(this));
    }

    public void setSelection(final Collection selected, final Collection values) {
        itemModel.applySelections(selected, values);
    }

    public void setStates(final Map states) {
        itemModel.setStates(states);
    }

    public Map getStates() {
        return itemModel.getStates();
    }

    public Set getSelected() {
        return itemModel.getSelected();
    }

    /**
     * Keeps states only for tags still in order, adds new tags as deselected, and leaves existing
     * selections untouched.
     */
    @Override
    public void onSelectionChanged(final Collection added, final Collection order) {
        // The map is changed and then written back whole. For example, old states {a, b} with
        // order [b, c] give {b, c}, where c is deselected and b keeps its state.
        final Map states = getStates();
        states.keySet().retainAll(order);
        for (final Tag key : (Collection<Tag>) order) {
            if (!states.containsKey(key)) {
                states.put(key, SelectionState.DESELECTED);
            }
        }
        setStates(states);
    }

    private Map mapByName(final Collection values) {
        final Map mapped = new LinkedHashMap();
        for (final Tag tab : (Collection<Tag>) values) {
            mapped.put(AuditTags.normalizeName(tab.getName()), tab);
        }
        return mapped;
    }

    /**
     * Reverses formatSelection: takes away " + " and the placeholder, splits on commas, removes
     * duplicates while keeping order, and drops empty entries.
     */
    static Collection parseNames(final String value) {
        // The " + " is taken out before the placeholder. "x, y + " followed by the placeholder
        // becomes "x, y".
        final String refined = value.replace(" + ", "").replace(allLabel, "");
        // Spaces around commas are dropped. Trailing empty parts are dropped by split, and the
        // set's remove drops the inner ones, so "a,,b, a" gives [a, b].
        final String[] names = refined.split("\\s*,\\s*");
        final Collection name_list = new LinkedHashSet(Arrays.asList(names));
        name_list.remove("");
        return name_list;
    }

    /**
     * Has a side effect: every name that resolves is added to the tag registry, and the registry
     * is saved even when nothing was added.
     */
    static Collection resolveNames(final String value) {
        final Collection name_list = parseNames(value);
        final AuditTags dict = AuditTags.getInstance();
        final Set result = new LinkedHashSet();
        for (final String name : (Collection<String>) name_list) {
            // A name that is empty once it has been trimmed and cleaned is skipped.
            final String clean = AuditUtils
                    .stripInvalidChars(name.trim());
            if (clean.isEmpty())
                continue;
            final Tag tab = dict.getTagOrDefault(clean);
            dict.addTag(tab);
            // Names that clean to the same tag appear only once in the result.
            result.add(tab);
        }
        // The save happens once, after the loop, and also when the input held no names.
        dict.saveToDefault();
        return result;
    }

    /**
     * Shows the placeholder only when defaults are suppressed and the model is indeterminate,
     * either after the names as " + label" or on its own if nothing is selected.
     */
    String formatSelection(final Collection selected,
            final boolean suppressDefaults) {
        final StringBuilder sb = new StringBuilder();
        if (!selected.isEmpty()) {
            sb.append(AuditUtils.joinTagNames(selected));
            if (suppressDefaults && itemModel.isIndeterminate()) {
                sb.append(" + ");
                sb.append(allLabel);
            }
        } else {
            // With nothing selected and no placeholder, the text is "".
            if (suppressDefaults && itemModel.isIndeterminate())
                sb.append(allLabel);
        }
        return sb.toString();
    }
}
