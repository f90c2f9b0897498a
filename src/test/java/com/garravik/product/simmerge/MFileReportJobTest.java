package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.BehindGate.Run;

/**
 * {@code sd4 ... -exportMfile Name.m}: exportResults has MatlabReportWriter write a MATLAB
 * function that returns the changes as a struct. Behind the gate checkArgs refuses -exportMfile for
 * the edition, so the export runs from the step after checkArgs.
 */
class MFileReportJobTest {

	@TempDir
	Path dir;

	/** sd4 from after checkArgs: createDocument, compare, exportResults, exit. */
	Run export(String mFile) throws Exception {
		return BehindGate.sd4AfterChecks(dir, Map.of(), "-l", model("left.mdl"), "-r", model("right.mdl"), "-exportMfile",
				dir.resolve(mFile).toString());
	}

	@Test
	void mFileIsAFunctionReturningTheChanges() throws Exception {
		Run r = export("MyChanges.m");
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, r.code(), r.output());
		List<String> lines = Files.readAllLines(dir.resolve("MyChanges.m"));
		assertEquals("function [ChangeReport] = MyChanges()", lines.get(0));
		assertEquals("end", lines.get(lines.size() - 1));
		for (String line : lines.subList(1, lines.size() - 1)) {
			assertTrue(line.matches("(ChangeReport[\\w.()]*=(\\[\\]|'([^']|'')*');)+"), line);
		}
		String m = String.join("\n", lines);
		assertTrue(m.matches("(?s).*\\.A='Gain';\\n\\S*\\.LV=\\[\\];\\n\\S*\\.LV\\.value='3';.*\\.RV\\.value='5';.*"), m);
		for (String name : List.of("C", "T", "note", "[x>1]")) { // [x>1]: the transition in the chart
			assertTrue(m.contains(".Name='" + name + "';"), name);
		}
	}

	/**
	 * The M-file name must be a MATLAB identifier plus ".m": checked by checkArgs (30007, after its
	 * edition check) and by the writer (30012).
	 */
	@Test
	void invalidMFileNames() throws Exception {
		for (String valid : List.of("ChangeReport.m", "out/My_Report2.m")) {
			assertTrue((Boolean) BehindGate.call("isValidMFileName", valid), valid);
		}
		for (String invalid : List.of("1report.m", "my-report.m", "report.txt", ".m", "a.b.m", "report")) {
			assertFalse((Boolean) BehindGate.call("isValidMFileName", invalid), invalid);
		}
		Run writer = export("1report.m");
		assertEquals(ExitStatus.FAILURE_GENERAL.code, writer.code(), writer.output());
		assertTrue(writer.output().contains("30012"), writer.output());
		assertFalse(Files.exists(dir.resolve("1report.m")));
	}
}
