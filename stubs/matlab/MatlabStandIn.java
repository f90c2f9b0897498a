/*
 * Stand-in for MATLAB, a host program that these machines lack. It is not MATLAB and imitates
 * nothing of Simulink: it records every request it gets in a transcript file and answers plainly
 * (success, no values), so that the program's MATLAB jobs run on.
 *
 * Started through stubs/matlab/bin/matlab:
 *   matlab -sd DIR -batch SCRIPT   records the script and exits with status 0
 *   matlab -nodesktop ...          a session on standard input and output
 *   matlab -listen PORT            a session on a local port, as reached with the program's -jmi PORT
 * A session prints the text of each plain disp('...') in a request line and nothing else.
 * The transcript goes to $MATLAB_STANDIN_TRANSCRIPT (the script defaults it to
 * stubs/matlab/bin/transcript.txt), one request a line.
 */
package matlab;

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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The MATLAB stand-in's main class. */
public class MatlabStandIn {

	private static final Pattern DISP = Pattern.compile("disp\\('((?:[^']|'')*)'\\)");

	private static Path transcript;

	public static void main(String[] args) throws IOException {
		transcript = Paths.get(System.getenv().getOrDefault("MATLAB_STANDIN_TRANSCRIPT", "matlab-transcript.txt"));
		List<String> argList = Arrays.asList(args);
		record("start " + String.join(" ", argList));
		int batch = argList.indexOf("-batch");
		int listen = argList.indexOf("-listen");
		if (batch >= 0) {
			record("batch " + args[batch + 1]);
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

	/** Records each request line and prints its plain disp texts, until "exit" or the end of input. */
	private static void serve(InputStream in, OutputStream out) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		PrintStream writer = new PrintStream(out, true, StandardCharsets.UTF_8);
		String line;
		while ((line = reader.readLine()) != null && !line.trim().equals("exit")) {
			record("eval " + line);
			Matcher m = DISP.matcher(line);
			while (m.find()) {
				writer.println(m.group(1).replace("''", "'"));
			}
		}
		record("exit");
	}

	private static synchronized void record(String request) throws IOException {
		Files.writeString(transcript, request + System.lineSeparator(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
