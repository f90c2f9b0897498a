/*
 * Builds the report legend as nested HTML tables: element-type icons, status icons, highlight
 * color icons, and an interpretation note with a language-specific image. The outer table has
 * three rows: the first and last span two columns, and the middle row places the status and color
 * tables side by side. Every icon path goes through environment.encodeResource, and addLegendRow
 * pairs each icon cell with a label cell.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LegendSection extends ReportSection {
	
	public LegendSection(ReportEnvironment env, Options options) {
		super(env, options);
	}

	@Override
	public HtmlBlock buildContent() {
		HtmlBlock div = new HtmlBlock();
		div.setCssClass("legend");

		div.add(new Heading(2, new TextNode(messages().getString(
										MessageKey.report_section_legend))));
		
		// These two maps are reused for every header cell that spans a whole table: six columns
		// for the element-type table, and two for the status, color and outer tables.
		Map colspanTwo = new HashMap();
		colspanTwo.put("colspan", "2");
		
		Map colspanSix = new HashMap();
		colspanSix.put("colspan", "6");

		Table elemTypeTbl = new Table();
		elemTypeTbl.setBorder(0);
		elemTypeTbl.setCssClass("legend-elem-type-table");
		// Each addLegendRow call adds two cells, icon and label, so three calls fill the six
		// columns of one row to match the header's colspan.
		elemTypeTbl.newRow();
		elemTypeTbl.addCell(new TextNode(messages().getString(
								MessageKey.report_elem_type_icons)), colspanSix);
		
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_model.png", "Simulink Model");
		addLegendRow(elemTypeTbl, "node_chart.png", "Stateflow Chart");
		addLegendRow(elemTypeTbl, "node_data.png", "Stateflow Data");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_workspace.png", "Base or Model Workspace");
		addLegendRow(elemTypeTbl, "node_state.png", "Stateflow State");
		addLegendRow(elemTypeTbl, "node_event.png", "Stateflow Event");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_config_param.png", "Configuration Parameter");
		addLegendRow(elemTypeTbl, "node_box.png", "Stateflow Box");
		addLegendRow(elemTypeTbl, "node_message.png", "Stateflow Message");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_subsystem.png", "Simulink Subsystem");
		addLegendRow(elemTypeTbl, "node_truth_table.png", "Stateflow Truth Table");
		addLegendRow(elemTypeTbl, "node_target.png", "Stateflow Target");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_block.png", "Simulink Block");
		addLegendRow(elemTypeTbl, "node_function.png", "Stateflow Function");
		addLegendRow(elemTypeTbl, "node_annotation.png", "Stateflow Note");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_line.png", "Simulink Line");
		addLegendRow(elemTypeTbl, "node_junction.png", "Stateflow Junction");
		addLegendRow(elemTypeTbl, "node_machine.png", "Stateflow Machine");
		elemTypeTbl.newRow();
		addLegendRow(elemTypeTbl, "node_annotation.png", "Simulink Annotation");
		addLegendRow(elemTypeTbl, "node_transition.png", "Stateflow Transition");
		addLegendRow(elemTypeTbl, "node_stateflow_port.png", "Stateflow.Port");

		Table statusTbl = new Table();
		statusTbl.setBorder(0);
		statusTbl.setCssClass("legend-elem-status-table");
		statusTbl.newRow();
		statusTbl.addCell(new TextNode(messages().getString(
								MessageKey.report_elem_status_icons)), colspanTwo);
		// The status and color tables hold one icon-and-label pair per row, two cells wide, so
		// each pair starts with newRow.
		statusTbl.newRow();
		addLegendRow(statusTbl, "addition_16.png", messages().getString(MessageKey.element_added));
		statusTbl.newRow();
		addLegendRow(statusTbl, "deletion_16.png", messages().getString(MessageKey.element_deleted));
		statusTbl.newRow();
		addLegendRow(statusTbl, "delta_16.png", messages().getString(MessageKey.element_changed));
		
		Table colorTbl = new Table();
		colorTbl.setBorder(0);
		colorTbl.setCssClass("legend-elem-color-table");
		colorTbl.newRow();
		colorTbl.addCell(new TextNode(messages().getString(
								MessageKey.legend_group_hiliting_color_icons)),
				 				colspanTwo);
		colorTbl.newRow();
		addLegendRow(colorTbl, "node_block_added.png", messages().getString(MessageKey.legend_hilite_add));
		colorTbl.newRow();
		addLegendRow(colorTbl, "node_block_deleted.png", messages().getString(MessageKey.legend_hilite_delete));
		colorTbl.newRow();
		addLegendRow(colorTbl, "node_block_changed.png", messages().getString(MessageKey.legend_hilite_change));
		colorTbl.newRow();
		addLegendRow(colorTbl, "node_block_conflict.png", messages().getString(MessageKey.legend_hilite_conflit));

		Table interpretationTbl = new Table();
		interpretationTbl.setBorder(0);
		interpretationTbl.setCssClass("legend-report-interpretation-table");
		interpretationTbl.newRow();
		interpretationTbl.addCell(new TextNode(messages().getString(
				MessageKey.report_interpretation_title)));
		interpretationTbl.newRow();
		interpretationTbl.addCell(new TextNode(messages()
				.getString(MessageKey.report_interpretation_msg)));
		
		// The legend image name carries the report language, so a language code en gives
		// report_legend_en.png; the same name serves as its alt text.
		String legendImgUri = "report_legend_" + getReportLanguage() + ".png";
		Map altAttrMap = new HashMap();
		altAttrMap.put("alt", legendImgUri);
		Image2 legend = new Image2(environment.encodeResource(legendImgUri),
										altAttrMap);

		interpretationTbl.newRow();
		interpretationTbl.addCell(legend);

		Table legendTbl = new Table();
		legendTbl.setId("legend-table");
		legendTbl.newRow();
		// The element-type table spans both outer columns because the row below it holds two
		// cells.
		legendTbl.addCell(elemTypeTbl, colspanTwo);
		legendTbl.newRow();
		legendTbl.addCell(statusTbl);
		legendTbl.addCell(colorTbl);
		legendTbl.newRow();
		legendTbl.addCell(interpretationTbl, colspanTwo);

		div.add(legendTbl);
		return div;
	}
	
	/**
	 * Adds one icon cell and one label cell to the current row; the caller starts the rows. The
	 * icon's alt text is its file name, and Map.of yields an immutable map, unlike the HashMaps
	 * built in buildContent.
	 */
	private void addLegendRow(Table tbl, String iconFileName, String label) {
		Map attributes = Map.of("alt", iconFileName);
		
		tbl.addCell(new Image2(environment.encodeResource(iconFileName),
					     attributes));
		
		tbl.addCell(new TextNode(label));
	}

	@Override
	public Element2 buildLink() {
		return null;
	}
}
