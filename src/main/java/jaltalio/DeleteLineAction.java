/*
 * Removes a connecting line from the target model by running the MATLAB script sm_delete_line.
 * execute checks that the line and both end blocks exist, then resolves the source and destination
 * port names: an index-valued port is mapped through a Stateflow data/event object or an
 * Outport/Inport block, otherwise the raw attribute text is used. It builds a readable detail
 * string, clears the target elements and calls the script. On a first-time run with auto-merge on,
 * it first captures the line's points in an AddLineEdit, which is registered with the session id
 * table only after the script succeeds. sourcePortName and destPortName are filled in by execute
 * and read afterwards through their getters.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteLineAction extends BaseMergeAction {
	
	public static final Logger LOG = LoggerFactory.getLogger(DeleteLineAction.class);
	
	/**
	 * The line element to remove; execute reads its end blocks, port attributes and parent system
	 * from it.
	 */
	private final ContainerElement line;
	
	/**
	 * Port name resolved during execute; stays null until then or when resolution fails.
	 */
	private String sourcePortName;
	
	/**
	 * Destination counterpart of sourcePortName, filled in by execute and null until then.
	 */
	private String destPortName;
	
	
	/**
	 * The display name is built once, here, from the line's parent system and end blocks.
	 */
	public DeleteLineAction(DiffItem model, File source_file, File target_file, ContainerElement line) {
		super(model, source_file, target_file, ActionType.DELETE_FROM_TARGET);
		this.line = line;
		this.name = getDescription();
	}
	
	@Override
	public void execute(HashMap idTable, MatlabConnection2 matlab, ExecutionMode mode) {
		String[] args;
		AddLineEdit editRecord = null;

		prepareExecution();
		
		// A missing line, or a line lacking either end block, cannot be addressed by the delete
		// script, so the action stops with an error status and no MATLAB call.
		if (this.line == null) {									
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.setException(new DeleteActionException(ElementType2.LINE, "Missing line in target model."));			
			return;
		}
		
		Block source_block = this.line.getSourceBlock();
		
		Block destination_block = this.line.getDestinationBlock();
		
		if (source_block == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.setException(new DeleteActionException(ElementType2.LINE, "Cannot delete disconnected line. No Source block."));			
			return;
		}
		
		if (destination_block == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.setException(new DeleteActionException(ElementType2.LINE, "Cannot delete disconnected line. No Destination block."));			
			return;
		}

		// The parent system's formatted path becomes the first script argument and part of the log
		// detail.
		SystemElement parent = (SystemElement)line.getParent();
				
		String parent_path = ModelUtils.formatSystemPath(getLineElement(), parent);
		
		// Block names are quoted so they can be used as path arguments to the script.
		String source_block_path = ModelUtils.quotePathString(source_block.getName());
		
		String destination_block_path = ModelUtils.quotePathString(destination_block.getName());

		// The port resolvers record their own error in result before returning null, so a null
		// here only has to stop the action.
		this.sourcePortName = getSourcePort(matlab);
		
		if (sourcePortName == null) {
			return;
		}
		
		// Same contract as the source port: a null means the error is already recorded.
		this.destPortName = getDestinationPort(matlab);
		
		if (destPortName == null) {
			return;
		}
				
		// The detail reads as <source>/<port> --> <destination>/<port> in '<parent>' system. It is
		// logged, and it becomes the message of a failure caught below.
		StringBuilder b = new StringBuilder();
		
		b.append(source_block_path);
		b.append("/");
		b.append(this.sourcePortName);
		b.append(" --> ");
		b.append(destination_block_path);
		b.append("/");
		b.append(this.destPortName);
						
		b.append(" in '");
		b.append(parent_path).append("' system.");
		
		String line_detail = b.toString();
		
		LOG.info("Target line detail: \n" + line_detail);
		
		try {

			// Called inside the try, so a failure here becomes an error status in the same way as
			// a script failure.
			clearTargetElements(matlab);

			// An undo record is captured only on a first-time run with auto-merge on; undo and
			// redo runs create none.
			if (isAutoMergeEnabled()) {

				if (mode == ExecutionMode.FIRST_TIME_EXECUTION) {

					String block_path = ModelUtils.formatBlockPath(
							getLineElement(), source_block);

					String start_port = quoteName(this.sourcePortName);

					// The line's points have to be read before sm_delete_line removes the line,
					// which is why this step comes before the script call.
					String sim_line_points = getSimpleLinePoints(block_path,
							start_port, matlab);

					editRecord = new AddLineEdit(this, idTable, matlab,
							sim_line_points);

				}

			}

			// Argument order is parent path, source block, quoted source port, destination block,
			// quoted destination port.
			args = new String[] { parent_path, source_block_path,
					quoteName(this.sourcePortName), destination_block_path,
					quoteName(this.destPortName) };
						
			matlab.callScript(FieldNames.errorFieldNames,"sm_delete_line", args);
			
			// An exception raised while checking the script's outcome falls into the catch below
			// and becomes an error status.
			FileOpener.checkRunResult(matlab, "sm_delete_line");
									
			result.setStatus(ExecutionStatus.EXECUTED_OK);

			// The edit is added to the session's id table, not the idTable parameter, and only
			// after the deletion succeeded, so a failed run leaves no edit behind.
			if (editRecord != null) {
				MergeSession.getInstance().getIdTable().addEdit(editRecord);
			}
			
		} catch (Exception ex) {
			
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			// Wrapping the cause with line_detail lets the error name the exact ports and system
			// involved.
			result.setException(new DeleteActionException(ElementType2.LINE, line_detail, ex));
				
		}
		
	}
	
	/**
	 * Wraps the line through the base class; the result is used for path formatting and for
	 * reading port attributes.
	 */
	public DiffRoot getLineElement() {
		return wrapElement(line);
	}
	
	/**
	 * Returns the name of the port used to start the selected line in the target model
	 * 
	 * @return the name of the port used to start the selected line in the target model
	 */
	private String getSourcePort(MatlabConnection2 matlab) {

		Attribute source_attr = this.line.getSourceAttribute();

		if (source_attr == null) {
			result
					.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result
					.setException(new DeleteActionException(
							ElementType2.LINE,
							"Missing source port for line."));
			return null;
		}

		// An IndexValue holds a port index rather than a name. The code first looks for a
		// Stateflow output data/event object in the source block's chart, then for a matching
		// Outport block in the block's parent system, and reads the port number from the target
		// model.
		if (source_attr.getValue() instanceof IndexValue) {

			// check if the line is within a Stateflow chart.
			ChartState chart = this.line.getSourceBlock().getChart();

			if (chart != null) {

				// look up the Data/Event object which corresponds to the
				// output port.
				Component2 sfobj = StateflowMergeScripts
						.findOutputPort(chart, source_attr
								.getValue().getValueText());

				if (sfobj != null) {

					// The data object's port number is read through MATLAB from the file named by
					// getSourceFileName.
					String output_number = readDataAttribute(matlab, getSourceFileName(), sfobj);

					// A null number is still returned after the error is recorded, which makes
					// execute stop.
					if (output_number == null) {
						result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						result.setException(new DeleteActionException(ElementType2.LINE,
								"Could not get port number of Output Data/Event object in target model."));
					}

					return output_number;

				}

			}

			// look up the Outport block associated with the line's source attribute.

			if (source_attr.getValue() instanceof IndexValue) {

				SystemElement parent = this.line.getSourceBlock().getParentSystem();

				if (parent != null) {

					// The Outport is matched by the attribute's text within the source block's
					// parent system.
					Block outport = ModelUtils.findOutportByPort(parent,
							source_attr.getValue().getValueText());

					if (outport != null) {

						String port_number = readPortAttribute(matlab, 
								getLineElement(), outport);

						if (port_number == null) {
							result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							result.setException(new DeleteActionException(ElementType2.LINE,
									"Could not get port number of Outport block in target model."));
						}

						return port_number;

					}

				}

			}

		}

		// Fallback for a named port, or for an index with no matching chart object or Outport: the
		// raw attribute text is used as the port name.
		return source_attr.getValue().getValueText();

	}
	
	/**
	 * Returns the name of the port used to end the selected line in the target model
	 * 
	 * @return the name of the port used to end the selected line in the target model
	 */
	private String getDestinationPort(MatlabConnection2 matlab) {

		Attribute destination_attr = this.line.getDestinationAttribute();

		if (destination_attr == null) {
			result
					.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result
					.setException(new DeleteActionException(
							ElementType2.LINE,
							"Missing destination port for line."));
			return null;
		}

		// Mirrors getSourcePort: an index is mapped through a Stateflow input object in the
		// destination block's chart, or else through an Inport block in its parent system.
		if (destination_attr.getValue() instanceof IndexValue) {

			// check if the line is within a Stateflow chart.
			ChartState chart = this.line.getDestinationBlock().getChart();

			if (chart != null) {

				// look up the Data/Event object which corresponds to the
				// Input port.
				Component2 sfobj = StateflowMergeScripts
						.findInputPort(chart, destination_attr
								.getValue().getValueText());

				if (sfobj != null) {

					String input_number = readDataAttribute(matlab, getSourceFileName(), sfobj);

					if (input_number == null) {
						result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						result.setException(new DeleteActionException(ElementType2.LINE,
								"Could not get port number of Stateflow Input object in target model."));
					}

					return input_number;

				}

			}

			// look up the Inport block associated with the line's destination attribute.
			SystemElement parent = this.line.getDestinationBlock().getParentSystem();

			if (parent != null) {

				// Unlike the source side, the Inport is looked up with findPortByName, using the
				// attribute's text.
				Block inport = ModelUtils.findPortByName(parent,
						destination_attr.getValue().getValueText());

				if (inport != null) {

					String port_number = readPortAttribute(matlab,
							getLineElement(), inport);

					if (port_number == null) {
						result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
						result.setException(new DeleteActionException(ElementType2.LINE,
								"Could not get port number of Inport block in target model."));
					}

					return port_number;

				}

			}

		} else {

			// Instead of an Inport block number, this might be an event port.

			String dest_port_name = destination_attr.getValue()
					.getValueText();

			// A non-index destination that MergeUtils treats as an event id is addressed by the
			// literal port name "event".
			if (MergeUtils.isEventId(dest_port_name)) {
				return "event";
			}

		}

		// Fallback: an index with no matching chart object or Inport, or a plain named port, is
		// used as the attribute text.
		return destination_attr.getValue().getValueText();

	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + this.line.getLabel();
	}
	
	public String getSourceLabel() {
		return MergeUtils.getDestinationName(this.line);
	}
	
	public String getDestinationLabel() {
		return MergeUtils.getDestinationPortName(this.line);
	}

	public String getSourceSignature() {
		return MergeUtils.getSourceName(this.line);
	}

	public String getDestinationSignature() {
		return MergeUtils.getSourcePortName(this.line);
	}
	
	public ContainerElement getLine() {
		return line;
	}
	
	/**
	 * Fills the localized message with the source block's display name, the source port name
	 * (getDestinationSignature), the destination block's display name, the destination port name
	 * (getDestinationLabel), the resolved system path and its scope. Line breaks are stripped so
	 * the name fits on one line.
	 */
	public String getDescription() {
		
		SystemElement system = (SystemElement) line.getParent();
		
		BlockPath path = ModelUtils.resolveSystemPathIX(getLineElement(), system);
		
		return stripLineBreaks(LocalizedMessages.formatGlobal(
				MessageKey.merge_action_delete_line, 
				line.getSourceBlock().getDisplayName(), 
				getDestinationSignature(), 
				line.getDestinationBlock().getDisplayName(), 
				getDestinationLabel(), path, describeScope(path)));
		
	}

	/**
	 * Null until execute has resolved the port through MATLAB; getSourcePort instead reads the
	 * name from the model without MATLAB.
	 */
	public String getSourcePortName() {
		return sourcePortName;
	}

	/** The line's source port in the model, known before the action runs. */
	public String getSourcePort() {
		return MergeUtils.getSourcePortName(this.line);
	}

	public String getDestinationPort() {
		return MergeUtils.getDestinationPortName(this.line);
	}

	/**
	 * Null until execute has resolved the destination port, or when resolution failed.
	 */
	public String getDestPortName() {
		return destPortName;
	}
	

}
