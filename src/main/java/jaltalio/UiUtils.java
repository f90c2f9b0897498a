package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicHTML;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtil;
import com.garravik.module.util.ProcessUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Static utility methods for dealing with Swing.
 *
 */
public class UiUtils {
    private final static Logger logger = LoggerFactory.getLogger(UiUtils.class);

    /**
     * One shared listener instance, so the exact object added to a glass pane can be removed again
     * later.
     */
    private static MouseAdapter glassPaneListener = new BlockingMouseAdapter(); //Simply swallow all events


    /**
     * Adds 6 pixels of padding to the preferred width, then raises it to the given minimum:
     * preferred 80 with minimum 95 gives 95, preferred 100 gives 106.
     */
    public static void setButtonWidth(AbstractButton button, int width) {
		Dimension size = button.getPreferredSize();
		size.setSize(size.width + 6, size.height);
		size = new Dimension(Math.max(size.width, width), size.height);

		button.setPreferredSize(size);
    }

    public static void setStandardButtonWidth(AbstractButton button) {
		setButtonWidth(button, 95);
    }

    public static ImageIcon loadImageIcon(String filename) {
    	return loadImageFromFile(new File(getImagesDirectory(), filename));
    }

    public static ImageIcon loadImageFromFile(File imageFile) {
    	return new ImageIcon(FileUtil.pathOf(imageFile));
    }

    public static File getImagesDirectory()
    {
    	return new File(SimMerge.getInstallDirectory(), "images");
    }

    public static ImageProducer tintImage(ImageProducer imageProducer, Color tint) {
    	return new FilteredImageSource(imageProducer, new TintFilter(tint.getRGB()));
    }

    /**
     * Any failure, including a URL that is not a valid URI, falls through to a single error
     * dialog.
     */
    public static void openUrl(URL url) {
    	try {
    		if (browseUri(url.toURI())) {
    			return;
    		}
    	} catch (URISyntaxException e) {
    		logger.error("URL cannot be converted to a URI", e);
    		//let the final showError() message handle this
    	}

    	ErrorDialogs.showError(
    			LocalizedMessages.formatGlobal(MessageKey.msg_cannot_open_URL, url), 
    			LocalizedMessages.translateGlobal(MessageKey.title_cannot_open_URL));
    }

    public static void openUri(URI uri) {
    	if (!browseUri(uri)) {
	    	ErrorDialogs.showError(
	    			LocalizedMessages.formatGlobal(MessageKey.msg_cannot_open_URI, uri), 
	    			LocalizedMessages.translateGlobal(MessageKey.title_cannot_open_URI));
    	}
    }

    /**
     * Returns true when some opener accepted the URI; tries Desktop.browse first, then xdg-open on
     * Linux, and logs rather than throws on failure.
     */
    private static boolean browseUri(URI uri)
    {
    	if (Desktop.isDesktopSupported()) {
	    	try {
	    		Desktop desktop = Desktop.getDesktop();
	
	    		if (desktop.isSupported(Desktop.Action.BROWSE)) {
	    			desktop.browse(uri);
	    			return true;
				}
				
			} catch (Exception e) {
				logger.error("Unable to open resource using Desktop.browse()", e);
			}
    	}

         //on Linux, fall back to xdg-open

         if (Platform.isLinux()) {
            try {
		    	int result = ProcessUtil.run(new String[] {"xdg-open", uri.toString()});

		    	// A nonzero exit code from xdg-open counts as failure, so it is turned into an
		    	// exception and logged by the catch below.
		    	if (result != 0) {
		    		throw new IOException("Command 'xdg-open' failed (return code: " + result + ").  URI: " + uri);
		    	}

		    	return true;

            } catch (Exception e) {
        		logger.error("Unable to open resource using xdg-open", e);
            }
         }

        return false;
    }

