package jaltalio;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.TransferHandler;

/**
 * Lets several transfer handlers share the components it is registered on: an import (drop or
 * paste) goes to the first handler, in registration order, that can take it. Copying out of a
 * registered component still goes to the component's own handler.
 */
class TransferSupportRegistrar extends TransferHandler {
	private static final long serialVersionUID = 1L;

	private final List<TransferHandler> handlers = new ArrayList<>();
	private TransferHandler original;

	/**
	 * Takes over the transfers of the component.
	 */
	void register(JComponent component) {
		// Each call replaces the kept handler, so exports use the handler of the component
		// registered last.
		original = component.getTransferHandler();
		component.setTransferHandler(this);
	}

	/**
	 * Adds a handler for imports.
	 */
	void register(TransferHandler handler) {
		handlers.add(handler);
	}

	/**
	 * Takes over the drops onto the frame.
	 */
	void install(JFrame frame) {
		frame.setTransferHandler(this);
	}

	void addDropHandler(TransferHandler handler) {
		register(handler);
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// True when any handler accepts; with no handlers, nothing is accepted.
		for (TransferHandler handler : handlers) {
			if (handler.canImport(support)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean importData(TransferSupport support) {
		for (TransferHandler handler : handlers) {
			// The first handler that accepts takes the import even if its importData then fails;
			// later handlers are not tried.
			if (handler.canImport(support)) {
				return handler.importData(support);
			}
		}
		return false;
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Without an original handler, the component offers nothing to drag or copy.
		return original == null ? NONE : original.getSourceActions(c);
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
		// Without an original handler, copying does nothing.
		if (original != null) {
			original.exportToClipboard(comp, clip, action);
		}
	}
}
