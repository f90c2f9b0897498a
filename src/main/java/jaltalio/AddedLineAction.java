/*
 * Describes a line that exists only in the target. The action keeps the line element and builds
 * its display name from the two endpoint labels, the port names, and the path of the system that
 * holds the line. The port and block names are read from the line through MergeUtils.
 */
package jaltalio;

import java.io.File;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Merge action for a line added in the target
 */
public class AddedLineAction extends AbstractAddedOrDeletedAction {

	private final ContainerElement line;

	public AddedLineAction(DiffItem item, File sourceFile, File targetFile,
			ContainerElement line) {
		super(item, sourceFile, targetFile, ActionType.ADDED_IN_TARGET);
		this.line = line;
		// The message is built after the line field is set, because buildMessage reads it through
		// getLine.
		this.name = buildMessage();
	}

	public String buildMessage() {
		// find system
		SystemElement parent = (SystemElement) getLine()
				.getParent();
		// The cast above requires the line's parent to be a SystemElement; the resolved system
		// path is used both in the message and in the scope description.
		BlockPath blockPath = ModelUtils.resolveSystemPath(getBlockPath(),
				parent);
		return stripLineBreaks(LocalizedMessages.formatGlobal(
				MessageKey.merge_action_target_line_added, getLine()
						.getSourceEndpoint().getLabel(), getSrcPortName(),
				getLine().getDestinationEndpoint().getLabel(), getDstPortName(),
				blockPath, describeScope(blockPath)));
	}

	private DiffRoot getBlockPath() {
		return wrapElement(line);
	}

	public String getDstPortName() {
		return MergeUtils.getDestinationPortName(getLine());
	}

	public String getSrcPortName() {
		return MergeUtils.getSourcePortName(getLine());
	}

	public ContainerElement getLine() {
		return line;
	}

	/**
	 * The name of the destination block.
	 */
	public String getDstBlockName() {
		return MergeUtils.getDestinationName(line);
	}

	/**
	 * The name of the source block.
	 */
	public String getSrcBlockName() {
		return MergeUtils.getSourceName(line);
	}
}
