/*
 * Writes the generalInformation element of the XML report. It holds an optional base model block,
 * the left and right model blocks, an output model block when the output file is not the left
 * file, and the enabled filters when the options ask for them. Each model block is built from the
 * ReportEnvironment accessors for its side with the same child order, so the blocks share one
 * shape. All elements are opened and closed in strict nesting on the single writer passed in.
 */
package jaltalio;

import java.util.List;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class GeneralInfoSection2 extends DiffReportSection {
	public GeneralInfoSection2(ReportEnvironment context, Options options,
			ProgressMonitor options3) {
		super(context, options, options3);
	}

	/**
	 * Formats the general information section, with base model, left right
	 * input information and filters.
	 * 
	 * We optionally start with the base model, then write out the left model and the
	 * right model information.
	 * 
	 * We then write any output model information. We only write it if it's different
	 * from the left model.
	 * 
	 * Then we write the filters, if requested.
	 */
	public void writeGeneralInfo(XmlWriter writer) {
		writer.openElement("generalInformation");
		
		// The base block is written only when the environment holds a base model, and its children
		// match those of the left and right blocks.
		if(context.getBaseModel().isPresent()) {
			writer.openElement("baseModel");
			String baseModelLabel = this.context.getBaseLabel();
			// A null or empty label produces no ModelLabel element rather than an empty one.
			if(baseModelLabel!=null && baseModelLabel.length()>0) {
				writer.openElement("ModelLabel");
				writer.writeText(baseModelLabel);
				writer.closeElement();
			}
			writer.openElement("Path");
			writer.writeText(context.getBaseFile().getAbsolutePath());
			writer.closeElement();
			
			writer.openElement("SimulinkVersion");
			writer.writeText(context.getBaseVersion().toString());
			writer.closeElement();
			
			// SubsystemPath is written only when the compared subsystem is not the root system.
			if (!ModelUtils.isRootSystem(context.getBaseSubsystem())) {
				writer.openElement("SubsystemPath");
				writer.writeText(ModelUtils.getPathString(context.getBaseSubsystem()));
				writer.closeElement();
			}
			
			writer.openElement("LibraryLinksBroken");
			// yesNo turns the broken-links flag into the text stored in LibraryLinksBroken.
			writer.writeText(yesNo(context.hasBaseBrokenLinks()));
			writer.closeElement();
			
			writer.closeElement();
		}
		
		
		writer.openElement("leftModel");
		String modelLabel = this.context.getLeftLabel();
		if(modelLabel!=null && modelLabel.length()>0) {
			writer.openElement("ModelLabel");
			writer.writeText(modelLabel);
			writer.closeElement();
		}
		writer.openElement("Path");
		writer.writeText(context.getLeftFile().getAbsolutePath());
		writer.closeElement();
		
		writer.openElement("SimulinkVersion");
		writer.writeText(context.getLeftVersion().toString());
		writer.closeElement();
		
		if (!ModelUtils.isRootSystem(context.getLeftSubsystem())) {
			writer.openElement("SubsystemPath");
			writer.writeText(ModelUtils.getPathString(context.getLeftSubsystem()));
			writer.closeElement();
		}
		
		writer.openElement("LibraryLinksBroken");
		writer.writeText(yesNo(context.hasLeftBrokenLinks()));
		writer.closeElement();

		
		writer.closeElement();
		
		
		writer.openElement("rightModel");
		// The same local is reused for the right and output labels, and each is re-read before its
		// own null and empty check.
		modelLabel = this.context.getRightLabel();
		if(modelLabel!=null && modelLabel.length()>0) {
			writer.openElement("ModelLabel");
			writer.writeText(modelLabel);
			writer.closeElement();
		}
		writer.openElement("Path");
		writer.writeText(context.getRightFile().getAbsolutePath());
		writer.closeElement();
		
		writer.openElement("SimulinkVersion");
		writer.writeText(context.getRightVersion().toString());
		writer.closeElement();
		
		if (!ModelUtils.isRootSystem(context.getRightSubsystem())) {
			writer.openElement("SubsystemPath");
			writer.writeText(ModelUtils.getPathString(context.getRightSubsystem()));
			writer.closeElement();
		}
		
		writer.openElement("LibraryLinksBroken");
		writer.writeText(yesNo(context.hasRightBrokenLinks()));
		writer.closeElement();

		writer.closeElement();

		// Output model details are skipped when the output file equals the left file, for example
		// when both File objects hold the same path.
		if(!context.getLeftFile().equals(context.getOutputFile())) {
			writer.openElement("outputModel");
			modelLabel = this.context.getOutputLabel();
			if(modelLabel!=null && modelLabel.length()>0) {
				writer.openElement("ModelLabel");
				writer.writeText(modelLabel);
				writer.closeElement();
			}
			writer.openElement("Path");
			writer.writeText(context.getOutputFile().getAbsolutePath());
			writer.closeElement();
			
			writer.closeElement();
		}
		
		// Filters come from the global FilterStore, not from the options; the options only decide
		// whether they are listed.
		if (this.options.isWriteFilters()) {
			writer.openElement("filters");
			for (Filter filter : (List<Filter>) FilterStore.getInstance()
					.getEnabledFilters()) {
				Filter2 f = Filter2.of(filter);
				String name = FilterLabels.INSTANCE.localizedName(f);
				// Type and mode are written as translated messages: any filter that is not an
				// Attribute filter is labeled as an element filter, and any mode that is not
				// Include is labeled as exclude.
				String type = (FilterKind.Attribute == f.getKind()) 
						? getMessages().translate(MessageKey.filter_type_attribute) : getMessages().translate(MessageKey.filter_type_element);
				String mode = (FilterMode.Include == f.getMode()) 
						? getMessages().translate(MessageKey.filter_mode_include) : getMessages().translate(MessageKey.filter_mode_exclude);
				writer.openElement("Filter");
				writer.writeAttribute("name", name);
				writer.writeAttribute("type", type);
				writer.writeAttribute("mode", mode);
				writer.closeElement();
			}
			writer.closeElement();
		}

		// Closes generalInformation, opened at the start of the method.
		writer.closeElement();
	}
}
