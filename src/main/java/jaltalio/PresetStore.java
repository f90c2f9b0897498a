package jaltalio;

import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Stores the named presets in the application data directory.
 */
public class PresetStore  {
	private static final Logger LOG = LoggerFactory.getLogger(PresetStore.class);

	/**
	 * A weak reference lets the store be collected when nobody holds it; the next getInstance then
	 * builds a new store and reads the file again.
	 */
	private static WeakReference instance = new WeakReference(null);
	private final Map presetsByName;
	private final List savedPresets;
	private final List listeners;

	private PresetStore() {
		presetsByName = new HashMap();
		savedPresets = new ArrayList();
		listeners = new ArrayList();

		load();
	}

	private void captureSnapshot() {
		savedPresets.clear();
		// Commits every preset, so the saved list and each preset's saved fields describe the same
		// save point.
		for(Object preset : presetsByName.values()) {
			Preset pp = (Preset) preset;
			savedPresets.add(pp);
			pp.commit();
		}
	}
	
	private void restoreSnapshot() {
		// Presets added since the last save are dropped, and any that were removed come back.
		presetsByName.clear();
		
		for(Object preset : savedPresets) {
			Preset pp = (Preset) preset;
			// A preset is keyed by its name after revert; putting before revert would key it by an
			// unsaved rename.
			pp.revert();
			presetsByName.put(pp.getName(), pp);
		}
	}


	public static PresetStore getInstance() {
		PresetStore store = (PresetStore) instance.get();
		if (store == null) {
			synchronized (PresetStore.class) {
				store = (PresetStore) instance.get();
				if (store == null) {
					store = new PresetStore();
					instance = new WeakReference(store);
				}
			}
		}
		// The local holds the store strongly, so it cannot be collected before it is returned.
		return store;
	}

	public void add(Preset preset) throws DuplicatePresetException {
		// Names must be unique; the check does not change the store.
		if (presetsByName.containsKey(preset.getName())) {
			throw new DuplicatePresetException();
		}
		presetsByName.put(preset.getName(), preset);
	}

	/**
	 * Restore this collection to the state of the last "save"
	 */
	public void revert()  {
		restoreSnapshot();
	}

	/**
	 * Not trying to recover
	 * 
	 * @param file
	 * @return The presets read from {@code file}
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws FileNotFoundException
	 */
	public static Collection loadPresets(File file) 
			throws IOException, ParserConfigurationException, SAXException 
	{
		Collection result = new ArrayList();
		
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations so no external entities are resolved
		documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document document = documentBuilder.parse(file);
		NodeList presetElements = document.getElementsByTagName("Preset");
		
		for(int i = 0; i < presetElements.getLength(); i++) {
			Preset preset = Preset.fromElement(presetElements.item(i));
			result.add(preset);
		}
		
		return result;
	}

	public void save() {
		saveTo(presetsFile());
	}

	/**
	 * File-based write
	 * 
	 * @param file
	 */
	protected void saveTo(File file) {
		try {
			writeXml(file, presetsByName.values());
			// The snapshot and the listeners are updated only after the write succeeds; if it
			// fails, the error is shown and the last save point stays.
			captureSnapshot();
			notifyListeners();
			
		} catch (Exception e) {
			LOG.error("Problem saving to save File", e);
			ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.unexpected_error));
		}
	}

	/**
	 * @return The presets file in the application data directory
	 */
	private File presetsFile()
	{
		File comparisonDir = SimMerge.getAppDataDirectory();
		return new File(comparisonDir, "presets.xml");
	}

	/**
	 * Write an XML representation of the argument collection to {@code file}.
	 * 
	 * @param file
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public static void writeXml(File file, Collection presets) 
		throws ParserConfigurationException, TransformerException 
	{
		DocumentBuilder dBuilder = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		dBuilder = documentBuilderFactory.newDocumentBuilder();

		Document doc = dBuilder.newDocument();

		//create the root element node
		Element rootElement = doc.createElement("Presets");
		doc.appendChild(rootElement);
		
		for(Object preset : presets) {
			rootElement.appendChild(((Preset) preset).toElement(doc));
		}
		
		//write the dom document to a file
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		StreamResult streamResult = new StreamResult(file);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer serializer;
		
		serializer = tf.newTransformer();
		serializer.transform(domSource, streamResult);
	}

	public Collection<Preset> getPresets() {
		return new ArrayList(presetsByName.values());
	}

	public void addListener(PresetListener listener) {
		listeners.add(listener);
	}

	/**
	 * Keep everybody posted about what's happening
	 */
	private void notifyListeners() {
		for(Object listener : listeners) {
			((PresetListener) listener).onPresetsChanged(getPresets());
		}
	}

	/**
	 * @param name
	 * @return The {@link Preset} or {@code null}, if it doesn't exist.
	 */
	public Preset getPreset(String name) {
		return (Preset) presetsByName.get(name);
	}

	/**
	 * Load the presets file, if present, and record the loaded state.
	 */
	private void load() {
		File file = presetsFile();
		
		if (file.exists()) {
			try {
				Collection loadedPresets = loadPresets(file);
				// The map is cleared only after the parse succeeds, so a file that fails to parse
				// leaves the store empty and without a snapshot.
				presetsByName.clear();
				
				for(Object loadedPreset : loadedPresets) {
					Preset preset = (Preset) loadedPreset;
					presetsByName.put(preset.getName(), preset);
				}
				captureSnapshot();

			} catch (FileNotFoundException e1) {
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.file_does_not_exist, FileUtil.displayName(file)));

			} catch (IOException e1) {
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.error_reading_file, FileUtil.displayName(file)));

			} catch (ParserConfigurationException e) {
				LOG.error("Error creating parser", e);
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.error_reading_file, FileUtil.displayName(file)));

			} catch (SAXException e) {
				LOG.error("Error with file format", e);
				ErrorDialogs.showError(LocalizedMessages.translateGlobal(MessageKey.error_reading_file, FileUtil.displayName(file)));
			}
			
		} else {
			// With no file, the store starts empty and the empty state becomes the save point.
			presetsByName.clear();
			captureSnapshot();
		}
		
	}

	/**
	 * @param name
	 * @return The {@link Preset } having the given {@code name} or {@code null}, if not found
	 */
	public Preset remove(String name) {
		// Removal is not saved until save() is called; revert() brings the preset back.
		return (Preset) presetsByName.remove(name);
	}
	
	/**
	 * @param name
	 * @return True if a preset with this name already exists
	 */
	public boolean contains(String name) {
		return presetsByName.containsKey(name);
	}
}
