package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrfLoader {
	
	private static final Logger LOG = LoggerFactory.getLogger(PrfLoader.class);
	
	/**
	 * Matches name="value" pairs with double quotes only. Single-quoted or unquoted values are
	 * ignored.
	 */
	private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\w+)\\s*=\\s*\"(.*?)\"");
	/**
	 * Captures the attribute text of the first div whose id is SimDiffIndex. A '>' inside an
	 * attribute value cuts the match short.
	 */
	private static final Pattern DIV_PATTERN = Pattern.compile("<div\\s+([^>]*\\bid\\s*=\\s*\"SimDiffIndex\"[^>]*)>", Pattern.CASE_INSENSITIVE);
	/**
	 * The lazy match ends at the first closing div tag, so a nested div would cut the content
	 * short.
	 */
	private static final Pattern DIV_CONTENT_PATTERN = Pattern.compile("<div\\s+[^>]*\\bid\\s*=\\s*\"SimDiffIndex\"[^>]*>(.*?)</div>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Script bodies run up to the first closing script tag. A script tag without attributes does
	 * not match, because at least one whitespace character is required after the tag name.
	 */
	private static final Pattern SCRIPT_PATTERN = Pattern.compile("<script\\s+([^>]*?)>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	
	/**
	 * Returns null after showing an error dialog on any failure. Load statistics are logged even
	 * when parsing fails.
	 */
	public static MergeConfig load (File prf) {
		// Start the timer for loading and parsing the PRF
		long start = System.currentTimeMillis();

		// Loading PRF
		LOG.info(String.format("Loading peer review file '%s' (%,d bytes)...", FileUtil.getDisplayPath(prf), prf.length()));
		
		// 1. Verify this PRF has the corresponding index
		ParsedIndex index = parseIndex(prf);
		if (index == null) {
	    	ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_description), 
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_title));
			
	    	return null;
	    }
		
		// Extract the values encoded in this index
	    XmlElement divElem = index.getDivElement();
	    if (divElem == null) {
			LOG.error("Cannot find the DIV element corresponding to id: " + "SimDiffIndex");
			ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_description), 
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_title));
	    	return null;
	    }
		
		// 2. Verify the version of this index is compatible with this reader
		String version = divElem.getAttribute("version");
		LOG.info(String.format("Index Version: '%s'", version));

		// 3. Verify this PRF has data and verify the data integrity using checksum verification
		PrfBuilder parser;
		
		// Both the format version and the schema version are accepted. PrfBuilder still rejects
		// anything other than "1" or "2".
		String supportedVersion = MergeConfig.getFormatVersion();
		// Verify this file matches the format version
		if (supportedVersion.equals(version)) {
			parser = new PrfBuilder(prf, version, index);
			
		// Verify the file version matches the schema version
		} else if (MergeConfig.getSchemaVersion().equals(version)) {	
			parser = new PrfBuilder(prf, version, index);
		
		// Error only if version is unrelated to either the target format or schema of the tool.
		} else {
			LOG.error(String.format("The selected PRF has a version (%s) mismatching the current supported versions (%s, %s)", version, MergeConfig.getFormatVersion(), MergeConfig.getSchemaVersion()));
	    	ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.index_import_version_error_dialog_description), 
					LocalizedMessages.translateGlobal(MessageKey.index_import_version_error_dialog_title));
			return null;
		}

		MergeConfig config = parser.parse(); 
		// Take note of the time it took to load the PRF
		PeerReviewStats stats = parser.getStatistics();
		long end = System.currentTimeMillis();
		stats.loadTime = end - start;
		stats.logLoadStats();
				
	    if (config == null) {
	    	ErrorDialogs.showError(
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_description), 
					LocalizedMessages.translateGlobal(MessageKey.index_import_malformed_error_dialog_title));
	    }
	    return config;
	}
	
	/**
	 * Extracts the SimDiffIndex div and its script children with regular expressions rather than a
	 * full HTML parser. Returns null if the file cannot be read or the div is absent.
	 */
	private static ParsedIndex parseIndex(File file) {
	    String content = null;
		try {
			// Reads the whole file into memory as UTF-8, and malformed bytes cause an IOException.
			content = Files.readString(file.toPath());
		} catch (IOException e) {
			LOG.error("An error occured while parsing the HTML report to find the embedded index: " + e.getLocalizedMessage());
			return null;
		}
	    
	    // Find the SimDiffIndex div element
	    Matcher divMatcher = DIV_PATTERN.matcher(content);
	    if (!divMatcher.find()) {
			LOG.error("Cannot find the DIV element corresponding to id: " + "SimDiffIndex");
			return null;
	    }
	    
	    String attributesSection = divMatcher.group(1);
	    
	    // Parse attributes
	    Map attributes = new HashMap();
	    Matcher attributeMatcher = ATTRIBUTE_PATTERN.matcher(attributesSection);
	    while (attributeMatcher.find()) {
	        // A repeated attribute name keeps its last value. Values are not unescaped.
	        attributes.put(attributeMatcher.group(1), attributeMatcher.group(2));
	    }

	    // Extract div content
	    Matcher divContentMatcher = DIV_CONTENT_PATTERN.matcher(content);
	    String divContent = "";
	    if (divContentMatcher.find()) {
	        divContent = divContentMatcher.group(1);
	    } else {
			LOG.error("Cannot find the DIV element corresponding to id: " + "SimDiffIndex");
			return null;
	    }
	    
	    // Create result structure
	    ParsedIndex result = new ParsedIndex();
	    result.setDivElement(new XmlElement("div", attributes));
	    
	    // Parse script elements from div content
	    Matcher scriptMatcher = SCRIPT_PATTERN.matcher(divContent);
	    while (scriptMatcher.find()) {
	        String scriptAttributes = scriptMatcher.group(1);
	        // Script content is trimmed here, so the stored text differs from the raw file text.
	        String scriptContent = scriptMatcher.group(2).trim();
	        
	        Map scriptAttrs = new HashMap();
	        Matcher scriptAttrMatcher = ATTRIBUTE_PATTERN.matcher(scriptAttributes);
	        while (scriptAttrMatcher.find()) {
	            scriptAttrs.put(scriptAttrMatcher.group(1), scriptAttrMatcher.group(2));
	        }
	        
	        result.addScriptElement(new XmlElement("script", scriptAttrs, scriptContent));
	    }
	    
	    return result;
	}
}
