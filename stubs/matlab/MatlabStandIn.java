/*
 * Stand-in for MATLAB, a host program that these machines lack. It is not MATLAB and imitates
 * nothing of Simulink but which models are loaded, from which files: it records every request it
 * gets in a transcript file and answers plainly (success, no values), so that the program's MATLAB
 * jobs run on.
 *
 * Started through stubs/matlab/bin/matlab:
 *   matlab -sd DIR -batch SCRIPT   records the script and the lines of the files it names in
 *                                  quotes (its input files), and exits with status 0
 *   matlab -nodesktop ...          a session on standard input and output
 *   matlab -listen PORT            a session on a local port, as reached with the program's -jmi PORT
 * A session prints the text of each plain disp('...') in a request line and nothing else, but for
 * v = bdIsLoaded('name') or v = get_param('name', 'FileName') shown by disp(['text' jsonencode(v)]),
 * which prints text and 1 or 0, or the model's file: the session keeps the models it has loaded,
 * opened or created (load_system, open_system, new_system, the program's sm_create_model) and not
 * closed since (close_system, bdclose), with the file each was loaded from.
 * Prints: where a request asks for a print (the program's sda_print_model input file in a -batch
 * script; its sm_print_subsystems / sm_print_charts calls in a session), the stand-in writes one
 * blank placeholder picture per system or chart asked for, under the file names and the listing
 * (manifest.json, log.txt) the program's print functions give; the pictures show nothing.
 * The transcript goes to $MATLAB_STANDIN_TRANSCRIPT (the script defaults it to
 * stubs/matlab/bin/transcript.txt), one request a line.
 */
package matlab;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The MATLAB stand-in's main class. */
public class MatlabStandIn {

	private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

	private static final Pattern PRINT_MODEL = Pattern.compile("sda_print_model\\('((?:[^']|'')*)'\\)");

	private static final Pattern PRINT_CALL = Pattern.compile("sm_print_(?:subsystems|charts)\\('((?:[^']|'')*)', \\{([^}]*)\\}");

	private static final Pattern FLAT_OBJECT = Pattern.compile("\\{([^{}]*)\\}");

	private static final String BLANK_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1\" height=\"1\"/>";

	private static final Pattern DISP = Pattern.compile("disp\\('((?:[^']|'')*)'\\)");

	private static final Pattern MODEL_CALL = Pattern.compile(
			"\\b(load_system|open_system|new_system|sm_create_model|close_system|bdclose)\\('((?:[^']|'')*)'");

	private static final Pattern MODEL_QUERY = Pattern.compile("(\\w+) = (?:bdIsLoaded\\('((?:[^']|'')*)'\\)"
			+ "|get_param\\('((?:[^']|'')*)', 'FileName'\\));.*?disp\\(\\['((?:[^']|'')*)' jsonencode\\(\\1\\)\\]\\)");

	private static final Pattern MODEL_FILE = Pattern.compile("(?:.*[/\\\\])?([^/\\\\]+)\\.(?:mdl|slx)");

	/** The models this session (this process) has loaded, opened or created and not closed: their files, or "". */
	private static final Map<String, String> models = new HashMap<>();

	private static Path transcript;

	public static void main(String[] args) throws IOException {
		transcript = Paths.get(System.getenv().getOrDefault("MATLAB_STANDIN_TRANSCRIPT", "matlab-transcript.txt"));
		List<String> argList = Arrays.asList(args);
		record("start " + String.join(" ", argList));
		int batch = argList.indexOf("-batch");
		int listen = argList.indexOf("-listen");
		// The script is not run: the exit status is 0 even where MATLAB -batch would fail on it.
		if (batch >= 0) {
			record("batch " + args[batch + 1]);
			recordInputFiles(args[batch + 1]);
			Matcher print = PRINT_MODEL.matcher(args[batch + 1]);
			if (print.find()) {
				printModel(Paths.get(print.group(1).replace("''", "'")));
			}
		} else if (listen >= 0) {
			try (ServerSocket server = new ServerSocket(Integer.parseInt(args[listen + 1]), 1, InetAddress.getLoopbackAddress())) {
				while (true) {
					try (Socket client = server.accept()) {
						serve(client.getInputStream(), client.getOutputStream());
					}
				}
			}
		} else {
			serve(System.in, System.out);
		}
	}

	/** Records the lines of each existing file that the script names in quotes: what the script is given to read. */
	private static void recordInputFiles(String script) throws IOException {
		Matcher m = QUOTED.matcher(script);
		while (m.find()) {
			// Relative paths resolve against this process's folder, not the -sd folder MATLAB
			// starts in.
			Path input = Paths.get(m.group(1).replace("''", "'"));
			if (Files.isRegularFile(input)) {
				for (String line : Files.readAllLines(input, StandardCharsets.UTF_8)) {
					record("input " + line);
				}
			}
		}
	}

