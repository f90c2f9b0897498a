/*
 * Builds an ElementReference for a model element so that the same element can be matched across
 * the base, target and contributor documents and across saved sessions. The flavor comes from
 * DataMappingCache's current roots. The id depends on the first matching class check: a SID
 * property, a stateflow id, a name, a fixed "0" for single-instance kinds, or the element's
 * address. Many kinds derive their id from the parent's reference through referenceOfParent, which
 * recurses up the tree, and fall back to the address when there is no parent.
 */
package jaltalio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementReferenceFactory {

	private static final Logger logger = LoggerFactory.getLogger(ElementReferenceFactory.class);

	/**
	 * Recurses through createReference, so a parent's id may itself be built from its own parent's
	 * id.
	 */
	private static ElementReference referenceOfParent(ModelElement element) {
		ModelElement parentElement = element.getParent();
		if (parentElement == null) {
			return null;
		}
		return createReference(parentElement);
	}

	/**
	 * The checks run top to bottom and the first match wins, so a class matching several checks
	 * gets the earliest. Reordering them changes ids and stops previously serialized mappings from
	 * matching.
	 */
	public static ElementReference createReference(ModelElement element) {
		// Computed before the type checks; it is null while the cache has no roots.
		TreeFlavor flavor = DataMappingCache.getInstance().getTreeFlavor(element);

		if (element instanceof DiffRoot) {
			return new ElementReference(flavor, ElementType.MODEL, "0");
		}

		if (element instanceof SystemElement) {
			if (ModelUtils.isRootSystem(element)) {
				return new ElementReference(flavor, ElementType.TOP_SYSTEM, "0");
			}

			// A nested system takes its parent's id, so the system and its parent block share an
			// id and differ only by type.
			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("A system element that has NULL parent block, so defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.SYSTEM, Integer.toString(element.getAddress()));
			}

			// Force to use the SID of the parent block
			return new ElementReference(flavor, ElementType.SYSTEM, parentRef.getId());
		}
		// Every ModelNode gets id "0", so within one flavor they all produce equal references.
		if (element instanceof ModelNode) {
			return new ElementReference(flavor, ElementType.STATEFLOW_ABSTRACT_ELEMENT, "0");
		}
		
		if (element instanceof ParameterDefaults) {
			return new ElementReference(flavor, ElementType.BLOCK_PARAMETER_DEFAULTS_ABSTRACT_ELEMENT, "0");
		}
		
		// Blocks and annotations use their SID property as the id.
		if (element instanceof Block) {
			String sid = ((Block) element).getProperties().getValue("SID");
			return new ElementReference(flavor, ElementType.BLOCK, sid);
		}

		if (element instanceof Annotation) {
			String sid = ((Annotation) element).getProperties().getValue("SID");
			return new ElementReference(flavor, ElementType.ANNOTATION, sid);
		}

		// A line's id is "sourceSID:port>destSID:port", with a missing end left empty. For
		// example, a line from block 3 port 1 with no destination gives "3:1>".
		if (element instanceof ContainerElement) {
			ContainerElement line = (ContainerElement) element;

			String sourcePart = "";
			Block source = line.getSourceBlock();

			if (source != null) {
				String sourceSID = source.getProperties().getValue("SID");
				String sourcePort = line.getSourcePort().getValue().getText();
				sourcePart = String.format("%s:%s", new Object[] { sourceSID, sourcePort });
			}

			String destinationPart = "";
			Block destination = line.getDestinationBlock();

			if (destination != null) {
				String destinationSID = destination.getProperties().getValue("SID");
				String destinationPort = line.getDestinationPort().getValue().getText();
				destinationPart = String.format("%s:%s", new Object[] { destinationSID, destinationPort });
			}

			String lineKey = String.format("%s>%s", new Object[] { sourcePart, destinationPart });
			return new ElementReference(flavor, ElementType.LINE, lineKey);
		}

		// A ChartState uses its own stateflow id. Other elements are prefixed with their chart
		// state's id, so state 7 and element 42 give "7_42". Without a chart state the bare id is
		// used.
		if (element instanceof Annotation2) {
			Annotation2 annotation = (Annotation2) element;
			String key = String.valueOf(annotation.getStateflowId());

			if (element instanceof ChartState) {
				return new ElementReference(flavor, ElementType.STATEFLOW_ELEMENT, key);
			}

			ChartState chartState = annotation.getChartState();
			if (chartState == null) {
				return new ElementReference(flavor, ElementType.STATEFLOW_ELEMENT, key);
			}

			String stateId = Integer.toString(chartState.getStateflowId());
			key = String.format("%s_%s", new Object[] { stateId, key });
			return new ElementReference(flavor, ElementType.STATEFLOW_ELEMENT, key);
		}

		if (element instanceof DefaultsBlock) {
			return new ElementReference(flavor, ElementType.DEFAULTS_BLOCK, element.getName());
		}

		// A mask reuses its parent's id; only the MASK type tells the two references apart.
		if (element instanceof MaskElement) {
			ElementReference parentRef = referenceOfParent(element);

			if (parentRef == null) {
				logger.error("Mask with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.MASK, Integer.toString(element.getAddress()));
			}

			// Force to use the parent's id
			return new ElementReference(flavor, ElementType.MASK, parentRef.getId());
		}

		if (element instanceof MaskParameters) {
			ElementReference parentRef = referenceOfParent(element);
			// The address key is used only when there is no parent.
			String key = Integer.toString(element.getAddress());
			if (parentRef == null) {
				logger.error("MaskParameters with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.MASK_PARAMETERS, key);
			}

			// Force to use the parent's id
			return new ElementReference(flavor, ElementType.MASK_PARAMETERS, parentRef.getId());
		}

		// Parameters are keyed by parent id, name and position among their siblings; for example
		// parent "5", name "gain" and index 2 give "5_gain-2". The index keeps same-named
		// parameters distinct, and it stays 0 if the element is not found among the siblings.
		if ((element instanceof MaskParameter)) {
			String parameterName = ((MaskParameter) element).getNameAttribute().getValue().getText();

			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("MaskParameter with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.MASK_PARAMETER, parameterName);
			}

			// The cast requires the parent to be a MaskParameters.
			List siblings = ((MaskParameters) element.getParent()).getParameters();
			int index = 0;

			for (int i = 0; i < siblings.size(); i++) {
				if (element.equals(siblings.get(i))) {
					index = i;
					break;
				}
			}

			String key = String.format("%s_%s", new Object[] { parentRef.getId(), parameterName + "-" + Integer.toString(index) });

			return new ElementReference(flavor, ElementType.MASK_PARAMETER, key);
		}
		
		if (element instanceof SimulinkObject) {
			String id = Integer.toString(((SimulinkObject)element).getObjectId());
			return new ElementReference(flavor, ElementType.SIMULINK_OBJECT, id);
		}
		
		if (element instanceof ActiveConfigSet) {
			return new ElementReference(flavor, ElementType.ACTIVE_CONFIG_SET, "0");
		}
		
		if (element instanceof ModelObject) {
			return new ElementReference(flavor, ElementType.MODEL_OBJECT, Integer.toString(element.getAddress()));
		}

		// The tags table, statecell and transitioncell add their "id" attribute, so id 4 on a
		// table under parent "9" gives "9_4_table". Other tags use only the tag name, so same-tag
		// siblings share an id.
		if (element instanceof StructuredAttribute) {
			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("StructuredAttribute with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.STRUCTURED_ATTRIBUTE, Integer.toString(element.getAddress()));
			}

			String localKey = element.getTagName();
			// Chart::table, State::Cell, Default::Cell uses a custom id to separate one table from another
			if (element.getTagName().equals("table") || element.getTagName().equals("statecell") || element.getTagName().equals("transitioncell")) {
				localKey = ((StructuredAttribute) element).getAttribute("id").getValue().getText()+"_"+element.getTagName();
			}
			String key = String.format("%s_%s", new Object[] { parentRef.getId(), localKey });

			return new ElementReference(flavor, ElementType.STRUCTURED_ATTRIBUTE, key);
		}

		if (element instanceof ElementArray) {
			// Unlike the other parent-based cases, a missing parent here falls back to the address
			// without logging.
			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				return new ElementReference(flavor, ElementType.ELEMENT_ARRAY, Integer.toString(element.getAddress()));
			}

			String key = String.format("%s_%s", new Object[] { parentRef.getId(), element.getTagName() });

			return new ElementReference(flavor, ElementType.ELEMENT_ARRAY, key);
		}

		// Named elements are typed as ports and keyed by parent id and port name, for example
		// "12_name".
		if (element instanceof NamedElement) {
			NamedElement namedElement = (NamedElement) element;

			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("Port with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.PORT, Integer.toString(element.getAddress()));
			}

			String key = String.format("%s_%s", new Object[] { parentRef.getId(), namedElement.getPortName() });

			return new ElementReference(flavor, ElementType.PORT, key);
		}

		// Matched by type name rather than by class; the reference takes the parent's id.
		if (element.getTypeName().equals("PortCounts")) {
			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("PortCounts with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.PORTCOUNTS, Integer.toString(element.getAddress()));
			}

			return new ElementReference(flavor, ElementType.PORTCOUNTS, parentRef.getId());
		}

		if (element.getTypeName().equals("InstanceData")) {
			ElementReference parentRef = referenceOfParent(element);
			if (parentRef == null) {
				logger.error("InstanceData with a null parent, defaulting to using address: " + element);

				return new ElementReference(flavor, ElementType.INSTANCE_DATA, Integer.toString(element.getAddress()));
			}

			return new ElementReference(flavor, ElementType.INSTANCE_DATA, parentRef.getId());
		}

		// Workspace elements get a fixed id "0", one per flavor.
		if (element instanceof BaseWorkspaceElement) {
			return new ElementReference(flavor, ElementType.BASE_WORKSPACE_VARIABLES, "0");
		}

		if (element instanceof ModelWorkspaceElement) {
			return new ElementReference(flavor, ElementType.MODEL_WORKSPACE_VARIABLES, "0");
		}

		// Fallback for every other element: the address, prefixed with the parent's id when there
		// is a parent, so parent "3" and address 88 give "3_88".
		String key = Integer.toString(element.getAddress());
		ElementReference parentRef = referenceOfParent(element);
		if (parentRef == null) {
			return new ElementReference(flavor, ElementType.GENERIC_ELEMENT, key);
		}

		key = String.format("%s_%s", new Object[] { parentRef.getId(), key });

		return new ElementReference(flavor, ElementType.GENERIC_ELEMENT, key);
	}
}
