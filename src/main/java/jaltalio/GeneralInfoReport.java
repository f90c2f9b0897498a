/*
 * Writes the general information block of the report: an optional base model, then the left and
 * right models, then the enabled filters when the options ask for them. Each model block holds the
 * same fields in the same order: an optional label, absolute file path, version, subsystem path,
 * and whether library links are broken. Every openStruct is matched by a closeStruct, so the
 * nesting in the output follows the call order exactly.
 */
package jaltalio;

import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Class to generate the GeneralInformation section of the report.
 *
 */
public class GeneralInfoReport
	extends ReportBase {

	/**
	 * Creates a new GeneralInfoReport instance.
	 *
	 * @param context Report generation context.
	 * @param options Report format options.
	 * @param listener Listener to check for operation cancellation.
	 */
	public GeneralInfoReport(ReportEnvironment context, Options options, ProgressMonitor listener) {
		super(context, options, listener);
	}

	public void writeGeneralInformation(MFileWriter out) {
		out.openStruct("generalInformation");
		
		// The base model block is written only when a base model is present, as in a three-way
		// comparison; without one the output begins straight with leftModel.
		if (context.getBaseModel().isPresent()) {
			out.openStruct("baseModel");
			
			String baseLabel = context.getBaseLabel();
			// An empty or null label leaves out the ModelLabel entry entirely rather than writing
			// an empty value.
			if (baseLabel != null && baseLabel.length() > 0) {
				out.openStruct("ModelLabel");
				out.writeValue(baseLabel);
				out.closeStruct();
			}
			
			// file
			out.openStruct("Path");
			out.writeValue(context.getBaseFile().getAbsolutePath());
			out.closeStruct();

			// version
			out.openStruct("SimulinkVersion");
			out.writeValue(context.getBaseSimulinkVersion().toString());
			out.closeStruct();

			// subsystem
			if (!ModelUtils.isRootSystem(context.getBaseSubsystem())) {
				out.openStruct("SubsystemPath");
				out.writeValue(ModelUtils.getPathString(context.getBaseSubsystem()));
				out.closeStruct();
			}

			// libraries
			out.openStruct("LibraryLinksBroken");
			out.writeValue(yesNo(context.isBaseLibraryLinksBroken()));
			out.closeStruct();
			
			out.closeStruct();
		}

		// The left and right blocks are always written and repeat the base block's field layout.
		out.openStruct("leftModel");

		String leftLabel = context.getLeftLabel();
		if (leftLabel != null && leftLabel.length() > 0) {
			out.openStruct("ModelLabel");
			out.writeValue(leftLabel);
			out.closeStruct();
		}
		// file
		out.openStruct("Path");
		out.writeValue(context.getLeftFile().getAbsolutePath());
		out.closeStruct();
		// version
		out.openStruct("SimulinkVersion");
		out.writeValue(context.getLeftSimulinkVersion().toString());
		out.closeStruct();
		// subsystem
		if (!ModelUtils.isRootSystem(context.getLeftSubsystem())) {
			out.openStruct("SubsystemPath");
			out.writeValue(ModelUtils.getPathString(context.getLeftSubsystem()));
			out.closeStruct();
		}
		// libraries
		out.openStruct("LibraryLinksBroken");
		out.writeValue(yesNo(context.isLeftLibraryLinksBroken()));
		out.closeStruct();
		
		out.closeStruct();

		out.openStruct("rightModel");

		String rightLabel = context.getRightLabel();
		if (rightLabel != null && rightLabel.length() > 0) {
			out.openStruct("ModelLabel");
			out.writeValue(rightLabel);
			out.closeStruct();
		}
		// file
		out.openStruct("Path");
		out.writeValue(context.getRightFile().getAbsolutePath());
		out.closeStruct();
		// version
		out.openStruct("SimulinkVersion");
		out.writeValue(context.getRightSimulinkVersion().toString());
		out.closeStruct();
		// subsystem
		if (!ModelUtils.isRootSystem(context.getRightSubsystem())) {
			out.openStruct("SubsystemPath");
			out.writeValue(ModelUtils.getPathString(context.getRightSubsystem()));
			out.closeStruct();
		}
		// libraries
		out.openStruct("LibraryLinksBroken");
		out.writeValue(yesNo(context.isRightLibraryLinksBroken()));
		out.closeStruct();
		
		out.closeStruct();

		if (options.isIncludeFilters()) {
			// Only filters the store reports as enabled are listed; with none enabled, an empty
			// indexed filters struct is still written.
			List<Filter> filters = FilterStore.getInstance().getEnabledFilters();
			out.openStruct("filters");
			// Each filter becomes one indexed entry: its Name, Type and Mode are written, then
			// incrementIndex moves to the next slot.
			out.startIndex2();

			for (Filter f : filters) {
				Filter2 f2 = Filter2.of(f);

				String name = FilterLabels.INSTANCE.localizedName(f2);

				// Any filter kind other than Attribute is reported as an element filter.
				String type = (f2.getKind() == FilterKind.Attribute)
						? getMessages().getMessage(MessageKey.filter_type_attribute)
						: getMessages().getMessage(MessageKey.filter_type_element);

				// Any mode other than Include is reported as exclude.
				String mode = (f2.getMode() == FilterMode.Include)
						? getMessages().getMessage(MessageKey.filter_mode_include)
						: getMessages().getMessage(MessageKey.filter_mode_exclude);

				out.openStruct("Name");
				out.writeValue(name);
				out.closeStruct();

				out.openStruct("Type");
				out.writeValue(type);
				out.closeStruct();
				
				out.openStruct("Mode");
				out.writeValue(mode);
				out.closeStruct();
				
				out.incrementIndex();
			}

			out.endIndex2();
			out.closeStruct();
		}
		
		// Closes generalInformation, opened at the start of the method.
		out.closeStruct();
	}

}
