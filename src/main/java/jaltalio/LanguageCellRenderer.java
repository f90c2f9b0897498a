package jaltalio;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A custom cell renderer that can be used with <code>JComboBox</code> 
 * component and to present lists of <code>Languages</code>.
 */
class LanguageCellRenderer implements ListCellRenderer
{

    /**
     * The default renderer supplies the colours, borders and selection look; only the text is
     * replaced.
     */
    protected DefaultListCellRenderer delegate;
    final ReportOptionsPanel owner;

    /**
     * Creates a renderer for the given panel.
     */
    LanguageCellRenderer(ReportOptionsPanel caller)
    {
        owner = caller;

        this.delegate = new DefaultListCellRenderer();
    }

    /**
     * Gets a display string for the specified language using the language's
     * locale and the application's current locale.
     * 
     * @param list a <code>JList</code> of <code>Language</code> values.
     * @param lang a language to be displayed.
     * @param ctx the index of the requested list cell.
     * @param selected whether the requested list cell is selected.
     * @param focus whether the requested list cell has focus.
     * @return a <code>java.awt.Component</code> used for painting the
     *         specified value.
     */
    public Component renderLanguage(
                          JList list, 
                          Language lang, 
                          int ctx, 
                          boolean selected,
                          boolean focus)
    {
        // Read on each call, so a change of application locale shows up at the next repaint.
        Locale currentLocale = LocalizedMessages.getInstance().getLocale();
        // The cast relies on DefaultListCellRenderer returning itself, a JLabel.
        JLabel comp = 
            (JLabel) this.delegate
                             .getListCellRendererComponent(
                                list, lang, ctx, selected, focus);

        // Shows the language name in the application's locale, not the language's own; for example
        // German is shown as "German" under an English locale. A null value here throws.
        comp.setText(lang.toLocale().getDisplayLanguage(currentLocale));

        return comp;
    }

    /**
     * Returns the component used for painting the given list cell.
     * 
     * This implementation delegates to <code>renderLanguage()</code>.
     * 
     * @see ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(
                        JList list, 
                        Object value,
                        int ctx, 
                        boolean selected, 
                        boolean focus)
    {
        // Every list value must be a Language, or the cast throws ClassCastException.
        return this.renderLanguage(list, (Language) value, ctx, selected, 
                                   focus);
    }
}
