/*
 * Wires keyboard navigation for the work area and tracks the space key as a three-state modifier.
 * Arrow keys pan the scroll pane, Ctrl combinations zoom or reset directly, and plain G, F, 0, =
 * and - act only while space is held. spaceKeyState is shared with the action objects: a press
 * sets PRESSED, a gated command moves it to USED through consumeSpacePress, and a release fits the
 * view only if the state is still PRESSED, then resets it to IDLE. Nothing is bound until
 * installBindings runs.
 */
package jaltalio;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/** Installs and handles keyboard shortcuts for the work area: arrow-key pan,
 * space-hold zoom and fit commands. */
final class ViewKeyBindings {

    private final JComponent component;
    private final JScrollPane scrollPane;
    final ViewNavigator viewController;
    /**
     * Holds IDLE, PRESSED or USED. The space press and release actions write it, and the
     * space-gated actions read it.
     */
    ButtonState spaceKeyState;


    ViewKeyBindings (JComponent component, JScrollPane scrollPane, ViewNavigator viewController) {
        this.spaceKeyState = ButtonState.IDLE;
        this.component = component;
        this.scrollPane = scrollPane;
        this.viewController = viewController;
    }

    /** Installs the pan, zoom and fit bindings. */
    final void installBindings () {
        installPanBindings ();
        installZoomBindings ();
    }

    private void installPanBindings () {
        // Pan keys fire whenever focus is anywhere inside the scroll pane, not only on the pane
        // itself.
        InputMap inputMap = scrollPane.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = scrollPane.getActionMap ();

        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, 0), "panLeft");
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, 0), "panRight");
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_UP, 0), "panUp");
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, 0), "panDown");

        actionMap.put("panLeft", new PanLeftAction(this));
        actionMap.put("panRight", new PanRightAction(this));
        actionMap.put("panUp", new PanUpAction(this));
        actionMap.put("panDown", new PanDownAction(this));
    }

    private void installZoomBindings () {
        // Zoom keys use the focused-window scope, so space and the zoom keys work wherever focus
        // sits in the window.
        InputMap inputMap = component.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = component.getActionMap ();

        // Ctrl marks the direct zoom and reset bindings, which do not depend on space.
        int myMetaMask = InputEvent.CTRL_DOWN_MASK;

        // Space press and release drive the space-hold state.
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_SPACE, 0, false), "spacePressed");
        // The true flag binds the key release, which SpaceReleasedAction needs in order to tell a
        // bare tap from a hold that was used.
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_SPACE, 0, true), "spaceReleased");

        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_G, 0), "fitToView");
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_F, 0), "fitToSelection");

        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_0, 0), "fit100Space");
        inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_0, myMetaMask), "fit100");

        // Plain = is space-gated. Ctrl+= and Ctrl with the keypad plus both map to the ungated
        // zoomIn.
        KeyStroke plusKey = KeyStroke.getKeyStroke (KeyEvent.VK_EQUALS, 0);
        inputMap.put (plusKey, "zoomInSpace");

        plusKey = KeyStroke.getKeyStroke (KeyEvent.VK_EQUALS, myMetaMask);
        inputMap.put (plusKey, "zoomIn");

        plusKey = KeyStroke.getKeyStroke(KeyEvent.VK_ADD, myMetaMask);
        inputMap.put (plusKey, "zoomIn");

        // Plain - is space-gated. Ctrl+- and Ctrl with the keypad minus both map to the ungated
        // zoomOut.
        KeyStroke minusKey = KeyStroke.getKeyStroke (KeyEvent.VK_MINUS, 0);
        inputMap.put (minusKey, "zoomOutSpace");

        minusKey = KeyStroke.getKeyStroke (KeyEvent.VK_MINUS, myMetaMask);
        inputMap.put (minusKey, "zoomOut");

        minusKey = KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, myMetaMask);
        inputMap.put (minusKey, "zoomOut");

        // Bind actions.
        actionMap.put ("spacePressed", new SpacePressedAction(this));
        actionMap.put ("spaceReleased", new SpaceReleasedAction(this));
        actionMap.put ("fitToView", new FitToViewAction(this));
        actionMap.put ("fitToSelection", new FitToSelectionAction(this));
        actionMap.put ("fit100Space", new Fit100SpaceAction(this));
        actionMap.put ("fit100", new Fit100Action(this));
        actionMap.put ("zoomInSpace", new ZoomInSpaceAction(this));
        actionMap.put ("zoomIn", new ZoomInAction(this));
        actionMap.put ("zoomOutSpace", new ZoomOutSpaceAction(this));
        actionMap.put ("zoomOut", new ZoomOutAction(this));
    }

    /** Scrolls the view one step in the direction given by the signs of dx and dy; a step is a
     * tenth of the visible width or height. */
    final void pan (int dx, int dy) {
        Rectangle visible = scrollPane.getViewport ().getViewRect ();
        // Example: view x 200, width 805 and dx -1 give 200 + (-805)/10 = 120, because integer
        // division truncates toward zero. dx and dy are multipliers, so a value of 2 moves two
        // tenths.
        viewController.scrollTo (visible.x + dx * visible.width / 10, visible.y + dy * visible.height / 10);
    }

    /** Returns true if the space key is held down. */
    final boolean isSpaceHeld () {
        // USED still counts as held, so several gated commands can run during one hold.
        return spaceKeyState == ButtonState.PRESSED || spaceKeyState == ButtonState.USED;
    }

    /** Marks a pressed space key as used, so its release does not fit the
     * view. */
    final void consumeSpacePress () {
        // Only PRESSED becomes USED; an IDLE state is left unchanged.
        if (spaceKeyState == ButtonState.PRESSED) {
            spaceKeyState = ButtonState.USED;
        }
    }
}
