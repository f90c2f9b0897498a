package jaltalio;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * A small picture of the last snapshot taken; dragging it drops the snapshot's image file on
 * another program.
 */
public class SnapshotThumbnail extends JLabel {
	private final int maxWidth;
	private final int maxHeight;
	private File file;

	/**
	 * @param dialog the snapshot dialog the thumbnail belongs to
	 */
	public SnapshotThumbnail(SnapshotDialog dialog, int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		setPreferredSize(new Dimension(maxWidth, maxHeight));
		setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				// Copy only, so a drop target is never asked to delete the snapshot file, as it
				// would be for a move.
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				// Returning null before the first snapshot means a drag starts no transfer.
				return file == null ? null : new ImageTransferable(DataFlavor.javaFileListFlavor, List.of(file));
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				getTransferHandler().exportAsDrag(SnapshotThumbnail.this, e, TransferHandler.COPY);
			}
		});
	}

	/** Shows the snapshot scaled into the thumbnail's size; the file is what a drag carries. */
	public void setImageWithFile(BufferedImage image, File file) {
		this.file = file;
		// The smaller factor fits both limits and keeps the aspect ratio: 800x400 into 200x150
		// gives min(0.25, 0.375) = 0.25, so 200x100. Small images are scaled up too.
		double scale = Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight());
		// Each side is at least 1 pixel, since getScaledInstance rejects a side of 0.
		setIcon(new ImageIcon(image.getScaledInstance(Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)), Image.SCALE_SMOOTH)));
	}
}
