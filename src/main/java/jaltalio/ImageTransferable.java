package jaltalio;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An image for the clipboard or a drag; or other data of one flavor, such as a file list.
 */
public class ImageTransferable implements Transferable {
	private final DataFlavor flavor;
	private final Object data;

	public ImageTransferable(Image image) {
		this(DataFlavor.imageFlavor, image);
	}

	/**
	 * Package-private: code in this package can offer data of any single flavor.
	 */
	ImageTransferable(DataFlavor flavor, Object data) {
		this.flavor = flavor;
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new array on each call, so callers cannot change the flavor kept here.
		return new DataFlavor[] { flavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return this.flavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavor is refused, as Transferable requires.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return data;
	}
}
