package jaltalio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageProperties;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.HashMultiMap;
import com.garravik.module.util.MultiMap;

/**
 * Loads SLX models.
 */

public class SlxModelReader extends ModelFileBase {
    final static Logger log = LoggerFactory.getLogger(SlxModelReader.class);

    private final FileSource file;
    private final String modelName;

    ConfigSetInfoNode currentSystem = null;

    ModelBuilder modelBuilder;

    /** Whether the model contains test harness information. */
    private boolean hasHarness = false;

    /**
     * Model user data.
     * <p>
     * This is the content of the modelUserData.xml parts in the SLX package,
     * keyed by part ID.  This is null if the package has no such parts.
     */
    private NameMap userData = null;

    private boolean copyWithStream;

    private static final TreeBuilder propFactory = new TreeBuilder();
    private static final XMLInputFactory xmlFactory = createXmlFactory();

    /** The map of part URIs to their part IDs. Populated by reading relationship parts. */
    Map<URI, String> partUris = new HashMap<URI, String>();

    /** A map keyed by part IDs of builder objects that will fill in the content of the model. */
    Map<String, NodeBuilder> partHandlers = new HashMap<String, NodeBuilder>();

    public SlxModelReader(final FileSource file, final ProgressMonitor monitor) {
        this(file, false, monitor);
    }

    public SlxModelReader(final FileSource file, final boolean copyWithStream, final ProgressMonitor monitor) {
        super(monitor);
        this.file = file;
        // Opens the package once here just to read the encoding; read() opens it again.
        this.document = new ModelDocument(readEncoding(this.file));
        this.modelName = FileUtil.removeExtension(this.file.getName());
        this.copyWithStream = copyWithStream;
    }

    private SlxModelReader() {
        super(ProgressMonitor.NONE);
        this.file = null;
        this.document = null;
        this.modelName = null;
    }