    /**
     * Earlier link listeners are removed first so that calling this again neither stacks handlers
     * nor keeps an old target.
     */
    public static void setLinkBehavior(Component c, URI url) {
    	//strip out existing action listeners and change cursor
    	for (MouseListener listener : c.getMouseListeners()) {
    		if (listener instanceof LinkMouseListener) {
    			c.removeMouseListener(listener);
    		}
    	}

    	// Without browse support or with a null URI the component gets the default cursor and no
    	// link listener.
    	if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) && url != null) {
 	        c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
 	        c.addMouseListener(new LinkMouseListener(url));
    	} else {
    		c.setCursor(null);
    	}
    }

    /**
     * Centers the window onto its owner.
     *
     * @param window   the window to center
     */
	public static void centerOnOwner(Window window) {
    	// Without an owner the window is centered on the full screen size.
    	UiUtils.centerOnBounds(window,
    			window.getOwner() != null ? window.getOwner().getBounds()
    					                  : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
    }

	/**
     * Centers the window onto the given bounds.
     *
     * @param window   the window to center
     * @param bounds   the bounds to fit into
     */
	public static void centerOnBounds(Window window, Rectangle bounds) {
		// Centered position is clamped to the primary screen size, right and bottom first, then
		// left and top, so a window larger than the screen is pinned at 0,0. Example: 1920 wide
		// screen, 400 wide window centered at x=1700 gives x=min(1700,1520)=1520.
		Dimension screenBounds = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		
		//center on owner
		Rectangle rect	= new Rectangle(
				new Point(
						bounds.x + (bounds.width - size.width) / 2,
						bounds.y + (bounds.height - size.height) / 2),
				size);

		//make sure it fits on the screen
		rect.x = Math.min(rect.x, screenBounds.width - rect.width);
		rect.y = Math.min(rect.y, screenBounds.height - rect.height);

		//and isn't off the left/top of the screen
		rect.x = Math.max(rect.x, 0);
		rect.y = Math.max(rect.y, 0);

		window.setLocation(rect.getLocation());
	}

    /**
     * Disables or enables HTML rendering of the component's text.
     *
     * @param component  the UI component
     * @param enabled    whether HTML rendering is enabled
     */
    public static void setHtmlEnabled(JComponent component, boolean enabled) {
        // Swing's html.disable client property holds the inverse of the enabled flag.
        component.putClientProperty("html.disable", !enabled);

		//notify Java it's time to swap out the renderer if necessary

		if (component instanceof JToolTip) {
			// Only these component types get their renderer rebuilt for the current text; others
			// see the property only on their next text change.
			javax.swing.plaf.basic.BasicHTML.updateRenderer(component, ((JToolTip) component).getTipText());
		} else if (component instanceof JLabel) {
			javax.swing.plaf.basic.BasicHTML.updateRenderer(component,((JLabel) component).getText());
		} else if (component instanceof JMenuItem) {
			javax.swing.plaf.basic.BasicHTML.updateRenderer(component, ((JMenuItem) component).getText());
		} else if (component instanceof AbstractButton) {
			javax.swing.plaf.basic.BasicHTML.updateRenderer(component, ((AbstractButton) component).getText());
		}
    }

    /**
     * Blocks all UI input by putting up a 'waiting' cursor and swallowing all
     * mouse input.
     *
     * @param component   a component within the dialog to block
     * @param state       whether to block or not
     */
  	public static void setGlassPaneBlocking(Component component, boolean state) {
  		// A component not yet inside a root pane (a panel still being built) has nothing to block.
  		if (SwingUtilities.getRootPane(component) == null)
  			return;
  		Component pane = SwingUtilities.getRootPane(component).getGlassPane();

  		if (state) {
  			pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  			pane.addMouseListener(glassPaneListener);
  			pane.setVisible(true);
  		} else {
  			// Unblocking reverses the blocking steps in reverse order.
  			pane.setVisible(false);
  			pane.removeMouseListener(glassPaneListener);
            pane.setCursor(null);
  		}
  	}

  	public static JDialog createDialog(Window owner, String title, JOptionPane pane) {
  		JDialog dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);

  		dialog.getContentPane().setLayout(new BorderLayout());
  		dialog.getContentPane().add(pane, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // The listener closes the dialog when the option pane's value changes.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, event -> dialog.dispose());

  		dialog.pack();
        dialog.setResizable(false);
  		return dialog;
  	}

	/**
	 * Finds the containing window for this component.
	 */
  	public static Window getWindowAncestor(Component component) {
        Container parent = component.getParent();

        while (parent != null) {
            if (parent instanceof Window) {
            	return (Window) parent;
            }

            // A popup menu is followed through its invoker, so components inside popups resolve to
            // the invoking window instead of returning null.
            parent = parent instanceof JPopupMenu ? ((JPopupMenu) parent).getInvoker().getParent() : parent.getParent();
        }

        return null;
  	}

  	/**
  	 * Enables or disables all buttons within the group.
  	 */
  	public static void setGroupEnabled(ButtonGroup group, boolean enabled) {
  		Enumeration list = group.getElements();

  		while (list.hasMoreElements()) {
  			 ((AbstractButton) list.nextElement()).setEnabled(enabled);
  		}
  	}

  	public static JToolBar createToolBar() {
  		JToolBar toolBar = new JToolBar();

		toolBar.setFloatable(false);
  		return toolBar;
  	}

  	/**
  	 * Converts a {@link LegendColor} to a normal {@link Color}.
  	 */
  	public static Color toColor(LegendColor legendColor) {
  		return new Color(legendColor.redComponent, legendColor.greenComponent, legendColor.blueComponent);
  	}

  	public static JToggleButton createToggleButton(AbstractAction action)
  	{
  		return sizeToggleButton(new JToggleButton(action), 6);
  	}

    public static JToggleButton createLabeledToggleButton(String name)
    {
    	return sizeToggleButton(new JToggleButton(name), 4);
    }

    /**
     * Preferred, minimum and maximum are all set to the same size so layouts cannot stretch or
     * shrink the button.
     */
    static JToggleButton sizeToggleButton(JToggleButton button, int extraWidth)
    {
    	button.setMargin(new Insets(1, 1, 1, 1));

    	//fix the size to the preferred width plus the extra width
    	Dimension size = button.getPreferredSize();
    	size.setSize(size.width + extraWidth, size.height);
    	button.setPreferredSize(size);
    	button.setMinimumSize(size);
    	button.setMaximumSize(size);

    	return button;
    }

    /**
     * Tricks a swing component into wrapping within this width.
     */
    public static void limitWidth(Window window, int absoluteMaxWidth) {
		// Narrowing the width before pack lets wrapping text compute its height for that width;
		// the final setSize keeps the width and takes the new preferred height.
		Dimension currentSize = window.getSize();
		int width = Math.min(currentSize.width, absoluteMaxWidth);

		window.setSize(width, currentSize.height);
		window.validate();
		window.pack();

		// now our current height should be correct

		int height = window.getPreferredSize().height;

		window.setSize(new Dimension(width, height));
    }
}
