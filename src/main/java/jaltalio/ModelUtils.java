/*
 * Static helpers over the diff model tree. They build BlockPath objects for elements through the
 * pending path factory of the current MergeSession, and render paths and text as quoted MATLAB
 * char literals. They also classify blocks by type, Simulink version and Stateflow use, and locate
 * ports, sim-frame implementations and annotations. Version-dependent lookups read the version
 * from the root of the element's forest and switch attribute sources at 8.0. findAnnotation2 with
 * a connection runs a MATLAB function to locate an annotation in the open model.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.component.l10n.messages.ComponentMessageKey;

public class ModelUtils {
	private static final Logger LOG = LoggerFactory.getLogger(ModelUtils.class);

	/**
	 * Threshold from which a block's type and description are read from its parameters instead of
	 * its own attributes.
	 */
	private static SimVersion VERSION_8_0 = new SimVersion(8, 0);

	/**
	 * Precompiled once for toCharVectorLiteralFast and toEscapedPathLiteral, so that those calls
	 * do not compile a regex each time.
	 */
	private static final Pattern QUOTE_PATTERN = Pattern.compile("'");
	private static final Pattern NEWLINE_PATTERN = Pattern.compile("\\n");
	private static final Pattern TAB_PATTERN = Pattern.compile("\\t");
	private static final Pattern SLASH_PATTERN = Pattern.compile("/");

	/**
	 * A system hanging directly off a DiffRoot gets its path from getOrCreatePath with a null
	 * head. Any other system gets the path of its owning block below the root. The system element
	 * itself never adds a segment.
	 */
	public static BlockPath resolveSystemPathIX(DiffRoot root, SystemElement elem) {
		if (elem.getParent() instanceof DiffRoot) {
			return MergeSession.getInstance().getPending().getOrCreatePath(null, elem.getParent());
		} else {
			return buildPathIX(root, elem.getParent());
		}
	}

	public static BlockPath resolveSystemPath(DiffRoot root, SystemElement elem) {
		return resolveSystemPathIX(root, elem);
	}

	/**
	 * The path of the subsystem below the model's root (the root path for the top system), as
	 * openTarget takes it.
	 */
	public static BlockPath toSubsystemPath(SystemElement system) {
		return toIX(system.getParent());
	}

	public static String formatPath(BlockPath path) {
		return formatSourcePath(path);
	}

	public static String joinPath(String[] pieces) {
		return toQuotedPath(pieces);
	}

	public static String formatSystemPath(DiffRoot root, SystemElement elem) {
		String ret = formatSourcePath(resolveSystemPathIX(root, elem));
		return ret;
	}

	public static BlockPath resolveBlockPathIX(DiffRoot root, Block block) {
		// The root argument is not read; the owning root is taken from the block's own forest
		// through getOwningSystem.
		return buildPathIX(getOwningSystem(block), block);
	}

	public static BlockPath resolveBlockPath(DiffRoot root, ModelElement block) {
		return buildPathIX(getOwningSystem(block), block);
	}

	/**
	 * Returns the element itself when it is a DiffRoot, null for a null element, and otherwise the
	 * root of the forest that holds it.
	 */
	public static DiffRoot getOwningSystem(ModelElement elem) {
		if (elem instanceof DiffRoot) {
			return (DiffRoot) elem;
		}
		return elem == null ? null : elem.getForest().getRoot();
	}
	
	/** Builds the path of an element below the given root **/
	public static BlockPath buildPathIX(DiffRoot root, ModelElement elem) {
		// buildIX yields the element's chain up to but excluding its DiffRoot, and the pending
		// factory then places that chain below the given root.
		return MergeSession.getInstance().getPending().createChildPath(root, buildIX(elem, true));
	}
	
	public static BlockPath buildPath(DiffRoot root, ModelElement elem) {
		return buildPathIX(root, elem);
	}

	public static String formatBlockPath(DiffRoot root, Block block) {
		String formattedPath = formatSourcePath(resolveBlockPathIX(root, block));
		
		return formattedPath;
	}

	public static String formatSourcePath(BlockPath elem) {
		// The path is already slash-escaped; quoteString only adds the quotes, doubles inner
		// quotes and flattens newlines and tabs.
		return quoteString(elem.getEscapedPath());
	}

	public static String toQuotedPath(String[] elems) {
		return quoteString(joinEscapedPath(elems));
	}

	/**
	 * Doubles every slash inside a part and then joins the parts with single slashes, which
	 * splitPath undoes; for example {"m", "a/b"} gives m/a//b. An empty array gives an empty
	 * string.
	 */
	private static String joinEscapedPath(String[] elems) {
		if (elems.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(elems[0].replaceAll("/", "//"));
		for (int i = 1; i < elems.length; i ++) {
			sb.append("/").append(elems[i].replaceAll("/", "//"));
		}
		return sb.toString();
	}

	public static String quoteString(String str) {
		// Newlines and tabs become spaces and single quotes are doubled, as MATLAB single-quoted
		// text needs; for example it's becomes 'it''s'.
		return "'" + str.replaceAll("\\n", " ").replaceAll("\\t", " ").replaceAll("'", "''") + "'";
	}

	/**
	 * Works like quoteString but also doubles slashes, so the text stays one path segment; for
	 * example a/b's becomes 'a//b''s'.
	 */
	public static final String quotePathString(String elem) {
		return "'" +
				elem
				.replaceAll("\\n", " ")
				.replaceAll("\\t", " ")
				.replaceAll("/", "//")
				.replaceAll("'", "''")
				+ "'";
	}

	/**
	 * Builds a bracketed MATLAB concatenation: each newline or tab closes the quoted piece,
	 * inserts an sprintf call producing that character, and reopens the quote. For example a,
	 * newline, b gives ['a', sprintf('\n'), 'b']. Quotes are doubled first, so the quotes the
	 * later steps insert stay single.
	 */
	public static final String toCharVectorLiteral(String str) {
		return "[" +
				"'" +
				str
				.replaceAll("'", "''")
				.replaceAll("\\n", "', sprintf('\\\\n'), '")
				.replaceAll("\\t", "', sprintf('\\\\t'), '")
				+ "'" +
				"]";
	}

	/**
	 * Produces the same output as toCharVectorLiteral using the precompiled patterns in the same
	 * order: quotes first, then newlines, then tabs.
	 */
	public static final String toCharVectorLiteralFast(final String str) {
		return "[" +
				"'" +
				TAB_PATTERN.matcher(
						NEWLINE_PATTERN.matcher(
								QUOTE_PATTERN.matcher(
										str
										).replaceAll("''")
								).replaceAll("', sprintf('\\\\n'), '")
						).replaceAll("', sprintf('\\\\t'), '")
				+ "'" +
				"]";
	}

	/**
	 * Doubles every slash in the finished literal; the inserted sprintf pieces contain no slash
	 * and stay unchanged. For example a/b gives ['a//b'].
	 */
	public static final String toEscapedPathLiteral(final String str) {
		return SLASH_PATTERN.matcher(
						toCharVectorLiteralFast(str)
				).replaceAll("//");
	}

	/**
	 * Inverse of joinEscapedPath. A slash is held as pending; a second slash right after it
	 * becomes a literal slash, while any other character first closes the current part. For
	 * example m/a//b gives {"m", "a/b"}. An empty string gives one empty part, and a trailing
	 * single slash is dropped, so m/ gives {"m"}.
	 */
	public static String[] splitPath(String path) {
		List<String> ret = new ArrayList<String>();

		CharacterIterator it = new StringCharacterIterator(path);
		char ch = it.first();
		boolean nextTypeDivider = false;
		/** A doubled '/' is an escaped slash; a single '/' separates path parts **/
		StringBuilder sb = new StringBuilder();
		while (ch != CharacterIterator.DONE) {
			switch (ch) {
			case '/':
				if (nextTypeDivider) {
					nextTypeDivider = false;
					sb.append("/");
				} else {
					nextTypeDivider = true;
				}
				break;
			default:
				if (nextTypeDivider) {
					nextTypeDivider = false;
					ret.add(sb.toString());
					sb = new StringBuilder();
				}
				sb.append(ch);
				break;
			}
			ch = it.next();
		}
		ret.add(sb.toString());
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	public static String formatSlashPath(String[] pieces) {
		// pieces must be non-empty, since copyOfRange with an end of -1 throws. For example {"m",
		// "s", "x/y"} gives ['m/s' '/' ['x//y']].
		String containerPart = joinPath(Arrays.copyOfRange(pieces, 0, pieces.length - 1));
		String namePart = toEscapedPathLiteral(pieces[pieces.length - 1]);
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(containerPart).append(" '/' ").append(namePart).append("]");
		return sb.toString();
	}
	
	public static String formatSlashPathIX(BlockPath ix) {
		return formatSlashPath(ix.getPathParts());
	}

	public static BlockPath toBlockPath(ModelElement elem) {
		return toIX(elem);
	}

	/**
	 * The path of a subsystem entry of the model tree, without the model's name when relative is
	 * set.
	 */
	public static ObjectPath resolveSubsystem(ModelElement entry, boolean relative) {
		// When relative is set, the first label that collectPathParts yields is dropped.
		return new ObjectPath(relative ? getRelativePath(entry) : getPathString(entry));
	}

	/** Renders the label of an element. */
	public static LabelPainter labelPainter(ModelElement elem) {
		return new LabelPainter(elem);
	}

	/** Renders the label of an element as plain text or as HTML. */
	public static class LabelPainter {
		private final ModelElement element;

		LabelPainter(ModelElement element) {
			this.element = element;
		}

		/** The label; as HTML when html is set, otherwise as plain text. */
		public String paint(boolean html) {
			String name = element.getName();
			return html ? TextUtil.escape(name) : name;
		}
	}

	public static BlockPath toIX(ModelElement elem) {
		return buildIX(elem, true);
	}
	
	/**
	 * Walks up from the element and collects every non-system element in root-to-leaf order,
	 * stopping before a DiffRoot when stopAtRoot is set. The elements are then chained through
	 * getOrCreatePath from a null head. When nothing is collected, for example for the top system
	 * of a root, the factory's root path is returned.
	 */
	public static BlockPath buildIX(ModelElement elem, boolean stopAtRoot) {
		LinkedList<ModelElement> pathElems = new LinkedList<ModelElement>();
		
		while (elem != null) {
			if (elem instanceof DiffRoot && stopAtRoot) {
				break;
			}
			if (elem instanceof SystemElement) {
				/** We only include the name of Blocks of SystemElements **/
			} else {
				pathElems.addFirst(elem);
			}
			elem = elem.getParent();
		}

		BlockPath head = null;
		BlockPathFactory bpf = MergeSession.getInstance().getPending();
		for (ModelElement pathElem : pathElems) {
			head = bpf.getOrCreatePath(head, pathElem);
		}
		if (head == null) {
			head = bpf.createRootPath();
		}
		return head;
	}

	public static String getPathString(ModelElement elem) {
		return joinEscapedPath(collectPathParts(elem));
		
	}

	public static String getRelativePath(ModelElement elem) {
		String[] parts = collectPathParts(elem);
		// parts must hold at least one entry, because copyOfRange(parts, 1, 0) throws.
		return joinEscapedPath(Arrays.copyOfRange(parts, 1, parts.length));
	}

	/**
	 * Unlike buildIX, the walk does not stop at a DiffRoot: the label of every non-system ancestor
	 * up to the top is included, outermost first.
	 */
	private static String[] collectPathParts(ModelElement elem) {
		LinkedList<String> pathElems = new LinkedList<String>();
		while (elem != null) {
			if (elem instanceof SystemElement) {
				/** We only include the name of Blocks of SystemElements **/
			} else {
				pathElems.addFirst(elem.getLabel());
			}
			elem = elem.getParent();
		}

		return (String[]) pathElems.toArray(new String[pathElems.size()]);
	}

	public static BlockPath toRootIX(ModelContainer container) {
		return toIX(container.getParent());
	}

	/** Whether the system implements a Stateflow block, whose subsystems belong to its chart. */
	public static boolean isReferenced(SystemElement system) {
		return isStateflowWrapped(system);
	}

	/**
	 * True only when the system is owned by a block that usesStateflowSemantics; a system under a
	 * DiffRoot gives false.
	 */
	public static boolean isStateflowWrapped(SystemElement system) {
		if (system.getParent() instanceof Block) {
			return usesStateflowSemantics((Block) system.getParent());
		} else {
			return false;
		}
	}

	/**
	 * Before 8.0 the type comes from the block's own type attribute, and from 8.0 on from the
	 * parameter named Type, so 7.9 uses the attribute and 8.0 the parameter. When no version is
	 * known, the attribute is tried first and the parameter only when the attribute is missing.
	 */
	public static Attribute getTypeValue(Block block) {
		SimVersion version = getSimulinkVersion(block);
		Attribute type;
		if (version != null) {
			if (version.compareVersion(VERSION_8_0) < 0) {
				type = block.getTypeAttribute();
			} else {
				type = findTypeParam(block);
			}
		} else {
			// fallback stategy 1: assume there is only one attribute and we
			// should use it
			type = block.getTypeAttribute();
			if (type != null) {
				return type;
			}

			// fallback strategy 2: try looking in params
			return findTypeParam(block);
		}
		return type;
	}

	/**
	 * Follows the same version rule and fallback order as getTypeValue, using the Description
	 * attribute and parameter.
	 */
	public static Attribute getDescriptionValue(Block block) {
		SimVersion version = getSimulinkVersion(block);
		Attribute description;
		if (version != null) {
			if (version.compareVersion(VERSION_8_0) < 0) {
				description = block.getDescriptionAttribute();
			} else {
				description = findDescriptionParam(block);
			}
		} else {
			// fallback stategy 1: assume there is only one attribute and we
			// should use it
			description = block.getDescriptionAttribute();
			if (description != null) {
				return description;
			}

			// fallback strategy 2: try looking in params
			return findDescriptionParam(block);
		}
		return description;
	}

	private static Attribute findTypeParam(Block block) {
		return findParam(block, "Type");
	}

	private static Attribute findDescriptionParam(Block block) {
		return findParam(block, "Description");
	}

	/**
	 * Returns null when the block has no parameters or no entry of that name.
	 */
	private static Attribute findParam(Block block, String paramName) {
		return Optional.ofNullable(block.getParameters()).map(
				attributes -> attributes.getAttributes().get(paramName))
				.orElse(null);
	}

	/**
	 * Reads the version attribute of the forest root, so every element of one model gives the same
	 * result. Returns null when the root has no version attribute.
	 */
	public static SimVersion getSimulinkVersion(ModelElement model) {
		String versionString;
		Attribute version;
		SimVersion simVersion = null;
		if ((version = model.getForest().getRoot().getVersionAttribute()) != null) {
			versionString = version.getValue().asString();
			simVersion = SimVersion.parse(versionString);
		}
		return simVersion;
	}

	/**
	 * Before 7.8 a block counts as Stateflow when its type attribute equals Stateflow. Later, the
	 * Stateflow attribute decides: any value other than NONE, ignoring case, counts. A missing
	 * attribute gives false.
	 */
	public static boolean usesStateflowSemantics(Block block) {
		Attribute stateflowSemantics;
		if (isBeforeVersion7(block)) {
			stateflowSemantics = block.getTypeAttribute();
			return stateflowSemantics != null
					&& "Stateflow".equals(stateflowSemantics.getValue()
							.asString());
		} else {
			stateflowSemantics = block.getStateflowAttribute();
			if (stateflowSemantics != null) {
				return isNotNone(stateflowSemantics.getValue().asString());
			}
		}
		return false;
	}

	public static boolean isNotNone(String str) {
		return !"NONE".equalsIgnoreCase(str);
	}

	public static boolean isBeforeVersion8(Block block) {
		return isVersionBefore(block, VERSION_8_0);
	}

	public static boolean isBeforeVersion7(Block block) {
		// The threshold is 7.8: 7.7 counts as before and 7.8 does not.
		return isVersionBefore(block, new SimVersion(7, 8));
	}

	/**
	 * An unknown version is logged and treated as not before, so callers take the newer-version
	 * branch.
	 */
	public static boolean isVersionBefore(Block block, SimVersion simVersion) {
		SimVersion blockSimVersion = getSimulinkVersion(block);
		if (blockSimVersion == null) {
			LOG.error("Unknown Simulink version.");
			return false;
		}

		return blockSimVersion.compareVersion(simVersion) < 0;
	}

	public static boolean isTLSimFrame(Block block) {
		Attribute typeAttr = getTypeValue(block);
		return typeAttr != null
				&& "TL_SimFrame".equals(typeAttr.getValue().asString());
	}

	/**
	 * For a TL_SimFrame block the implementation lies two levels down: first a block named
	 * Subsystem, then, inside it, a block with the frame's own name. If any step fails, the
	 * block's own child system is returned.
	 */
	public static SystemElement getSimFrameImplementation(Block block) {
		if (isTLSimFrame(block)) {
			SystemElement simFrame = findSimFrameSubsystem(block);
			if (simFrame != null) {
				return simFrame;
			}
		}
		return block.getChildSystem();
	}

	private static SystemElement findSimFrameSubsystem(Block block) {
		String name = block.getBlockName();
		Block secondWrapperBlock = findChildBlockByName(
				block.getChildSystem(), "Subsystem");
		if (secondWrapperBlock == null) {
			LOG.error("Could not find \"Subsystem\" second wrapper block for TL_SimFrame block.");
			return null;
		}

		SystemElement secondWrapperBlockChildSystem = secondWrapperBlock
				.getChildSystem();
		if (secondWrapperBlockChildSystem == null) {
			LOG.error("\"Subsystem\" second wrapper block is not a SubSystem.");
			return null;
		}

		Block implBlock = findChildBlockByName(
				secondWrapperBlockChildSystem, name);
		if (implBlock == null) {
			LOG.error("Could not find implementation subsystem for TL_SimFrame block with name: "
					+ name);
			return null;
		}

		SystemElement implBlockChildSystem = implBlock.getChildSystem();
		if (implBlockChildSystem == null) {
			LOG.error("" + name + " implementation block is not a SubSystem.");
			return null;
		}

		return implBlockChildSystem;
	}

	/**
	 * A block matches when its name is exactly the given name, or equals it once each whitespace
	 * character is turned into a space, so Sub, newline, system matches Sub system. The first
	 * match in chart order wins.
	 */
	public static Block findChildBlockByName(SystemElement system, String name) {
		for (Block block : system.getCharts()) {
			if (name.equals(block.getBlockName())
					|| name.equals(block.getBlockName().replaceAll(
							"[\\s\\n]", " "))) {
				return block;
			}
		}
		return null;
	}

	public static boolean hasStateflowParent(ModelElement block) {
		if (block.getParent() instanceof SystemElement) {
			return isStateflowWrapped((SystemElement) block.getParent());
		}
		return false;
	}

	public static boolean isRootSystem(ModelElement system) {
		return system instanceof SystemElement
				&& system.getParent() instanceof DiffRoot;
	}

	/**
	 * True only for a SubSystem or Reference block sitting directly in a Stateflow-wrapped system.
	 */
	public static boolean isReferenceSubsystem(Block block) {
		return (block.getParent() instanceof SystemElement
				&& isStateflowWrapped((SystemElement) block.getParent()) && (isSubSystemBlock(block) || isReferenceBlock(block)));
	}

	public static boolean isConfigurationSets(ModelElement system) {
		if (system instanceof PropertyElement) {
			return "ConfigurationSets".equals(system.getAttributes().getValue("PropName"));
		}

		return false;
	}

	public static boolean isSubsystem(ModelElement element) {
		return element instanceof Block && isSubSystemBlock((Block) element);
	}

	/** Whether the element lies in the system of a subsystem block. */
	public static boolean isSubsystemElement(ModelElement element) {
		ModelElement parent = element.getParent();
		return parent instanceof SystemElement && parent.getParent() instanceof Block;
	}

	public static boolean isSubSystemBlock(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("SubSystem") == 0);
		}

		return false;
	}

	public static boolean hasReferencedSubsystem(Block block) {
		if (block != null) {
			return block.getAttribute("ReferencedSubsystem") != null;
		}

		return false;
	}

	public static boolean isReferenceBlock(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("Reference") == 0);
		}

		return false;
	}

	public static boolean hasExternalPort(Block block) {
		for (Annotation3 ann3 : block.getAnnotations()) {
			if (ann3.isExternal()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVariantOn(ModelElement system) {
		if (system instanceof Block) {
			Attribute variantAttribute = ((Block) system)
					.getAttribute("Variant");
			return variantAttribute != null
					&& variantAttribute.getValue().asString()
							.equalsIgnoreCase("on");
		}

		return false;
	}

	public static boolean isPortBlock(Block block) {
		return isPortOrOutport(block);
	}

	/** Whether the block is an Inport block, a first one or a duplicate. */
	public static boolean isEePort(Block block) {
		return isPortLike(block);
	}

	/**
	 * Counts Inport-like and Outport blocks; Enable, Trigger, Action and Reset ports are not
	 * included.
	 */
	public static boolean isPortOrOutport(Block block) {
		return (ModelUtils.isPortLike(block) || ModelUtils.isOutport(block));
	}

	/**
	 * Decided by the block's class, whereas isOutport and the other port checks compare the block
	 * type string.
	 */
	public static boolean isPortLike(Block block) {
		return (ModelUtils.isPrimaryInport(block) || ModelUtils.isInportBlock(block));
	}

	public static boolean isPrimaryInport(Block block) {
		return block instanceof PrimaryInport;
	}

	public static boolean isEnablePort(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("EnablePort") == 0);
		}

		return false;
	}

	public static boolean isTriggerPort(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("TriggerPort") == 0);
		}

		return false;
	}

	public static boolean isActionPort(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("ActionPort") == 0);
		}

		return false;
	}

	public static boolean isResetPort(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("ResetPort") == 0);
		}

		return false;
	}

	public static boolean isInportBlock(Block block) {
		return block instanceof Inport;
	}

	public static boolean isOutport(Block block) {
		if (block != null) {
			return (block.getBlockType().compareTo("Outport") == 0);
		}

		return false;
	}

	/**
	 * Returns the Port attribute text as it stands, for example 2. When the attribute is missing,
	 * it logs the block type and path and returns null, which the port searches below skip.
	 */
	public static String getPortNumber(Block port) {
		Attribute portNumberAttr = port.findAttribute("Port");
		if (portNumberAttr != null) {
			return portNumberAttr.getValue().asString();
		} else {
			String blockType = port.getBlockType();
			String path = ModelUtils.getPathString(port);
			String msg = String
					.format("Missing 'Port' attribute for '%s' block: %s. %s",
							blockType,
							path,
							"This is usually caused by a bug in Simulink, resaving the model might fix the problem.");
			LOG.error(msg);
			return null;
		}
	}

	/**
	 * Mux and Demux count only when DisplayOption is bar, while BusCreator and BusSelector always
	 * count; these type checks ignore case. Annotations count when stacked or of AREA type. The
	 * NO_BUS_LIKE flag turns off the block cases only, not the annotation case.
	 */
	public static boolean isBusLikeBlock(ModelElement element, MatlabConnection2 mcc) {
		if (element instanceof Block) {
			if (mcc.isEnabled(FeatureFlag.NO_BUS_LIKE)) {
				return false;
			}
			Block block = (Block) element;
			String type = block.getBlockType();
			if ("Demux".equalsIgnoreCase(type) || "Mux".equalsIgnoreCase(type)) {
				Attribute mainParam = block.findAttribute("DisplayOption");
				if (mainParam != null
						&& "bar".equalsIgnoreCase(mainParam.getValue()
								.asString())) {
					return true;
				}
			} else if ("BusCreator".equalsIgnoreCase(type)
					|| "BusSelector".equalsIgnoreCase(type)) {
				return true;
			}
		} else if (element instanceof Annotation) {
			final Annotation ann = (Annotation) element;
			return ann.isStacked() || ann.getType() == AnnotationType.AREA;
		}
		return false;
	}

	public static Block findOutportByPort(SystemElement subsys, String portNo) {
		for (Block block : subsys.getCharts()) {
			if (ModelUtils.isOutport(block)) {
				String blockPortNumber = ModelUtils.getPortNumber(block);
				if (blockPortNumber != null) {
					if (blockPortNumber.equals(portNo)) {
						return block;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches Inport-like blocks on their Port attribute text; the first match in chart order
	 * wins.
	 */
	public static Block findPortByName(SystemElement subsys, String portNo) {
		for (Block block : subsys.getCharts()) {
			if (ModelUtils.isPortLike(block)) {
				String blockPortNumber = ModelUtils.getPortNumber(block);
				if (blockPortNumber != null) {
					if (blockPortNumber.equals(portNo)) {
						return block;
					}
				}
			}
		}
		return null;
	}

	public static boolean isAllowedBlock(Block element) {
		// Null when the block has no type value, and it is then passed on to the matcher as null.
		String elementType = getTypeString(element);
		return BlockNameMatcher.matches(element.getBlockType(), elementType);
	}

	public static boolean isAllowedBlockStrict(Block element) {
		String elementType = getTypeString(element);
		return BlockNameMatcher.matchesIgnoreCase(element.getBlockType(),
				elementType);
	}

	private static String getTypeString(Block element) {
		return Optional.ofNullable(getTypeValue(element))
				.map(attr -> {
					return attr.getValue().asString();
				}).orElse(null);
	}

	/** The path of the annotation below the root. */
	public static BlockPath findAnnotation2(DiffRoot root, Annotation annotation) {
		return buildPathIX(root, annotation);
	}

	/**
	 * Calls sm_find_annotation with the parent system path, the escaped name, the name attribute
	 * text and, when present, the annotation text. The name of the MATLAB variable holding the
	 * handle is returned, not its value. A value of -1 marks failure; the details are then read
	 * from sm_errorMsg and thrown.
	 */
	public static String findAnnotation2(Annotation mcAnnotation, MatlabConnection2 mcc) throws SimulinkDisplayException {
		BlockPath annPath = buildPathIX(getOwningSystem(mcAnnotation), mcAnnotation);
		String parentSystemPath = formatPath(annPath.getParent());
		String annPathString = toCharVectorLiteralFast(annPath.getName());
		String annText = MatlabStrings.toLiteral(mcAnnotation.getNameAttribute().getValue().asString());
		String handle = mcc.newVariable("sm_out_ann_handle");
		String errorMsg = "sm_errorMsg";
		String elementText = mcAnnotation.getText();
		String[] args;
		if (elementText != null) {
			args = new String[] { parentSystemPath, annPathString, annText, MatlabStrings.toLiteral(elementText) };
		} else {
			args = new String[] { parentSystemPath, annPathString, annText };
		}
		mcc.invoke(new String[] { handle, errorMsg },
				"sm_find_annotation", args, mcAnnotation.getPosition());
		String annHandle = mcc.getVariable(handle);
		if (annHandle.equals("-1")) {
			String errorDetails = mcc.getVariable("sm_errorMsg");
			String msg = "findAnnotation() failed - '" + errorDetails + "'";
			throw new SimulinkDisplayException(msg, errorDetails);
		}
		return handle;
	}

	/**
	 * Decided by the .mdl or .slx suffix alone, case-sensitively.
	 */
	public static boolean isModelFile(File modelFile) {
		return (modelFile.getAbsolutePath().endsWith(".mdl") || modelFile
				.getAbsolutePath().endsWith(".slx"));
	}

	/**
	 * Every failure is reported in a dialog and yields null. A null file gives an error dialog,
	 * and an unverified release gives a warning. Parse, format and IO failures give an error
	 * dialog, which also shows the cause's message when there is one.
	 */
	public static SimVersion readModelVersion(File modelFile) {
		if (modelFile == null) {
			ErrorDialogs.showError(
					LocalizedMessages
							.translateGlobal(MessageKey.msg_model_file_missing),
					LocalizedMessages
							.translateGlobal(ComponentMessageKey.error));
			return null;
		}
		try {
			// Format and IO errors are wrapped as ModelParseException so that one handler reports
			// them all, keeping the cause.
			try {
				String version = ModelFileFormats
						.getModelVersion(new FileModelSource(modelFile));
				if (version == null) {
					throw new ModelParseException(
							"Unable to obtain Simulink Version from model");
				} else {
					return SimVersion.parse(version).truncate(2);
				}
			} catch (ModelFormatException ex) {
				throw new ModelParseException(ex);
			} catch (IOException ex) {
				throw new ModelParseException(ex);
			}
		} catch (ReleaseException re) {
			ErrorDialogs
					.showWarning(
							LocalizedMessages
									.formatGlobal(
											MessageKey.msg_model_file_saved_with_unverified_version,
											modelFile.getName(),
											re.getRelease(),
											SimMerge.getVersion().toString()),
							LocalizedMessages
									.translateGlobal(ComponentMessageKey.warning));
		} catch (ModelParseException ex2) {
			LOG.error("Unable to parse model file version", ex2);
			Throwable cause = ex2.getCause();
			if (cause != null) {
				ErrorDialogs
						.showError(
								LocalizedMessages
										.formatGlobal(
												MessageKey.msg_model_file_missing_corrupted,
												modelFile.getName()),
								LocalizedMessages
										.translateGlobal(ComponentMessageKey.error),
								cause.getMessage());
			} else {
				ErrorDialogs
						.showError(
								LocalizedMessages
										.formatGlobal(
												MessageKey.msg_model_file_missing_corrupted,
												modelFile.getName()),
								LocalizedMessages
										.translateGlobal(ComponentMessageKey.error));
			}
		}

		return null;
	}

	/**
	 * Null-tolerant: for example null, 8.0 and 7.9 give 8.0, and only three nulls give null.
	 */
	public static SimVersion maxVersion(SimVersion a, SimVersion b, SimVersion c) {
		return (SimVersion) maxOf(a, maxOf(b, c));
	}

	public static SimVersion lowestVersion(SimVersion a, SimVersion b, SimVersion c) {
		return minVersion(a, b, c);
	}

	/** The names of the attributes of the mask parameters, in the order they first appear. */
	public static List<String> getParameterNames(MaskParameters params) {
		List<String> names = new ArrayList<String>();
		for (MaskParameter p : params.getParameters()) {
			for (Attribute a : p.getAttributes()) {
				if (!names.contains(a.getName())) {
					names.add(a.getName());
				}
			}
		}
		return names;
	}

	public static SimVersion minVersion(SimVersion a, SimVersion b, SimVersion c) {
		return (SimVersion) minOf(a, minOf(b, c));
	}

	/**
	 * On a tie or equal versions b is returned; a null side yields the other side.
	 */
	private static Comparable maxOf(Comparable a, Comparable b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		if (a.compareTo(b) > 0) {
			return a;
		}
		return b;
	}

	private static Comparable minOf(Comparable a, Comparable b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		if (a.compareTo(b) < 0) {
			return a;
		}
		return b;
	}

	/**
	 * Writes five lines, each ending with newLine, the last included. They are the system or
	 * subsystem label with the quoted system path, then the source block, source port, destination
	 * block and destination port. Each of the last four is quoted, or replaced by the
	 * missing-line-end message when null. The connection's parent must be a SystemElement, or the
	 * cast throws.
	 */
	public static String describeConnection(ContainerElement connection,
			String newLine) {
		StringBuilder b = new StringBuilder();
		SystemElement system = (SystemElement) connection.getParent();
		b.append(isRootSystem(system) ? LocalizedMessages
				.translateGlobal(MessageKey.system_colon_space)
				: LocalizedMessages
						.translateGlobal(MessageKey.subsystem_colon_space));
		b.append("'");
		b.append(getPathString(system));
		b.append("'");
		b.append(newLine);

		b.append(LocalizedMessages
				.translateGlobal(MessageKey.src_block_colon_space));
		if (connection.getSourceBlock() == null) {
			b.append(LocalizedMessages
					.translateGlobal(MessageKey.missing_line_end));
		} else {
			b.append("'");
			b.append(connection.getSourceBlock().getLabel());
			b.append("'");
		}
		b.append(newLine);

		b.append(LocalizedMessages
				.translateGlobal(MessageKey.src_port_colon_space));
		if (connection.getSourcePort() == null) {
			b.append(LocalizedMessages
					.translateGlobal(MessageKey.missing_line_end));
		} else {
			b.append("'");
			b.append(connection.getSourcePort().getValue().asString());
			b.append("'");
		}
		b.append(newLine);

		b.append(LocalizedMessages
				.translateGlobal(MessageKey.dst_block_colon_space));
		if (connection.getDestinationBlock() == null) {
			b.append(LocalizedMessages
					.translateGlobal(MessageKey.missing_line_end));
		} else {
			b.append("'");
			b.append(connection.getDestinationBlock().getLabel());
			b.append("'");
		}
		b.append(newLine);

		b.append(LocalizedMessages
				.translateGlobal(MessageKey.dst_port_colon_space));
		if (connection.getDestinationPort() == null) {
			b.append(LocalizedMessages
					.translateGlobal(MessageKey.missing_line_end));
		} else {
			b.append("'");
			b.append(connection.getDestinationPort().getValue().asString());
			b.append("'");
		}
		b.append(newLine);

		return b.toString();
	}

}
