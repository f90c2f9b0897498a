/*
 * Reads manifest.json from the given directory and sorts each entry of its screenshots array into
 * a ManifestEntries. Entries with a Type field become box records. The rest are split into charts,
 * subcharts and blocks by class name and the IsSubchart flag.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManifestReader {

	public static ManifestEntries readManifest(File manifestRoot) throws IOException {
		ManifestEntries manifest = new ManifestEntries();
		File file = new File(manifestRoot, "manifest.json");
		
		// The whole file is read as UTF-8; a missing or unreadable file raises an IOException to
		// the caller.
		String data = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		JSONObject json = new JSONObject(data);
		
		JSONArray items = (JSONArray) json.get("screenshots");
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			int sn = item.getInt("sn");
			
			// Fields are cast to String, so each one must be a JSON string; elapsed, for instance,
			// is later parsed as a double.
			String elapsed = (String) item.get("elapsed");
			
			String filename = (String) item.get("Filename");
			String name = (String) item.get("Name");
			String status = (String) item.get("Status");
			if (item.has("Type")) {
				String sid = (String) item.get("SID");
				String type = (String) item.get("Type");
				BoxScreenshotRecord mif = new BoxScreenshotRecord(sn, elapsed, filename, name, sid, type, status);
				manifest.boxes.add(mif);
			}
			else {
				String sid = (String) item.get("SID");
				String ssid = (String) item.get("SSID");
				String className = (String) item.get("class");
				// Only the exact string "true" marks an entry as a subchart.
				String isSubchart = (String) item.get("IsSubchart");
				String pos = (String) item.get("pos");
				String path = (String) item.get("path");
				ScreenshotRecord mif = new ScreenshotRecord(sn, elapsed, filename, name, sid, ssid, className, isSubchart, pos, path, status);
				
				// The chart class check comes first, so a chart entry also flagged as a subchart
				// still lands in charts.
				if ("Stateflow.Chart".equals(className) || "Stateflow.StateTransitionTableChart".equals(className)) {
					manifest.charts.add(mif);
				}
				else if ("true".equals(isSubchart)) {
					manifest.subcharts.add(mif);
				}
				else {
					manifest.blocks.add(mif);
				}
			}
		}
		
		return manifest;
	}
	
}
