/*
 * Visitor that ties together the parts of a parsed model. The constructor indexes charts by
 * machine id and library interfaces by name, and decides how data-tag values are treated.
 * onModelObject attaches the document to each node and records the root DiffRoot. onLinkObject
 * then, by node type, applies defaults from the model context, pairs chart blocks with charts and
 * interfaces, resolves a system's block references, and binds Stateflow objects and atomic units
 * to Simulink blocks. Because the defaults come from the recorded model, the DiffRoot must reach
 * onModelObject before other nodes reach onLinkObject. verifyLinks reports charts and chart blocks
 * that were left unpaired.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelLinker implements ModelVisitor {
	private static final Logger logger = LoggerFactory.getLogger(ModelLinker.class);
	/**
	 * Matches only whole values such as bdmxdata:DataTag12; it is used when data tags are blanked.
	 */
	private static final Pattern dataTagPattern = Pattern.compile("bdmxdata:DataTag\\d+");

	private DiffRoot model;
	private NameMap idToNameMap;

	private ModelDocument tree;

	/**
	 * Keys are chart machine ids, which are looked up with blockPath() output, so they must follow
	 * that slash-joined, slash-doubled form.
	 */
	private final Map chartBlocks = new HashMap();

	/**
	 * Library interface nodes keyed by name; block paths are matched against these names after
	 * newlines become spaces.
	 */
	private final Map blocksByName = new HashMap();

	/**
	 * Every visited SimulinkObject, keyed by id, with a later duplicate id replacing the earlier
	 * one.
	 */
	private final Map stateflowObjects = new HashMap();

	/**
	 * Chart blocks whose path had no chart entry, keyed by path; verifyLinks reports those still
	 * without a chart.
	 */
	private final Map missingChartBlocks = new HashMap();

	/**
	 * Attribute name used to key charts in a system's lookup: "SID" in SID mode, otherwise "Name".
	 */
	private final String lookupKeyType;

	private final boolean sidMode;

	private boolean stripDataTags;


	public ModelLinker(ModelDocument tree, boolean sidMode) {
		this.tree = tree;
		this.sidMode = sidMode;
		this.lookupKeyType = sidMode ? "SID" : "Name";

		// The registry is re-indexed to match the lookup mode before its charts are collected.
		ChartRegistry registry = tree.getChartRegistry();
		if (registry != null) {
			if (sidMode)
				registry.indexBySid();
			else
				registry.indexByName();
			for (Iterator i = registry
					.getCharts().iterator(); i.hasNext();) {
				ChartState cs = (ChartState) i.next();
				chartBlocks.put(cs.getMachineId(), cs);
			}
		}

		BlockLibrary lib = tree.getRoot().getLibrary();
		if (lib != null) {
			for (Iterator i = lib.getInterfaces().iterator(); i
					.hasNext();) {
				GraphicalInterfaceNode gui = (GraphicalInterfaceNode) i.next();
				// Interfaces whose getName() throws UnsupportedOperationException are left out of
				// the map.
				try {
					String name = gui.getName();
					blocksByName.put(name, gui);
				} catch (UnsupportedOperationException e) {
				}
			}
		}

		idToNameMap = tree.getIdToNameMap();
		// This step reads the root's version, so it relies on tree already being assigned.
		detectDataTagMode();
	}

	@Override
	public boolean onModelObject(ModelElement node) {
		node.setDocument(tree);

		if (node instanceof DiffRoot) {
			// A second model replaces the first one, and the replacement is logged.
			if (model != null)
				logger.error("Found two models in one .mdl file");
			model = (DiffRoot) node;

			ModelContext m = model.getContext();

			// Block defaults are attached to the type defaults only when both exist.
			if (m.blockTypeDefaults != null && m.blockDefaults != null)
				m.blockTypeDefaults.setBlockDefaults(m.blockDefaults);
		}
		return true;
	}

	@Override
	public boolean onLinkObject(ModelElement node) {
		// The lookup is local to this call and is filled only for a SystemElement.
		HashMap lookups = new HashMap();

		if (node instanceof Block) {
			Block curBlock = (Block) node;

			// Defaults are applied before the block is matched to charts or interfaces.
			linkToRoot(curBlock);

			String simulinkBlockPath = blockPath(curBlock);

			if (BlockKinds.isChartBlock(curBlock)) {
				ChartState cd = (ChartState) chartBlocks.get(simulinkBlockPath);

				if (cd != null) {
					cd.setBlock(curBlock);

					curBlock.setChart(cd);

					cd.build();
				} else {
					missingChartBlocks.put(simulinkBlockPath, curBlock);
				}
			}

			// The regex replaces newline characters, so a path "Sub\nsystem" is matched as "Sub
			// system".
			String embedableAtoms = simulinkBlockPath.replaceAll("\\n", " ");

			if (blocksByName.containsKey(embedableAtoms)) {
				GraphicalInterfaceNode gi = (GraphicalInterfaceNode) blocksByName
						.get(embedableAtoms);

				curBlock.setInterface(gi);

				gi.setBlock(curBlock);
			}

			resolveDataTagValues(curBlock);

		} else if (node instanceof ContainerElement) {
			// This and the later branches read model.getContext(), which requires a DiffRoot to
			// have been recorded.
			node.setDefaults(model.getContext().containerDefaults);
		} else if (node instanceof Annotation) {
			node.setDefaults(model.getContext().annotationDefaults);
		} else if (node instanceof SystemElement) {
			SystemElement s = (SystemElement) node;

			s.setDefaults(model.getContext().systemDefaults);

			// The system's charts are keyed by their SID or Name value, and a later chart with the
			// same value overwrites an earlier one.
			for (Iterator i1 = s.getCharts().iterator(); i1
					.hasNext();) {
				Block block = (Block) i1.next();

				lookups.put(block.getAttribute(lookupKeyType).getValue()
						.asString(), block);
			}

			// Each block entry resolves its source and target against that lookup, using the same
			// key attribute.
			for (Iterator i1 = s.getBlocks().iterator(); i1
					.hasNext();) {
				ContainerElement annotationElement = (ContainerElement) i1
						.next();
				annotationElement.resolveSource(lookups, lookupKeyType);
				annotationElement.resolveTarget(lookups, lookupKeyType);
			}
		} else if (node instanceof SimulinkObject) {
			SimulinkObject stateObject = (SimulinkObject) node;
			stateflowObjects.put(stateObject.getId(), stateObject);
		} else if (node instanceof SimulinkBlockElement) {
			SimulinkBlockElement blockObject = (SimulinkBlockElement) node;

			// This is null when no Simulink block was linked to the chart earlier through the
			// chart-block branch.
			Block parentBlock = blockObject.getChart().getBlock();

			if (parentBlock == null) {
				logger.error(
						"Could not find Simulink Chart block for Stateflow Chart: {}",
						StateflowMergeScripts
								.buildStateflowPath((GroupedElement) blockObject));

			} else {
				SystemElement simulinkSystem = parentBlock.getSystem();
				String simulinkBlockName = blockObject.getBlockName();

				Block targetBlock = null;
				// The first chart in the parent block's system whose Name equals the expected
				// block name is taken.
				for (Block block : (List<Block>) simulinkSystem.getCharts()) {
					if (simulinkBlockName.equals(block.getNameAttribute().getValue()
							.asString())) {
						targetBlock = block;
						break;
					}
				}

				if (targetBlock == null) {
					logger.error("Could not find Simulink Function or Simulink Based State block by name.\n\tStateflow obejct path: {}\n\tExpected block name: {}",
							StateflowMergeScripts
									.buildStateflowPath((GroupedElement) blockObject),
							simulinkBlockName);

					// With no match, the object is left unbound and processing returns early.
					return true;
				}

				blockObject.setBlock(targetBlock);
				targetBlock.setStateflowObject(blockObject);
			}
		} else if (node instanceof AtomicUnit) {
			AtomicUnit au = (AtomicUnit) node;
			boolean found = false;

			// the Simulink block name is stored as an attribute of the
			// AtomicSubchart
			String simulinkBlockPath = au.getAttributeGroup("simulink")
					.getAttribute("blockName").getValue().asString();

			// Only systems directly under the chart's Simulink block are searched, and the search
			// stops at the first match.
			Collection systemGroups = au.getChart().getBlock().getChildren();

			for (Object topLevel : systemGroups) {
				if (found)
					break;

				if (topLevel instanceof SystemElement) {
					SystemElement simulinkSystem = (SystemElement) topLevel;

					List<Block> simulinkBlocks = (List<Block>) simulinkSystem.getCharts();

					for (Block simulinkBlock : simulinkBlocks) {
						// A stub block matches by name even when it is not an atomic-subchart
						// block.
						boolean isStubBlock = BlockKinds.isStubBlock(simulinkBlock);

						if (simulinkBlock.getName()
								.equals(simulinkBlockPath)
								&& (BlockKinds.isAtomicSubchartBlock(
										simulinkBlock) || isStubBlock)) {
							au.setBlock(simulinkBlock);
							found = true;

							// Stub blocks are not linked back to the atomic unit
							if (!isStubBlock)
								simulinkBlock.getChart()
										.addAtomicUnit(au);

							break;
						}
					}
				}
			}

			if (!found) {
				logger.error(
						"Could not find corresponding block in Simulink for AtomicSuchart/AtomicBox. Path: " + StateflowMergeScripts
								.buildStateflowPath((GroupedElement) au));
			}

			return true;
		} else if (node instanceof MaskElement) {
			MaskElement me = (MaskElement) node;

			me.setDefaults(model.getContext().maskDefaults);
		} else if (node instanceof MaskParameters) {
			MaskParameters mps = (MaskParameters) node;

			for (Iterator i1 = mps.getParameters().iterator(); i1
					.hasNext();) {
				ModelElement prop = (ModelElement) i1.next();
				prop.setDefaults(model.getContext().maskParameterDefaults);
			}
		}

		return true;
	}

	/**
	 * Resolves data tag values against the id-to-name map when one is present.
	 * Otherwise, if required, clears attribute values that are data tags.
	 */
	private void resolveDataTagValues(Block block) {
		// With an id-to-name map, each attribute value, with any bdmxdata: prefix removed, is
		// looked up, and hits replace the value. For example, bdmxdata:DataTag3 looks up DataTag3.
		// Misses stay unchanged. Without a map, blanking applies only when stripDataTags is set.
		if (idToNameMap != null) {
			for (Attribute attr : (Iterable<Attribute>) block.getAttributes()) {
				String name = attr.getValue().asString();
				if (name.startsWith("bdmxdata:"))
					name = name.substring("bdmxdata:".length());

				String resolvedValue = idToNameMap.lookup(name);
				if (resolvedValue != null)
					attr.setValue(new StringValue(resolvedValue));
			}
		}
		else if (stripDataTags) {
			for (Attribute attr : (Iterable<Attribute>) block.getAttributes()) {
				String name = attr.getValue().asString();
				if (dataTagPattern.matcher(name).matches()) {
					attr.setValue(new StringValue(""));
				}
			}
		}
	}

	/**
	 * Decides whether data tag values must be stripped.  Only SID mode models
	 * are checked, based on the model version.
	 */
	private void detectDataTagMode() {
		// Blanking is enabled only in SID mode, and only when the root has a version that is below
		// DATA_TAG_SUPPORT.
		this.stripDataTags = false;
		if (!sidMode)
			return;

		String version = readModelVersion();
		if (version != null) {
			FeatureFlag ffv = new FeatureFlag(version);
			this.stripDataTags = !ffv.atLeast(FeatureFlag.DATA_TAG_SUPPORT);
		}
	}

	private String readModelVersion() {
		// returns the <version> within <model> if is present,
		// otherwise, returns null
		Attribute versionAttr = tree.getRoot().getVersionAttribute();
		if (versionAttr == null)
			return null;
		return versionAttr.getValue().asString();
	}

	/**
	 * All pairing failures are gathered into one IllegalStateException. Nothing is checked when
	 * the document has no chart registry.
	 */
	public void verifyLinks() {
		ErrorCollector collector = new ErrorCollector();
		if (tree.getChartRegistry() != null) {
			for (Iterator i = chartBlocks.entrySet()
					.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String simId = (String) entry.getKey();
				ChartState cs = (ChartState) entry.getValue();
				if (cs.getBlock() == null)
					collector
							.add(new IllegalStateException(
									"Missing Chart Block for Chart: " + simId));
			}

			for (Iterator i = missingChartBlocks.entrySet()
					.iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String simId = (String) entry.getKey();
				Block block = (Block) entry.getValue();
				if (block.getChart() == null)
					collector
							.add(new IllegalStateException(
									"Missing Chart for Chart Block: " + simId));
			}
		}

		if (!collector.getErrors().isEmpty())
			throw new IllegalStateException(
					"Linker results verification failed: "
							+ collector.getMessage());
	}

	private void linkToRoot(Block subBlock) {
		// Per-type defaults take precedence; the general block defaults are used only when no type
		// defaults exist.
		ModelContext ctx = model.getContext();

		if (ctx.blockTypeDefaults != null) {
			ctx.blockTypeDefaults.applyTo(subBlock);
		} else {
			subBlock.setDefaults(ctx.blockDefaults);
		}
	}

	/**
	 * Each name's "/" is doubled, so a literal slash differs from the separator, and only Block
	 * ancestors are prefixed. For example, block "a/b" under block Top gives "Top/a//b"; systems
	 * in between add nothing.
	 */
	private static String blockPath(Block curBlock) {
		String answer = curBlock.getName().replaceAll("/", "//");

		ModelElement r = curBlock.getParent();

		while (r != null) {
			if (r instanceof Block) {
				String b = ((Block) r).getName().replaceAll("/", "//");

				answer = b + "/" + answer;
			}

			r = r.getParent();
		}

		return answer;
	}

	public Map getStateflowObjects() {
		return stateflowObjects;
	}
}
