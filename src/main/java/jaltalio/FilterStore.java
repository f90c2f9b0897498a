/*
 * Keeps the application's filters in memory, keyed by name in insertion order, and persists each
 * one as an XML file in a filters directory. loadFilters first restores the built-in default
 * filters (their enabled state and refreshed files), then parses every file FilterFileFilter
 * accepts. updateOptionalFilters later syncs the store with edited Filter2 data, saving, replacing
 * or deleting files and notifying listeners. All writes go through appendFilterXml and one shared
 * Transformer. All reads go through parseFilter and one shared DocumentBuilder, and files written
 * with a different format version are backed up.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FilterStore {
	
	private static final Logger logger = LoggerFactory.getLogger(FilterStore.class);
	
	private static FilterStore instance;
	
	private final File directory;
	
	/**
	 * Both are built once in the constructor and reused by every read and write; if building fails
	 * they stay null.
	 */
	private DocumentBuilder documentBuilder = null;
	private Transformer transformer = null;
	
	/*package*/ LinkedHashMap filters = new LinkedHashMap(50);
	/*package*/ HashMap filterFiles = new HashMap(50);
	
	/**
	 * Listeners are notified in registration order; adding the same listener twice has no effect.
	 */
	private final LinkedHashSet listeners = new LinkedHashSet();
	
	private FilterStore(File directory) {
		
		this.directory = directory;
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			// Do not resolve external entities when reading filter data.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			
			this.documentBuilder = factory.newDocumentBuilder();
			
			this.transformer = TransformerFactory.newInstance().newTransformer();
			
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Pretty-prints saved files with an indent of five spaces through the
			// processor-specific indent-amount output property.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "5");
			
		} catch (Throwable ex) {
			// Failure is only logged, so construction still completes with null parser and
			// transformer fields.
			logger.error("Unable to create XML transformer and document builder", ex);
		}
	}
	
	public static FilterStore getInstance() {
		
		// Lazy creation; the filter directory is resolved, and created if needed, only on this
		// first call.
		if (instance==null) {
			
			File file = getFilterDirectory();
			
			instance = new FilterStore(file);
		}
		
		return instance;
	}
	
	public List<Filter> getFilters() {
		
		List list = new LinkedList();
		
		// Returns a copy in insertion order, so callers can change the list without touching the
		// store.
		list.addAll(filters.values());
		
		return list;
	}
	
	public List getEnabledFilters() {
		
		List list = new LinkedList();
		
		for (Filter filter : (Collection<Filter>) filters.values()) {
			
			if (filter.isEnabled()) {
				list.add(filter);
			}
		}
		
		return list;
	}
	
	public Filter getFilter(String name) {
		return (Filter) filters.get(name);
	}
	
	public void addFilter(Filter filter) {
		
		// The file is written before the map entry is added, so if saving throws, the filter is
		// neither added nor announced to listeners.
		getFilterFile(filter); // Saves it.
		
		filters.put(filter.getName(), filter);
		
		notifyListeners(Arrays.asList(filter.getName()));
	}
	
	public void addListener(FilterListener listener) {
		listeners.add(listener);
	}
	
	public void notifyListeners(final Collection filterNames) {
		
		if (filterNames==null) {
			throw new IllegalArgumentException("filterNames cannot be null");
		}
		
		for (FilterListener listener : (LinkedHashSet<FilterListener>) listeners) {
			// Each listener gets its own copy of the names, so one listener changing its list
			// cannot affect the next.
			listener.onFilterNamesChanged(new ArrayList(filterNames));
		}
	}
	
	public void updateOptionalFilters(Collection optionalFilters) {

		HashSet keptNames = new HashSet();
		HashSet changedNames = new HashSet();
		
		// Worked example: the store holds default Layout and user filters A and B, and the input
		// is A (disabled) and C. The result updates A, creates C with a new file, removes B and
		// deletes its file, keeps Layout, and notifies listeners of A and C only.
		for (Filter2 data : (Collection<Filter2>) optionalFilters) {

			// Update optional filter list.
			if (filters.containsKey(data.getName())) {

				Filter filter = (Filter) filters.get(data.getName());

				// Built-in filters keep their definition; only their enabled flag follows the
				// data.
				if (filter instanceof DefaultFilter) {
					filter.setEnabled(data.isEnabled());
				} else {

					if (isSameFilter(filter, data)) {

						filter.setEnabled(data.isEnabled());

						// The TypedFilter cast holds because isSameFilter required isTyped to
						// match the filter being a TypedFilter.
						if (data.isTyped()) {

							((TypedFilter) filter).setElements(new LinkedHashSet(data.getElementNames()));

							if (filter instanceof AttributeFilter) {
								((AttributeFilter) filter).setApplyTypes(new LinkedHashSet(data.getApplyTypes()));
								((AttributeFilter) filter).setApplyMode(data.getApplyMode());
							}
						}
					} else {
						// A filter whose kind, mode, typing or built-in status changed is rebuilt;
						// putting it under the existing key keeps its position in the
						// LinkedHashMap.
						filter = createFilter(data);
						filters.put(data.getName(), filter);
					}
				}

				try {

					// Save failures are logged and do not stop the loop, so the in-memory filter
					// stays updated even if its file is stale.
					getFilterFile(filter); // Update its file.

				} catch (FilterException ex) {
					logger.warn("Unable to save modified optional filter '" + data.getName() + "'", ex);
				}

			} else {

				Filter filter = createFilter(data);

				filters.put(data.getName(), filter);

				try {

					getFilterFile(filter); // Create a suitable file for it.

				} catch (FilterException ex) {
					logger.warn("Unable to save new optional filter '" + data.getName() + "'", ex);
				}
			}

			changedNames.add(data.getName());
			keptNames.add(data.getName());
		}

		// Remove deleted optional filters.

		for (String name : new ArrayList<String>(filters.keySet())) {

			// Iterating over a copy of the key set lets entries be removed inside the loop.
			if (keptNames.contains(name)) {
				continue;
			}

			Filter filter = (Filter) filters.get(name);

			if (filter instanceof DefaultFilter) {
				continue; // Not deleted
			}

			// Removed names are not added to the notification below; listeners hear only about
			// names present in the input.
			filters.remove(name);

			File file = (File) filterFiles.remove(name);

			if (file != null) {
				if (!file.delete()) {
					logger.warn("Unable to delete filter file '" + file.getName() + "'");
				}
			}
		}

		// Send filters changed notification.
		notifyListeners(changedNames);
	}
	
	public boolean isSameFilter(Filter filter, Filter2 data) {
		
		// All five properties must match for an in-place update; any mismatch makes
		// updateOptionalFilters replace the filter through createFilter.
		return data.getName().equals(filter.getName()) // Names must be same
				&& data.getKind().equals(filter.getKind()) // Types must be same
				&& data.getMode().equals(filter.getMode()) // Modes must be same
				&& data.isTyped()==(filter instanceof TypedFilter)
				&& data.isBuiltIn()==(filter instanceof DefaultFilter);
	}
	
	public Filter createFilter(Filter2 data) {
		
		// Kind and typing choose among four classes: typed attribute filters also carry apply
		// types and an apply mode, the others only a name list. Any other kind is treated as a
		// programming error.
		switch (data.getKind()) {
			case Attribute:
				if (data.isTyped()) {
					return new AttributeFilter(data.getName(), data.getMode(),
							data.isEnabled(), data.getApplyTypes(), data.getApplyMode(), data.getElementNames());
				} else {
					return new PlainAttributeFilter(data.getName(), data.getMode(),
							data.isEnabled(), data.getElementNames());
				}
				
			case Element:
				if (data.isTyped()) {
					return new TypedElementFilter(data.getName(), data.getMode(),
							data.isEnabled(), data.getElementNames());
				} else {
					return new PlainElementFilter(data.getName(), data.getMode(),
							data.isEnabled(), data.getElementNames());
				}
				
			default:
				throw new AssertionError("Unhandled filter type '" + data.getKind() + "'");
		}
	}
	
	private static File getFilterDirectory() {

		// Use the "filters" folder in the application data directory.
		File file = new File(SimMerge.getAppDataDirectory(), "filters");
		
		// Only a missing directory triggers creation. If mkdirs fails, the installation directory
		// is used instead, and filter files are then read and written there.
		if (!file.exists()) {
			
			file.mkdirs();
			
			if (!file.isDirectory()) {
				
				logger.warn("Unable to create directory for SimDiff filter files:"
						+ file.getAbsolutePath() + "\n"
						+ "\tDefaulting to SimDiff installation directory.");
				
				file = SimMerge.getInstallDirectory();
			}
		}
		
		return file;
	}
	
	public void loadFilters() throws FilterLoadException {
		
		loadDefaultFilters();

		// Defaults are loaded first, so a file filter with the same name overwrites the default
		// entry in place. One unreadable file aborts the whole load with FilterLoadException,
		// leaving the filters already read in the map.
		for (File file : directory.listFiles(new FilterFileFilter(this))) {
			Filter filter = loadFilter(file);
			filters.put(filter.getName(), filter);
			filterFiles.put(filter.getName(), file);
		}
	}
	
	public void replaceFilters(List filterElements) throws FilterLoadException {

		// Both maps are cleared and no defaults are reloaded, so only the given XML strings
		// remain, with no file mapping; a later save picks fresh file names. Listeners are not
		// notified, and a parse failure leaves the filters parsed so far.
		filters.clear();
		filterFiles.clear();

		for (String filterElement : (List<String>) filterElements) {
			Filter filter = parseFilter(new StringFilterSource(filterElement));
			filters.put(filter.getName(), filter);
		}
	}
	
	public void loadDefaultFilters() {
		
		for (DefaultFilter filter : (List<DefaultFilter>) getDefaultFilters()) {
			
			// Look for saved state.
			
			File file = getDefaultFilterFile(filter.getName());
			
			// A saved file supplies only the enabled flag; it is then deleted and rewritten below,
			// which refreshes it with the current format version.
			if (file.exists()) {
				
				try {
					filter.setEnabled(loadFilter(file).isEnabled());
				} catch (FilterLoadException ex) {
					logger.warn("Unable to load default filter to get enable status. "
							+ ex.getMessage(),
							ex.getCause());
				}
				
				// Clean up old file
				file.delete();
				
			} else {
				
				// Apply saved preference setting.
				
				boolean enabled = filter.isEnabled();
				// Without a saved file, three named defaults take their initial state from
				// settings; the rest keep their built-in enabled value.
				if (filter.getName().equals("Layout")) {
					enabled = (Boolean) SimDiffSettings.getInstance().filterAttributeLayout.getValue();
				} else if (filter.getName().equals("Visual Preferences")) {
					enabled = (Boolean) SimDiffSettings.getInstance().filterAttributeVisualPrefs.getValue();
				} else if (filter.getName().equals("Annotations")) {
					enabled = (Boolean) SimDiffSettings.getInstance().filterElementAnnotations.getValue();
				}
				filter.setEnabled(enabled);
			}
			
			// Every default is saved and mapped to its file, whether or not a file existed before.
			saveFilter((Filter) filter, file);
			
			filterFiles.put(filter.getName(), file);
			
			filters.put(filter.getName(), filter);
		}
	}
	
	private File getDefaultFilterFile(String name) {
		
		// Commented Elements is stored with the builtin extension and every other name with fxml;
		// for example, Visual Preferences becomes Visual_Preferences.fxml.
		String extension = ("Commented Elements".equals(name) ? "builtin" : "fxml");
		
		return new File(directory, toFileName(name) + "." + extension);
	}
	
	private String toFileName(String name) {
		
		StringBuilder builder = new StringBuilder();
		CharacterIterator iterator = new StringCharacterIterator(name);
		
		char ch = iterator.first();
		// A leading character other than a letter or underscore gets an extra underscore prefix,
		// and every character that is not a letter, digit or underscore becomes an underscore, so
		// 2 Ports gives _2_Ports. An empty name yields just an underscore, since first() returns
		// DONE.
		if (!Character.isLetter(ch) && (ch != '_')) {
			builder.append('_');
		}
		
		while (ch != CharacterIterator.DONE) {
			
			if (!Character.isLetterOrDigit(ch) && ch != '_') {
				builder.append('_');
			} else {
				builder.append(ch);
			}
			
			ch = iterator.next();
		}
		
		return builder.toString();
	}
	
	public File getFilterFile(Filter filter) {
		
		File file = (File) filterFiles.get(filter.getName());
		
		if (file==null) {
			
			logger.info("Filter file not found in optional filters map."
					+ " A new file will be created for filter: "
					+ filter.getName());
			
			String rootName = toFileName(filter.getName());
			// The root is already converted and getDefaultFilterFile converts it again, so
			// collision suffixes also turn into underscores: if My_Filter.fxml exists, My Filter
			// next tries My_Filter__2_.fxml, then My_Filter__3_.fxml.
			file = getDefaultFilterFile(rootName);
			
			for (int i = 2; file.exists(); i++) {
				file = getDefaultFilterFile(rootName + " (" + i + ")");
			}
			
			filterFiles.put(filter.getName(), file);
		}
		
		// The filter is saved on every call, whether its file was just chosen or was already
		// mapped.
		saveFilter(filter, file);
		
		return file;
	}
	
	/**
	 * FilterException is unchecked, so it reaches the caller without being declared.
	 */
	@SneakyThrows
	public void saveFilter(Filter filter, File file) {
		
		if (file==null) {
			throw new FilterException("Null file passed while trying to"
					+ " save Filter. Filter name: " + filter.getName());
		}
		
		// Saved files keep the XML declaration.
		writeFilter(filter, false, new StreamResult(file));
	}
	
	private void writeFilter(Filter filter, boolean omitXmlDeclaration,
			StreamResult result) throws FilterException {
		
		try {
			Document doc = documentBuilder.newDocument();
			
			// The filter element becomes the document root, and only that root is transformed.
			appendFilterXml(filter, doc, doc);
			
			DOMSource source = new DOMSource(doc.getDocumentElement());
			
			// The transformer is shared, so the declaration setting is reapplied on each write
			// instead of relying on the previous call's value.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					(omitXmlDeclaration ? "yes" : "no"));
			
			transformer.transform(source, result);
			
		} catch (TransformerException ex) {
			throw new FilterException("Unable to save filter file.", ex);
		}
	}
	
	private void appendFilterXml(Filter filter, Document document, Node parentNode) {
		
		// DefaultFilter is tested first. The TypedFilter cast below selects the private overload
		// rather than recursing, and any other filter class cannot be saved.
		if (filter instanceof DefaultFilter) {
			
			appendDefaultFilterXml((DefaultFilter) filter, document, parentNode);
			
		} else if (filter instanceof TypedFilter) {
			
			appendFilterXml((TypedFilter) filter, document, parentNode);
			
		} else {
			
			throw new UnsupportedOperationException("Saving this kind of"
					+ " filter object is not supported. Class: "
					+ filter.getClass().getSimpleName());
		}
	}
	
	private void appendDefaultFilterXml(DefaultFilter filter, Document document, Node parentNode) {
		
		// Defaults store only their version, name and enabled state; their content comes from the
		// code's default list when loaded.
		Element filterElement = document.createElement("DefaultFilter");
		filterElement.setAttribute("version", FILTER_FILE_VERSION);
		filterElement.setAttribute("name", filter.getName());
		filterElement.setAttribute("enabled", Boolean.toString(filter.isEnabled()));
		
		parentNode.appendChild(filterElement);
	}
	
	private void appendFilterXml(TypedFilter filter, Document document, Node parentNode) {
		
		Element filterElement = document.createElement("Filter");
		filterElement.setAttribute("version", FILTER_FILE_VERSION);
		filterElement.setAttribute("name", filter.getName());
		filterElement.setAttribute("type", filter.getKind().name());
		filterElement.setAttribute("enabled", Boolean.toString(filter.isEnabled()));
		
		filterElement.setAttribute("mode", filter.getMode().name());
		
		parentNode.appendChild(filterElement);

		// Attribute filters are written as attributes/Attribute name entries plus an elementTypes
		// node holding applyMode and applyType type entries. Element filters are written as
		// elements/Element type entries. These tag names must match the parse methods below.
		if (filter.getKind().equals(FilterKind.Attribute)) {
			
			Element attributesNode = document.createElement("attributes");
			
			for (String attrName : (Collection<String>) filter.getElements()) {
				
				Element attrElement = document.createElement("Attribute");
				attrElement.setAttribute("name", attrName);
				attributesNode.appendChild(attrElement);
			}
			
			filterElement.appendChild(attributesNode);

			// Element name patterns

			Element elementsNode = document.createElement("elementTypes");

			AttributeFilter attrFilter = (AttributeFilter) filter;

			elementsNode.setAttribute("applyMode", attrFilter.getApplyMode().name());

			for (String pattern : (Set<String>) attrFilter.getApplyTypes()) {

				Element patternNode = document.createElement("applyType");
				patternNode.setAttribute("type", pattern);
				elementsNode.appendChild(patternNode);
			}

			filterElement.appendChild(elementsNode);
			
		} else if (filter.getKind().equals(FilterKind.Element)) {
			
			Element elementsNode = document.createElement("elements");
			
			for (String elementName : (Collection<String>) filter.getElements()) {
				
				Element elementNode = document.createElement("Element");
				elementNode.setAttribute("type", elementName);
				
				elementsNode.appendChild(elementNode);
			}
			
			filterElement.appendChild(elementsNode);
			
		} else {
			
			logger.warn("Unexpected filter type: " + filter.getKind());
		}
	}
	
	public Filter loadFilter(File filterFile) throws FilterLoadException {
		
		try {
			return parseFilter(new FileFilterSource(filterFile));
			
		} catch(FileNotFoundException ex) {
			
			// Only the message is kept; the FileNotFoundException itself is not attached as the
			// cause.
			throw new FilterLoadException(ex.getMessage());
		}
	}
	
	private Filter parseFilter(FilterSource filterSource) throws FilterLoadException {
		
		if (filterSource==null) {
			throw new FilterLoadException("Cannot load filter data from NULL source");
		}
		
		if (filterSource instanceof FileFilterSource) {
			
			File filterFile = ((FileFilterSource) filterSource).getFile();
			
			// A missing path or a directory fails here, with the path in the message, before the
			// parser is reached.
			if ((filterFile==null) || (!filterFile.isFile())) {
				throw new FilterLoadException("Filter file not found: "
						+ FileUtil.pathOf(filterFile));
			}
		}
		
		Filter filter = null;
		Document document = null;
		
		try {
			// Any parse failure, including I/O errors from the source, is wrapped as
			// FilterLoadException.
			document = documentBuilder.parse(filterSource.getInputStream());
			
		} catch (Exception ex) {
			throw new FilterLoadException("Unable to parse filter file", ex);
		}
		
		Element node = document.getDocumentElement();
		
		String version = node.getAttribute("version");
		
		// A version mismatch only triggers a backup copy of file sources; parsing then continues
		// with the current format rules.
		if (!FILTER_FILE_VERSION.equals(version)
				&& (filterSource instanceof FileFilterSource)) {
			backupOutdatedFile(((FileFilterSource) filterSource).getFile(), version);
		}
		
		// The root tag picks the format: Filter for user filters, DefaultFilter for built-ins; any
		// other root is rejected.
		if (node.getNodeName().equals("Filter")) {
			
			filter = parseFilterElement(node);
			
		} else if (node.getNodeName().equals("DefaultFilter")) {
			
			filter = (Filter) parseDefaultFilter(node);
			
		} else {
			
			throw new FilterLoadException("Unknown node name for filter."
					+ " Node name: " + node.getNodeName());
		}
		
		return filter;
	}
	
	private DefaultFilter parseDefaultFilter(Element node) throws FilterNotFoundException {
		
		String name = node.getAttribute("name");
		
		// Only a case-insensitive true enables; a missing or other value disables.
		boolean enabled = node.getAttribute("enabled")
				.equalsIgnoreCase(Boolean.TRUE.toString());
		
		for (DefaultFilter filter : (List<DefaultFilter>) getDefaultFilters()) {
			
			// Names match case-insensitively, and the matching default instance is returned with
			// the stored enabled flag. A name not among the defaults throws
			// FilterNotFoundException.
			if (filter.getName().equalsIgnoreCase(name)) {
				filter.setEnabled(enabled);
				return filter;
			}
		}
		
		throw new FilterNotFoundException(name);
	}
	
	private List getDefaultFilters() {
		
		List list = new LinkedList();
		
		list.addAll(BuiltinDefaultFilters.getDefaults());
		list.addAll(OtherDefaultFilters.getDefaults());
		
		return list;
	}
	
	private Filter parseFilterElement(Element node) throws FilterLoadException {
		
		String name = node.getAttribute("name");
		String type = node.getAttribute("type");
		String mode = node.getAttribute("mode");
		
		// Mode is Exclude for anything other than a case-insensitive Include, including a missing
		// attribute.
		FilterMode filterMode = FilterMode.Include.name().equalsIgnoreCase(mode)
				? FilterMode.Include : FilterMode.Exclude;
		
		Filter filter = null;
		
		boolean enabled = node.getAttribute("enabled")
				.equalsIgnoreCase(Boolean.TRUE.toString());
		
		if (type.equalsIgnoreCase(FilterKind.Attribute.name())) {
			
			List elementNames = parseAttributeNames(node);
			Set typeNamePatterns = parseApplyTypes(node);
			FilterAction applyMode = parseApplyMode(node);
			
			filter = new AttributeFilter(name, filterMode, enabled, typeNamePatterns, applyMode, elementNames);
			
		} else if (type.equalsIgnoreCase(FilterKind.Element.name())) {
			
			List elementNames = parseElementNames(node);
			
			// Element filters read from files are always rebuilt as TypedElementFilter.
			filter = new TypedElementFilter(name, filterMode, enabled, elementNames);
			
		} else {
			
			throw new FilterLoadException("Unexpected filter type: " + type);
		}
		
		return filter;
	}
	
	private List parseElementNames(Element node) {
		
		List elementNames = new LinkedList();
		
		NodeList elementsNodeList = node.getElementsByTagName("elements");
		
		// getElementsByTagName searches all descendants, so exactly one elements node is required;
		// zero or several yield an empty list. Only direct children named Element contribute their
		// type attribute.
		if (elementsNodeList.getLength()==1
				&& elementsNodeList.item(0).getNodeName().equals("elements")) {
			
			NodeList elementNodes = elementsNodeList.item(0).getChildNodes();
			
			for (int i = 0; i < elementNodes.getLength(); i++) {
				
				Node elementNode = elementNodes.item(i);
				
				if (("Element".equals(elementNode.getNodeName()))
						&& (elementNode instanceof Element)) {
					
					String typeName = ((Element) elementNode).getAttribute("type");
					
					if (typeName!=null) {
						elementNames.add(typeName);
					} else {
						logger.warn("Ignoring null element type in filter.");
					}
				}
			}
		}
		
		return elementNames;
	}
	
	private List parseAttributeNames(Element node) {
		
		List attrNames = new LinkedList();
		
		NodeList attributesNodeList = node.getElementsByTagName("attributes");
		
		// Same rules as parseElementNames: one attributes node, direct Attribute children, name
		// attribute.
		if (attributesNodeList.getLength()==1
				&& attributesNodeList.item(0).getNodeName().equals("attributes")) {
			
			NodeList attrNodes = attributesNodeList.item(0).getChildNodes();
			
			for (int i = 0; i < attrNodes.getLength(); i++) {
				
				Node attrNode = attrNodes.item(i);
				
				if (("Attribute".equals(attrNode.getNodeName()))
						&& (attrNode instanceof Element)) {
					
					String attrName = ((Element) attrNode).getAttribute("name");
					
					if (attrName!=null) {
						attrNames.add(attrName);
					} else {
						logger.warn("Ignoring null attribute name in filter.");
					}
				}
			}
		}
		
		return attrNames;
	}
	
	private Set parseApplyTypes(Element node) {
		
		Set elementTypes = new LinkedHashSet();
		
		NodeList patternsNodeList = node.getElementsByTagName("elementTypes");
		
		// When there is not exactly one elementTypes node, as in files without that section, the
		// result is the single pattern *.
		if (patternsNodeList.getLength()==1
				&& patternsNodeList.item(0).getNodeName().equals("elementTypes")) {
			
			NodeList patternNodes = patternsNodeList.item(0).getChildNodes();
			
			for (int i = 0; i < patternNodes.getLength(); i++) {
				
				Node patternNode = patternNodes.item(i);
				
				if (("applyType".equals(patternNode.getNodeName()))
						&& (patternNode instanceof Element)) {
					
					String patternName = ((Element) patternNode).getAttribute("type");
					
					if (patternName!=null) {
						elementTypes.add(patternName);
					} else {
						logger.warn("Ignoring null applied element type in filter.");
					}
				}
			}
		} else {
			// Add default value for old filters
			if (elementTypes.size()==0) {
				elementTypes.add("*");
			}
		}
		
		return elementTypes;
	}
	
	private FilterAction parseApplyMode(Element node) {
		
		FilterAction applyMode = FilterAction.Include;
		
		NodeList patternsNodeList = node.getElementsByTagName("elementTypes");
		
		if (patternsNodeList.getLength()==1
				&& patternsNodeList.item(0).getNodeName().equals("elementTypes")) {
			
			String mode = ((Element) patternsNodeList.item(0)).getAttribute("applyMode");
			
			// Matching is case-sensitive; a missing or unrecognized applyMode, or a missing
			// elementTypes node, leaves Include.
			if (mode.equals(FilterAction.Include.name())) {
				applyMode = FilterAction.Include;
			} else if (mode.equals(FilterAction.Exclude.name())) {
				applyMode = FilterAction.Exclude;
			}
		}
		
		return applyMode;
	}
	
	private void backupOutdatedFile(File file, String version) {
		
		String message = "An old filter or filter set file version was tried to be loaded."
				+ " A copy will be generated. \n"
				+ "\tFilter file: " + file.getName() + "\n"
				+ "\tOld version: " + version + "\n"
				+ "\tCurrent version: " + FILTER_FILE_VERSION;
		
		logger.warn(message);
		
		// The backup name is the file's path with .pre- and the current version appended. An older
		// backup with that name is deleted first, and a failed copy is only logged.
		File backup = new File(FileUtil.pathOf(file) + ".pre-" + FILTER_FILE_VERSION);
		
		if (backup.isFile()) {
			backup.delete();
		}
		
		try {
			FileUtil.copyFile(file, backup);
			
		} catch (IOException ex) {
			
			logger.error("Unable to backup outdated filter file", ex);
		}
	}
	
	/**
	 * Written into every saved filter's version attribute; loading a file whose version differs
	 * triggers backupOutdatedFile.
	 */
	private static final String FILTER_FILE_VERSION = "20110428";
}