    private static XMLInputFactory createXmlFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Model parts are untrusted input: never resolve DTDs or external entities.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    @Override
    public ModelDocument read() {
        try {
            SimulinkObject.clearCache();
            ProgressMonitor subProgress = this.progress.split(0.9);

            // Relax the zip bomb detector's minimum inflate ratio, since model
            // parts can be very highly compressible.
            ZipSecureFile.setMinInflateRatio((Double) SimDiffSettings.getInstance().loaderMinInflateRatio.getValue());

            try (SlxPackageHandle packageHandle = SlxPackageHandle.open(this.file)) {
                OPCPackage zip = packageHandle.getPackage();

                MultiMap partsByContentType = new HashMultiMap();

                // Relationship IDs are collected from every part, not just model parts, so that
                // part IDs are known before any part is registered.
                for (PackagePart part : zip.getParts()) {
                    // Record the relationship IDs of all target parts.
                    if (part.hasRelationships()) {
                        for (PackageRelationship rel : part.getRelationships()) {
                            partUris.put(rel.getTargetURI(), rel.getId());
                        }
                    }
                    // Only model and user-data parts are grouped by content type; all other parts
                    // are never parsed and are not listed in the skipped-resource report. The
                    // defaults part is read with the diagram parts, whatever its content type.
                    if (part.getPartName().equals(PartName.bdDefaults.partName)) {
                        partsByContentType.put(PartKind.MDL.toString(), part);
                    } else if (this.isModelPart(part) || this.isUserDataPart(part)) {
                        partsByContentType.put(part.getContentType(), part);
                    }
                }

                LinkedList<NodeBuilder> nodeBuilderStack = new LinkedList<>();
                ReadContext documentBuilder = new ReadContext(this);
                nodeBuilderStack.add(documentBuilder);

                // Part 1: Load the diagram parts
                {
                    List<PackagePart> diagramParts = partsByContentType.get(PartKind.MDL.toString());
                    // The diagram parts are removed from the map after being read, so that only
                    // unhandled content types remain for the report at the end.
                    partsByContentType.remove(PartKind.MDL.toString());
                    // No null check is made here, unlike the other kinds; the HashMultiMap lookup
                    // is relied on to give a list for the MDL content type.
                    if (diagramParts.isEmpty()) {
                        log.warn("Model does not contain any Simulink package part (e.g. blockdiagram.xml)", new RuntimeException());
                    }
                    for (PackagePart partInfo : diagramParts) {
                        PackagePartName partName = partInfo.getPartName();
                        // Parts outside the known names and the system_ prefix are only logged;
                        // they are still parsed and registered.
                        boolean systemPart = partName.getName().startsWith("/simulink/systems/system_") ||
                                Arrays.stream(PartName.values())
                                        .anyMatch(p -> p.partName.equals(partName));
                        if (systemPart == false) {
                            log.warn("Model contains an unrecognized Simulink package part: " + partName);
                        }
                        // Parse the part then register it with the package part ID.
                        NodeBuilder systemBuilder = this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                        this.registerPart(partInfo, systemBuilder);
                    }
                }

                // Part 2: Load the Stateflow and graphical interface parts
                {
                    List<PackagePart> chartParts = partsByContentType.get(PartKind.Chart.toString());
                    if (chartParts != null) {
                        partsByContentType.remove(PartKind.Chart.toString());
                        for (PackagePart partInfo : chartParts) {
                            // Parse the part then register it with the package part ID.
                            NodeBuilder chartBuilder = this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                            this.registerPart(partInfo, chartBuilder);
                        }
                    }

                    List<PackagePart> stateflowParts = partsByContentType.get(PartKind.Stateflow.toString());
                    if (stateflowParts != null) {
                        partsByContentType.remove(PartKind.Stateflow.toString());
                        if (stateflowParts.size() > 1) {
                            log.warn("Model contains more than one Stateflow content component (stateflow.xml)", new RuntimeException());
                        }
                        for (PackagePart partInfo : stateflowParts) {
                            // Parse the part then register it with the package part ID.
                            NodeBuilder stateflowBuilder = this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                            this.registerPart(partInfo, stateflowBuilder);
                        }
                    }

                    List<PackagePart> graphicalInterfaceParts = partsByContentType.get(PartKind.GraphicalInterface.toString());
                    if (graphicalInterfaceParts != null) {
                        partsByContentType.remove(PartKind.GraphicalInterface.toString());
                        if (graphicalInterfaceParts.size() > 1) {
                            log.warn("Model contains more than one Graphical Interface component (graphicalInterface.xml)", new RuntimeException());
                        }
                        for (PackagePart partInfo : graphicalInterfaceParts) {
                            // Graphical interface parts are parsed but not registered, so they get
                            // no entry in partHandlers.
                            this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                        }
                    }
                }

                // Part 3: Load model user data
                {
                    List<PackagePart> userDataParts = partsByContentType.get(PartKind.ModelUserData.toString());
                    if (userDataParts != null) {
                        this.userData = new NameMap();
                        partsByContentType.remove(PartKind.ModelUserData.toString());
                        for (PackagePart partInfo : userDataParts) {
                            String content = this.readPartText(partInfo);
                            URI targetUri = partInfo.getPartName().getURI();
                            // The part ID is null when no relationship targets this part; the
                            // content is then stored under a null key.
                            String partId = this.partUris.get(targetUri);
                            this.userData.put(partId, content);
                        }
                    }
                }

                // Part 4: Load the configuration and harness items
                {
                    List<PackagePart> configInfoParts = partsByContentType.get(PartKind.ConfigSetInfo.toString());
                    if (configInfoParts != null) {
                        partsByContentType.remove(PartKind.ConfigSetInfo.toString());
                        if (configInfoParts.size() > 1) {
                            log.warn("Model contains more than one config set info component (configSetInfo.xml)", new RuntimeException());
                        }
                        for (PackagePart partInfo : configInfoParts) {
                            this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                        }
                    }

                    List<PackagePart> configParts = partsByContentType.get(PartKind.ConfigSet.toString());
                    if (configParts != null) {
                        partsByContentType.remove(PartKind.ConfigSet.toString());
                        for (PackagePart partInfo : configParts) {
                            this.parsePart(nodeBuilderStack, documentBuilder, partInfo);
                        }
                    }

                    List<PackagePart> harnessParts = partsByContentType.get(PartKind.HarnessInfo.toString());
                    if (harnessParts != null) {
                        partsByContentType.remove(PartKind.HarnessInfo.toString());
                        // Harness parts are not parsed; their presence only sets the hasHarness
                        // flag.
                        this.hasHarness = !harnessParts.isEmpty();
                    }
                }


                // Part 5: Report any content types we did not parse
                for (String contentType : (Set<String>) partsByContentType.keySet()) {
                    StringBuilder message = new StringBuilder("Skipping resource: ");
                    try {
                        message.append(contentType).append("=");
                        List<PackagePart> partList = partsByContentType.get(contentType);
                        if (partList == null) {
                            message.append("<null>");
                        } else if (partList.size() == 0) {
                            message.append("[]");
                        } else {
                            message.append("[");
                            for (PackagePart part : partList) {
                                message.append(part.getPartName().getName()).append(", ");
                            }
                            // Removes the trailing ", " left after the last part name.
                            message.setLength(message.length() - 2);
                            message.append("]");
                        }
                    } finally {
                        // The message is logged from the finally block, so a partial message is
                        // still logged if building it throws.
                        log.warn(message.toString());
                    }
                }

                // Close all the builders.
                while (nodeBuilderStack.isEmpty() == false) {
                    NodeBuilder builder = nodeBuilderStack.removeLast();
                    builder.finish();
                }

                // Extract package properties
                {
                    PackageProperties packageProps = zip.getPackageProperties();

                    this.addDocProperties(packageProps, documentBuilder);
                }

                // Update the UserData
                this.document.setUserData(this.userData);

                // Mark the SLX loading portion of the progress as done.
                subProgress.done();

                // Add block parameter defaults, if appropriate.
                ModelContext context = this.document.getRoot().getContext();
                ParameterDefaults defaultBlockParams = this.parseDefaultParams();
                // With no defaults from the model, the bundled defaults are used, and the model's
                // block defaults are applied over them if present.
                if (context.blockTypeDefaults == null) {
                    context.blockTypeDefaults = defaultBlockParams;
                    if (context.blockDefaults != null) {
                        context.blockTypeDefaults.apply(context.blockDefaults);
                    }
                } else {
                    Map<String, DefaultsBlock> defaultBlockMap = context.blockTypeDefaults.getDefaultsByName();
                    for (ModelElement modelElement : (Collection<ModelElement>) defaultBlockParams.getElements()) {
                        if (modelElement instanceof DefaultsBlock) {
                            DefaultsBlock defaultBlock = (DefaultsBlock) modelElement;
                            // Copy the "Ports" property into existing defaults that lack it.
                            DefaultsBlock existingDefault = defaultBlockMap.get(defaultBlock.getName());
                            // With model defaults present, only the "Ports" property is taken from
                            // the bundled defaults, and only for blocks that already have a
                            // defaults entry without Ports.
                            if (existingDefault != null && existingDefault.getProperty("Ports") == null) {
                                Property portsProperty = defaultBlock.getProperty("Ports");
                                if (portsProperty != null) {
                                    existingDefault.getProperties().add(portsProperty);
                                }
                            }
                        }
                    }
                }

                this.postProcess(this.progress.split(0.1), true);

                log.info("Done");

            } catch (InvalidFormatException ex) {
                throw new ModelParseException(ex.getMessage(), ex);
            } catch (XMLStreamException ex) {
                throw new ModelParseException(ex.getMessage(), ex);
            } catch (IOException ex) {
                throw new ModelParseException(ex.getMessage(), ex);
            }

            return this.document;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Read contents of a PackagePart as text.
     * @param partInfo the package part
     * @return the string value
     */
    private String readPartText(final PackagePart partInfo) {
        try {
            String partContent = null;
            InputStream is = null;
            try {
                is = partInfo.getInputStream();
                // The stream-copy path decodes with the platform default charset through
                // toString(); the other path decodes through TextDecoder.
                if (this.copyWithStream == true) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    IOUtils.copy(is, baos);
                    partContent = baos.toString();
                } else {
                    // This makes 2 copies, one from InputStream to a byte array and one to a String.
                    byte[] allBytes = is.readAllBytes();
                    partContent = TextDecoder.decode(allBytes);
                }

            } finally {
                // If getInputStream throws, is stays null and this close throws a
                // NullPointerException that replaces the original error.
                is.close();
            }
            return partContent;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static ParameterDefaults defaultBlockParams()
            throws ModelParseException {

        // Uses the private constructor, so the reader has no file, document or model name. Parsing
        // the bundled defaults must not use any of them.
        return new SlxModelReader().parseDefaultParams();
    }

    /**
     * Parses the bundled {@code defaultBlockParamDefaults.xml} resource.
     *
     * @return a block parameter defaults item
     * @throws ModelParseException if the resource cannot be parsed
     */
    private ParameterDefaults parseDefaultParams()
            throws ModelParseException {

        InputStream is = SlxModelReader.class.getClassLoader().getResourceAsStream("defaultBlockParamDefaults.xml");
        try {
        	// The bundled resource is read with a new default factory rather than the shared
        	// restricted factory, and neither this reader nor the stream is closed here.
        	XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(is);

            LinkedList<NodeBuilder> nodeBuilderStack = new LinkedList<>();
            ReadContext readContext = new ReadContext(this);
            nodeBuilderStack.add(readContext);

            NodeBuilder nodeBuilder = this.parseXml(nodeBuilderStack, readContext, reader);
            ModelElement rootPart = nodeBuilder.getResult();

            // A resource whose root is not a ParameterDefaults element falls through to the
            // exception below.
            if (rootPart instanceof ParameterDefaults) {
                ParameterDefaults parameterDefaults = (ParameterDefaults) rootPart;
                return parameterDefaults;
            }
        } catch (XMLStreamException|ModelParseException ex) {
            throw new ModelParseException("Error found while parsing the BlockParameterDefaults file.", ex);
        }
        throw new ModelParseException("Unable to parse BlockParameterDefaults file.");
    }

    /**
     * Registers the builder object for a part.
     * @param partInfo the package part
     * @param builder the builder instance
     */
    private void registerPart(PackagePart partInfo, NodeBuilder builder) {
        PackagePartName partName = partInfo.getPartName();
        String partUri = this.partUris.get(partName.getURI());
        // Only parts that are the target of a relationship have a part ID.
        if (partUri != null) {
            this.partHandlers.put(partUri, builder);
        }
    }

    /**
     * Read document properties from the package and add them to the model
     * document.
     *
     * @param packageProps the package properties
     * @param builder the builder instance
     */
    private void addDocProperties(PackageProperties packageProps, NodeBuilder builder) {
        addProperty("creator", packageProps.getCreatorProperty(), builder);
        addProperty("created", packageProps.getCreatedProperty(), builder);
        addProperty("modified", packageProps.getModifiedProperty(), builder);
        addProperty("lastModifiedBy", packageProps.getLastModifiedByProperty(), builder);
        Optional<String> version = packageProps.getVersionProperty();
        if (version.isPresent()) {
            String vString = version.get();
            // An empty version string is passed on unchanged. A label with no matching release
            // keeps the raw version; otherwise the release's version replaces it.
            if (vString.isEmpty() == false) {
                vString = "(" + vString + ")";
                MatlabRelease release = MatlabRelease.forLabel(vString);
                if (release != null) {
                    if (release.getVersion() != null) {
                        version = Optional.of(release.getVersion().toString());
                    }
                }
            }
        }
        addProperty("Version", version, builder);
    }

    /**
     * Adds a property to the document root, only if {@code value}
     * is present.
     * @param name     the property name
     * @param value    the property value
     * @param builder  the builder instance
     */
    private void addProperty(String name, Optional<?> value, NodeBuilder builder) {
        if (value.isPresent() == false) {
            return;
        }
        String vString = String.valueOf(value.get());
        NameValue nKey = NameFactory.of(name);
        NameValue nValue = NameFactory.of(vString);
        // Document properties have no source position, so line, offset and column are all zero.
        Property prop = propFactory.createProperty(builder, nKey, nValue, 0, 0, 0);
        this.document.getRoot().getProperties().add(prop);
    }

    /**
     * Parses a Simulink package part content item.
     * @param builders the stack of open builders
     * @param parent the parent builder
     * @param partInfo the package part
     * @return the first builder created for the part, or {@code null} if none was created.
     */
    private NodeBuilder parsePart(LinkedList<NodeBuilder> builders, NodeBuilder parent, PackagePart partInfo) {
        try {
            XMLStreamReader reader = null;
            InputStream is = null;

            try {
                is = partInfo.getInputStream();
                // Parts are always decoded with the default charset, whatever encoding the model
                // declares.
                reader = xmlFactory.createXMLStreamReader(is, DEFAULT_CHARSET.name());

                NodeBuilder builder = this.parseXml(builders, parent, reader);
                return builder;
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // The stream is closed even when parsing fails; the reader is closed first, and
                // only if it was created.
                is.close();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Parse the elements from the reader and generate either model nodes or
     * model properties.
     * <p>
     * Content that is not in either leaf value text or an attribute is not
     * processed.
     *
     * @param builders the stack of open builders
     * @param parent
     *            the builder that parents the items created from the reader
     * @param reader the XML reader
     * @return the first node builder created, or {@code null} if none was created
     */
    private NodeBuilder parseXml(LinkedList<NodeBuilder> builders, NodeBuilder parent, XMLStreamReader reader)
            throws ModelParseException {
        try {
            NodeBuilder result = null;

            NameValue tagName = null;

            String text = "";
            String refValue = null;            // value of the "Ref" attribute, used instead of the text when present
            boolean collectText = false;
            boolean expectCharacterNodeValue = false;
            while (reader.hasNext()) {
                int next = reader.next();
                switch (next) {
                    case XMLStreamConstants.START_ELEMENT: {
                        // Text collection starts at every start tag and stops at the next end tag,
                        // so only leaf text is captured; text after a child's end tag is ignored.
                        collectText = true;
                        String elementName = reader.getName().toString();
                        text = "";
                        // A char-typed Cell is tested before the parameter-tag check; the cell's
                        // value is its text and its property name is the element name.
                        if (this.isCharCell(elementName, reader)) {
                            expectCharacterNodeValue = true;
                            tagName = NameFactory.of(elementName);
                        } else if (this.isParameterTag(elementName, parent.getPath())) {
                            if (reader.getAttributeCount() == 0) {
                                tagName = NameFactory.of(elementName);
                                log.warn("Tag has no attributes: " + elementName);
                            } else if (reader.getAttributeCount() == 1) {
                                // Normal state: the single attribute holds the property name.
                                tagName = NameFactory.of(reader.getAttributeValue(0));
                            } else {
                                String attName0 = reader.getAttributeName(0).toString();
                                String attName1 = reader.getAttributeName(1).toString();
                                // The Name/Ref pair is matched only in this exact attribute order;
                                // any other pair falls through to the branch below, which takes
                                // the first attribute as the name.
                                if ("Name".equals(attName0) && "Ref".equals(attName1)) {
                                    // The "Ref" attribute value is used as the property value.
                                    tagName = NameFactory.of(reader.getAttributeValue(0).toString());
                                    refValue = reader.getAttributeValue(1);
                                } else {
                                    tagName = NameFactory.of(reader.getAttributeValue(0));
                                    // A second attribute named "Class" is accepted silently; any
                                    // other extra attributes are logged but still ignored.
                                    if (!"Class".equals(reader.getAttributeName(1).toString())) {
                                        List<String> attNames = new ArrayList<>();
                                        for (int i = 0; i < reader.getAttributeCount(); i++) {
                                            attNames.add(reader.getAttributeName(i).toString());
                                        }
                                        log.warn("Tag has multiple attributes: " + String.join(", ", attNames));
                                    }
                                }
                            }
                            // The property value is added by the END_ELEMENT event handler.
                            expectCharacterNodeValue = true;
                        } else if (!this.isSkippedTag(elementName)) {
                            Location location = reader.getLocation();
                            int line = location.getLineNumber();
                            // The offset is the character offset of the event minus its column,
                            // i.e. the offset of the start of the current line. For example,
                            // character offset 120 at column 15 gives 105.
                            int offset = location.getCharacterOffset() - location.getColumnNumber();
                            tagName = NameFactory.of(elementName);
                            // This is a model element.
                            parent = new TagNode(parent, tagName, line, offset);
                            // Only the outermost structural element created by this call is
                            // returned, so callers register the part's top-level builder.
                            if (result == null) {
                                result = parent;
                            }

                            builders.add(parent);

                            // These root element kinds get a Name property taken from the model
                            // file name without its extension, since the part content itself does
                            // not carry it.
                            if (elementName.equals("Model") || elementName.equals("Subsystem") || elementName.equals("Library")) {
                                parent.add(propFactory.createProperty(parent, NameFactory.of("Name"), NameFactory.of(this.modelName), offset, line, 0));
                            }
                            for (int a = 0; a < reader.getAttributeCount(); a++) {
                                String attrName = reader.getAttributeName(a).toString();
                                NameValue attName = null;
                                // The ObjectID, ClassName and PropName attributes of an Object
                                // element get a "$" prefix to keep them apart from regular attributes.
                                if (elementName.equals("Object") && (
                                    attrName.equals("ObjectID") ||
                                    attrName.equals("ClassName") ||
                                    attrName.equals("PropName"))
                                ) {
                                    attName = NameFactory.of("$" + attrName);
                                } else {
                                    attName = NameFactory.of(attrName);
                                }
                                NameValue attValue = NameFactory.of(reader.getAttributeValue(a));
                                parent.add(propFactory.createProperty(parent, attName, attValue, offset, line, 0));
                            }
                            expectCharacterNodeValue = false;
                        }
                    } break;

                    case XMLStreamConstants.END_ELEMENT: {
                        Location location = reader.getLocation();
                        int line = location.getLineNumber();
                        int column = location.getColumnNumber();
                        // Same line-start offset rule as for start elements; the column is also
                        // passed to the property so the end position is kept.
                        int offset = location.getCharacterOffset() - column;
                        collectText = false;
                        // Only structural elements pop the builder stack here. Property and
                        // char-cell elements set expectCharacterNodeValue at their start and are
                        // finished in the else branch, so they never push or pop a builder.
                        if (!expectCharacterNodeValue) {
                            String elementName = reader.getName().toString();
                            if (!this.isSkippedTag(elementName)) {
                                // Text directly inside a structural element becomes a property
                                // named after the element, but whitespace-only text between child
                                // tags is dropped.
                                if (!text.trim().isEmpty()) {
                                    parent.add(propFactory.createProperty(parent, NameFactory.of(elementName), NameFactory.of(text), offset, line, column));
                                }
                                builders.removeLast();

                                parent.finish();

                                // The stack must still hold the caller's parent after popping; an
                                // empty stack means an end tag closed more structural elements
                                // than this reader opened, including the outer builder.
                                if (builders.isEmpty()) {
                                    throw new ModelParseException("error");
                                }
                                parent = builders.getLast();

                            }
                        } else {
                            // The element is a property whose name was taken from the
                            // start tag; its value is the collected text or the "Ref" attribute.
                            NameValue value = NameFactory.of(refValue != null ? refValue : text);
                            parent.add(propFactory.createProperty(parent, tagName, value, offset, line, column));
                            expectCharacterNodeValue = false;
                        }

                        // Both the "Ref" value and the collected text are reset after every end
                        // tag so they cannot leak into the next property.
                        refValue = null;
                        text = "";
                    } break;

                    case XMLStreamConstants.CHARACTERS: {
                        if (collectText) {
                            // Text can arrive in several CHARACTERS events for one element, so it
                            // is appended rather than assigned.
                            text += reader.getText();
                        }
                    } break;
                }
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private boolean isSkippedTag(String tname) {
        // Skipped tags create no builder and record no text property; their child elements are
        // still read as if they were direct children of the enclosing element.
        return tname.equals("ModelInformation") || tname.equals("Children") || tname.equals("Comment");
    }

    private boolean isParameterTag(String elementName, String[] modelContext) {
        // The model context argument is not used; only the element name decides.
        if (elementName.equals("P") || elementName.equals("Field")) {
            return true;
        }
        return false;
    }

    private boolean isCharCell(String elementName, XMLStreamReader reader) {
        // Only a Cell whose single attribute is Class="char" counts; a Cell with other or extra
        // attributes is handled as a structural element.
        if (elementName.equals("Cell") && reader.getAttributeCount() == 1) {
            if (reader.getAttributeName(0).toString().equals("Class")) {
                if (reader.getAttributeValue(0).equals("char")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String readVersion() {
        try {

            try (SlxPackageHandle packageHandle = SlxPackageHandle.open(this.file)) {
                OPCPackage zip = packageHandle.getPackage();
                String versionString =
                        zip.getPackageProperties().getVersionProperty().orElse(null);
                if (versionString == null) {
                    return null;
                }
                if (versionString.isEmpty()) {
                    return null;
                } else {
                    MatlabRelease matchingRelease = MatlabRelease.forLabel("(" + versionString + ")");
                    if (matchingRelease == null) {
                        log.warn("Unable to find matching MATLAB release for label: " + versionString);
                        // An unknown release label is an error here, whereas addDocProperties
                        // keeps the raw label in the same case.
                        throw new ReleaseException(versionString);
                    }
                    return matchingRelease.getVersion().toString();
                }
            } catch (InvalidFormatException ex) {
                throw new ModelParseException("Unable to parse model file version", ex);
            } catch (IOException ex) {
                throw new ModelParseException("Unable to parse model file version", ex);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Retrieves the character encoding saved in the model's main block diagram.
     *
     * @param file the model file
     * @return the character encoding, as stored in the model file.
     */
    public static Charset readEncoding(FileSource file) {
        try {
            try (SlxPackageHandle packageHandle = SlxPackageHandle.open(file)) {
                OPCPackage zip = packageHandle.getPackage();
                PackagePart mainPart = zip.getPart(PartName.blockDiagram.partName);
                if (mainPart == null) {
                    throw new EncodingException("Cannot find encoding - main block diagram is missing.  Model file: " + file.getAbsolutePath());
                } else {
                    try (InputStream mainStream = mainPart.getInputStream()) {
                        // The encoding is read from the raw stream before the document is built,
                        // because the constructor needs the charset to create the ModelDocument.
                        String encoding = readSavedEncoding(mainStream);
                        if (encoding == null || encoding.isEmpty()) {
                            // Fall back to the default charset when the model does not declare one.
                            encoding = DEFAULT_CHARSET.name();
                        }
                        return CharsetRegistry.forName(encoding);
                    }
                }
            } catch (InvalidFormatException ex) {
                throw new EncodingException("Cannot find encoding", ex);
            } catch (IOException ex) {
                throw new EncodingException("Cannot find encoding", ex);
            } catch (XMLStreamException ex) {
                throw new EncodingException("Cannot find encoding", ex);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Scans the model file until the SavedCharacterEncoding parameter has been read.
     *
     * @param inputXML the diagram part of the blockdiagram.xml
     * @return the encoding specified by the model, or null if it is not found.
     * @throws XMLStreamException
     */
    private static String readSavedEncoding(InputStream inputXML) throws XMLStreamException {
        XMLStreamReader reader = xmlFactory.createXMLStreamReader(inputXML, DEFAULT_CHARSET.name());
        // The initial event value is never read before reader.next() overwrites it.
        int event = XMLStreamConstants.START_DOCUMENT;

        boolean nestingLevel = false;
        StringBuilder encoding = new StringBuilder();

        while (reader.hasNext()) {
            event = reader.next();
            switch (event) {
                case XMLStreamConstants.START_ELEMENT: {
                    String elementName = reader.getName().toString();
                    if (elementName.equals("P")) {
                        // This assumes every P element has at least one attribute; the first
                        // attribute value is compared with the parameter name.
                        if (reader.getAttributeValue(0).equals("SavedCharacterEncoding")) {
                            nestingLevel = true;
                        }
                    }
                } break;

                case XMLStreamConstants.END_ELEMENT: {
                    // The first end tag after the SavedCharacterEncoding start returns the text
                    // gathered so far, so the scan stops early instead of reading the whole
                    // diagram.
                    if (nestingLevel) {
                        // END_ELEMENT is the closing event of the SavedCharacterEncoding tag.
                        return encoding.toString();
                    }
                } break;

                case XMLStreamConstants.CHARACTERS: {
                    if (nestingLevel) {
                        encoding.append(reader.getText());
                    }
                } break;
            }
        }

        // Returns null when the diagram has no SavedCharacterEncoding parameter; readEncoding then
        // falls back to the default charset.
        return null;
    }

    @Override
    public ModelFormat getFormat() {
        return ModelFormat.SLX;
    }

    @Override
    public boolean hasTestHarness() {
        return this.hasHarness;
    }

    /**
     * Gets whether the part lies in one of the Simulink, systems or
     * Stateflow folders of the package.
     *
     * @param partInfo the package part
     * @return true if the part folder matches
     */
    private static boolean isModelPart(PackagePart partInfo) {
        URI partNameUri = partInfo.getPartName().getURI();
        // Resolving "." against the part name gives its folder, e.g.
        // "/simulink/systems/system_1.xml" resolves to "/simulink/systems/". Only parts directly
        // in the three folders match; deeper subfolders do not.
        URI dirUri = partNameUri.resolve(".");
        String dirPath = dirUri.getPath();
        return "/simulink/".equalsIgnoreCase(dirPath) ||
               "/simulink/systems/".equalsIgnoreCase(dirPath) ||
               "/simulink/stateflow/".equalsIgnoreCase(dirPath);
    }

    /**
     * Tests if the content type is {@link PartKind#ModelUserData}.
     * @param partInfo the package part
     * @return true if the given part type matches.
     */
    private boolean isUserDataPart(PackagePart partInfo) {
        String contentType = partInfo.getContentType();
        // Matches on content type, unlike isModelPart, so user-data parts are included whatever
        // folder they are in.
        return PartKind.ModelUserData.contentType.equals(contentType);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
