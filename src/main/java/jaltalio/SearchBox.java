/*
 * A search panel styled as a single text field. It holds a text field, a search icon and an
 * initially hidden bar of next, previous and clear buttons, all sharing the field's background and
 * border. Typing is reported to a SearchDocumentListener, and each button to its own action
 * object; each of these is given this box. Registered SearchListener objects are kept in a list
 * without duplicates.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentListener;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class SearchBox extends JPanel {
    final JTextField searchField;
    final JToolBar buttonBar;
    final JLabel searchIcon;
    private final JButton clearButton;

    /**
     * The tooltip texts are resolved once, when the class is initialised, so a later locale change
     * does not alter these strings.
     */
    public static final String CLEAR_TOOLTIP     = LocalizedMessages.translateGlobal(MessageKey.tooltip_searchbox_btnclear_default);
    public static final String NEXT_TOOLTIP      = LocalizedMessages.translateGlobal(MessageKey.tooltip_searchbox_btnnext_match__default);
    public static final String PREV_TOOLTIP      = LocalizedMessages.translateGlobal(MessageKey.tooltip_searchbox_btnprev_match__default);

    private final JButton nextButton;
    private final JButton prevButton;
    /**
     * A raw list of SearchListener objects, filled only through addListener.
     */
    final List listeners = new ArrayList();

    public SearchBox() {
        this.setLayout( new BorderLayout() );

        JPanel subpanel = new JPanel( new GridBagLayout() );
        // The empty border adds 3 pixels of padding on the left and 2 on the right, inside the
        // outer border the panel borrows from the field.
        subpanel.setBorder( BorderFactory.createEmptyBorder( 0, 3, 0, 2 ));
        subpanel.setOpaque( false );
        this.add( subpanel, BorderLayout.CENTER );

        this.searchField = new JTextField();
        UndoRedoManager.forComponent(searchField);
        GridBagConstraints c1 = new GridBagConstraints();
        // The field takes all the extra horizontal space (weightx 1), which pushes the icon and
        // buttons to the right edge.
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.WEST;
        c1.weighty = 1;
        c1.weightx = 1;
        subpanel.add( this.searchField, c1 );

        this.buttonBar = new JToolBar();
        this.buttonBar.setFloatable( false );

        this.searchIcon = new JLabel( IconLoader.loadIcon( "search_16.png", "search_dark_mode_16.png" ));

        GridBagConstraints c2 = new GridBagConstraints();
        // The icon and the button bar have no horizontal weight, so they keep their preferred
        // width and only stretch vertically.
        c2.anchor = GridBagConstraints.EAST;
        c2.weighty = 1;
        c2.fill = GridBagConstraints.VERTICAL;
        subpanel.add( this.searchIcon, c2 );

        GridBagConstraints c3 = new GridBagConstraints();
        c3.anchor = GridBagConstraints.EAST;
        c3.weighty = 1;
        c3.fill = GridBagConstraints.VERTICAL;
        subpanel.add( this.buttonBar, c3 );

        this.nextButton = new JButton( IconLoader.loadIcon("arrowDown_12.png", "arrowDown_dark_mode_12.png") );
        this.buttonBar.add( this.nextButton );

        this.prevButton = new JButton( IconLoader.loadIcon("arrowUp_12.png", "arrowUp_dark_mode_12.png" ));
        this.buttonBar.add( this.prevButton );

        this.clearButton = new JButton( IconLoader.loadIcon("gray_delete_12.png", "gray_delete_dark_mode_12.png" ));
        this.buttonBar.add( this.clearButton );

        // The panel takes over the field's background and border, and the field's own border is
        // removed, so the field, icon and buttons look like one input box.
        this.setBackground( this.searchField.getBackground() );
        this.setBorder( this.searchField.getBorder() );
        this.searchField.setBorder( BorderFactory.createEmptyBorder() );
        this.buttonBar.setBackground( this.searchField.getBackground() );
        this.clearButton.setBackground( this.searchField.getBackground() );
        this.clearButton.setToolTipText( CLEAR_TOOLTIP );
        this.nextButton.setBackground( this.searchField.getBackground() );
        this.nextButton.setToolTipText( NEXT_TOOLTIP );
        this.prevButton.setBackground( this.searchField.getBackground() );
        this.prevButton.setToolTipText( PREV_TOOLTIP );
        // The preferred height is the field's preferred height plus 8 pixels; the width stays as
        // the layout computes it.
        this.setPreferredSize( new Dimension(
            this.getPreferredSize().width,
            this.searchField.getPreferredSize().height + 8
        ));

        // The next, previous and clear buttons start hidden.
        this.buttonBar.setVisible( false );

        // Listeners are attached last, once every component exists, and each receives this box.
        DocumentListener searchListener = new SearchDocumentListener( this );
        this.searchField.getDocument().addDocumentListener( searchListener );
        this.clearButton.addActionListener(new ClearSearchAction(this));
        this.nextButton.addActionListener(new NextMatchAction(this));
        this.prevButton.addActionListener(new PrevMatchAction(this));
    }

    /**
     * Duplicates are detected with contains, which uses equals, so registering the same listener
     * twice keeps a single entry.
     */
    public void addListener( SearchListener listener ) {
        if( !this.listeners.contains( listener ))
            this.listeners.add( listener );
    }

    public String getText() {
        return this.searchField.getText();
    }

    public void setText(String text) {
        this.searchField.setText(text);
    }

    public void setTooltipText(String text) { this.searchField.setToolTipText(text); }
}
