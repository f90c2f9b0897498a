/*
 * Keeps a map from backup timestamp to backup file name and stores it as an XML file in the config
 * directory, through one lazily created instance. getInstance finds the file, copying an older one
 * if needed, and loads it. Callers change the live map from getBackups and then call save to write
 * the whole map back. The XML parser and transformer are built once in the constructor and reused
 * by load and save, and errors in either are logged, not thrown.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.BackupManager;
import com.garravik.product.simmerge.SimMerge;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class stores the list of model backups in an XML file.
 */
public class ModelBackupStore {

    private static final Logger LOG = LoggerFactory.getLogger(ModelBackupStore.class);

    private static ModelBackupStore instance = null;

    public static ModelBackupStore getInstance() {
        if (instance == null) {
            // The second argument is the file version that load expects in the root element's
            // version attribute and that save writes.
            instance = new ModelBackupStore(getBackupFile(), "20090602");
            instance.load();
        }
        return instance;
    }

    public static File getBackupFile() {
        File backupFile = new File(SimMerge.getConfigDirectory(), "model_backups.xml");
        // Older copies are looked for in the app data directory, then the install directory, and
        // copied into the config directory. A failed copy is only logged.
        if (!backupFile.exists()) {
            // If new location doesn't exist, check for old default location
            File dir = SimMerge.getAppDataDirectory();
            File file = new File(dir, backupFile.getName());
            if (!file.exists()) {
                dir = SimMerge.getInstallDirectory();
                file = new File(dir, backupFile.getName());
            }
            if (file.exists()) {
                try {
                    FileUtil.copyFile(file, backupFile);
                } catch (IOException e) {
                    LOG.warn("Old model_backups.xml file exists, but unable to copy it to the proper location", e);
                }
            }
        }
        return backupFile;
    }

    private final File backupFile;
    private final String fileVersion;
    private final Transformer transformer;
    private final DocumentBuilder builder;

    // java.util.Date -> String (backup file name)
    private Hashtable backups = new Hashtable();

    /**
     * The canonical backup location from the settings, set by load and written by save as the root
     * attribute.
     */
    private File root = null;

    public Map getBackups() {
        // The live map is returned, so changes made by callers are what the next save writes.
        return backups;
    }

    private ModelBackupStore(File xmlFile, String fileVersion) {
        if (xmlFile == null) {
            throw new IllegalArgumentException("xmlFile cannot be null");
        }
        if (fileVersion == null) {
            throw new IllegalArgumentException("fileVersion cannot be null");
        }

        this.backupFile = xmlFile;
        this.fileVersion = fileVersion;

        Transformer tf = null;
        DocumentBuilder docBuilder = null;
        try {
            tf = TransformerFactory.newInstance().newTransformer();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // the backup list has no DTD, so refuse one to keep external entities out
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // If the parser does not support this feature, it is used without the restriction.
                LOG.warn("Unable to disable DTDs for the XML parser", e);
            }
            docBuilder = factory.newDocumentBuilder();

            tf.setOutputProperty(OutputKeys.INDENT, "yes");
            tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "5");
        } catch (Throwable t) {
            LOG.error("Unable to create XML transformer and document builder", t);
        }
        transformer = tf;
        builder = docBuilder;
    }

    public void load() {
        // The map is cleared first, so a missing or unreadable file leaves it empty.
        backups.clear();

        if (!backupFile.isFile()) {
            LOG.warn("No MATLAB Install XML file can be found");
            return;
        }

        try {
            Document doc = builder.parse(backupFile);
            Element root = doc.getDocumentElement();

            String value = root.getNodeName();
            String actualFileVersion = root.getAttribute("version");
            // A wrong root name or version only triggers a copy of the file, and its entries are
            // still read below.
            if (!"modelbackups".equals(value) || !fileVersion.equals(actualFileVersion)) {
                backupOutdatedFile(backupFile, actualFileVersion);
            }

            File backupPath = (File) SimDiffSettings.getInstance().backupLocation.getValue();
            this.root = FileUtil.toCanonicalFile(backupPath);

            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); ++i) {
                Node node = nodes.item(i);
                // Only element children named modelbackup count, so text nodes such as indentation
                // whitespace are skipped.
                if (!"modelbackup".equals(node.getNodeName()) || !(node instanceof Element)) {
                    continue;
                }
                Element element = (Element) node;

                String timestampStr = element.getAttribute("timestamp");
                String pathName = element.getAttribute("name");
                // getAttribute returns an empty string for a missing attribute, so entries lacking
                // either attribute are dropped.
                if (timestampStr.length() <= 0 || pathName.length() <= 0) {
                    continue;
                }

                try {
                    Date timestamp = BackupManager.timestampFormat.parse(timestampStr);
                    // Two entries with the same timestamp keep the later name.
                    backups.put(timestamp, pathName);
                } catch (ParseException unused) {
                    // skip adding to entries
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    public void save() {
        try {
            Document doc = builder.newDocument();
            Element root = doc.createElement("modelbackups");
            root.setAttribute("version", fileVersion);
            root.setAttribute("root", FileUtil.getPath(this.root));
            doc.appendChild(root);

            // Entries are written in Hashtable order, which is unspecified. An entry whose key is
            // not a Date fails the cast and is logged and skipped, while the rest are still
            // written.
            for (Object obj : backups.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                try {
                    String timestamp = BackupManager.timestampFormat.format((Date) entry.getKey());
                    String pathName = (String) entry.getValue();

                    if ((timestamp == null || timestamp.length() <= 0)
                        || (pathName == null || pathName.length() <= 0)) {
                        continue;
                    }

                    Element child = doc.createElement("modelbackup");
                    child.setAttribute("timestamp", timestamp);
                    child.setAttribute("name", (String) entry.getValue());
                    root.appendChild(child);
                } catch (Throwable t) {
                    LOG.error("", t);
                }
            }

            // Transforming into a StreamResult on the file replaces its previous contents. With
            // the constructor's indent settings, each nesting level is indented by five spaces.
            Source source = new DOMSource(doc.getDocumentElement());
            Result result = new StreamResult(backupFile);
            transformer.transform(source, result);

        } catch (Throwable t) {
            LOG.error("", t);
        }
    }

    protected void backupOutdatedFile(File f, String actualFileVersion) {
        // The backup name uses this store's expected version, and any older backup of that name is
        // replaced.
        File backup = new File(FileUtil.getPath(f) + ".pre-" + fileVersion);
        if (backup.isFile()) {
            backup.delete();
        }

        try {
            FileUtil.copyFile(f, backup);
        } catch (IOException e) {
            LOG.error("Unable to backup outdated model_backup.xml file", e);
        }
    }
}