	/** Records each request line and prints its plain disp texts, until "exit" or the end of input. */
	private static void serve(InputStream in, OutputStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		PrintStream writer = new PrintStream(out, true, StandardCharsets.UTF_8);
		String line;
		// Only exit ends the session; quit, which also ends MATLAB, does not.
		while ((line = reader.readLine()) != null && !line.trim().equals("exit")) {
			record("eval " + line);
			keepModels(line);
			Matcher print = PRINT_CALL.matcher(line);
			if (print.find()) {
				Matcher file = QUOTED.matcher(print.group(2));
				while (file.find()) {
					String name = file.group(1).replace("''", "'");
					if (name.endsWith(".svg") || name.endsWith(".png")) {
						writePicture(Paths.get(print.group(1).replace("''", "'"), name));
					}
				}
			}
			Matcher query = MODEL_QUERY.matcher(line);
			if (query.find()) {
				String text = query.group(4).replace("''", "'");
				String file = query.group(3) == null ? null : models.get(query.group(3).replace("''", "'"));
				if (query.group(2) != null) {
					// Prints 1 or 0 where MATLAB's jsonencode of bdIsLoaded's logical gives true
					// or false.
					writer.println(text + (models.containsKey(query.group(2).replace("''", "'")) ? 1 : 0));
				} else if (file != null) {
					writer.println(text + "\"" + escape(file) + "\"");
				}
			}
			Matcher m = DISP.matcher(line);
			while (m.find()) {
				writer.println(m.group(1).replace("''", "'"));
			}
		}
		record("exit");
	}

	/** Adds the model each load, open or create call of the line names; close calls remove theirs. */
	private static void keepModels(String line) {
		// A bare bdclose, which closes every model in MATLAB, matches nothing and closes none
		// here.
		Matcher call = MODEL_CALL.matcher(line);
		while (call.find()) {
			String name = call.group(2).replace("''", "'");
			if (call.group(1).equals("bdclose") && name.equals("all")) {
				models.clear();
			} else if (call.group(1).equals("close_system") || call.group(1).equals("bdclose")) {
				models.remove(name);
			} else {
				Matcher file = MODEL_FILE.matcher(name);
				if (file.matches()) {
					models.put(file.group(1), name);
				} else {
					models.putIfAbsent(name.split("/")[0], "");
				}
			}
		}
	}

	/**
	 * For sda_print_model: a blank SVG for the top system (when asked), each system and each chart
	 * the input file names, with the manifest.json and log.txt that list them, in its destDir.
	 */
	private static void printModel(Path input) throws IOException {
		String json = Files.readString(input, StandardCharsets.UTF_8);
		Path dest = Paths.get(field(json, "destDir"));
		List<String> records = new ArrayList<>();
		Set<String> systems = new LinkedHashSet<>();
		if (json.matches("(?s).*\"printTopSystem\":\\s*true.*")) {
			systems.add("");
		}
		List<String> charts = new ArrayList<>();
		Matcher o = FLAT_OBJECT.matcher(json);
		while (o.find()) {
			String sid = field(o.group(1), "sid");
			if (sid == null) {
				continue;
			}
			if (!o.group(1).contains("\"includeChart\"")) {
				systems.add(sid);
			} else if (o.group(1).matches("(?s).*\"includeChart\":\\s*true.*")) {
				charts.add(sid);
			}
		}
		for (String sid : systems) {
			Path file = dest.resolve("subsystem_screen" + (records.size() + 1) + "_0_0.svg");
			Files.writeString(file, BLANK_SVG);
			records.add(String.format("{\"sn\": %d, \"elapsed\": \"0\", \"Filename\": \"%s\", \"Name\": \"\", \"SID\": \"%s\", "
					+ "\"Type\": \"SubSystem\", \"Status\": \"\"}", records.size() + 1, escape(file.toString()), sid));
		}
		for (String sid : charts) {
			Path file = dest.resolve("chart_screen" + (records.size() + 1) + "_0_0.svg");
			Files.writeString(file, BLANK_SVG);
			records.add(String.format("{\"sn\": %d, \"elapsed\": \"0\", \"Filename\": \"%s\", \"Name\": \"\", \"SID\": \"%s\", "
					+ "\"SSID\": \"\", \"class\": \"Stateflow.Chart\", \"IsSubchart\": \"false\", \"pos\": \"\", \"path\": \"\", "
					+ "\"Status\": \"\"}", records.size() + 1, escape(file.toString()), sid));
		}
		Files.writeString(dest.resolve("manifest.json"), "{\"screenshots\": [" + String.join(", ", records) + "]}");
		Files.writeString(dest.resolve("log.txt"), "Completed normally");
	}

	/** The text of a string field of a JSON object, or null. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** A blank picture: an empty SVG, or a white 1 x 1 PNG. */
	private static void writePicture(Path file) throws IOException {
		if (file.toString().endsWith(".svg")) {
			Files.writeString(file, BLANK_SVG);
		} else {
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, 0xffffff);
			ImageIO.write(image, "png", file.toFile());
		}
	}

	private static synchronized void record(String request) throws IOException {
		Files.writeString(transcript, request + System.lineSeparator(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
