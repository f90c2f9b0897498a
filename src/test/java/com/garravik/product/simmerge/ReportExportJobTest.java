package com.garravik.product.simmerge;

import static com.garravik.product.simmerge.BehindGate.model;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.garravik.product.simmerge.BehindGate.Run;

/**
 * {@code sd4 -l L -r R [-b B] -exportLegacy out.xml|out.html}, from checkArgs through
 * exportResults (ReportWriter for XML, ResourceReportTask for HTML) to the exit status.
 */
class ReportExportJobTest {

	@TempDir
	Path dir;

	@Test
	void xmlReportListsTheChanges() throws Exception {
		File xml = dir.resolve("changes.xml").toFile();
		// The two models differ, so the expected status is SUCCESS_DIFFERENT rather than plain
		// success. The output is the failure message, so a wrong code also shows why.
		Run r = BehindGate.sd4("-l", model("left.mdl"), "-r", model("right.mdl"), "-exportLegacy", xml.getPath());
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, r.code(), r.output());
		Document report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml); // well-formed
		List<String> names = new ArrayList<>();
		NodeList nodes = report.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			String name = text(node, "Name");
			names.add(name);
			if (name.equals("Gain")) {
				// item(0) is null when the Gain node has no AC element, and the next line then
				// throws NullPointerException rather than failing an assertion.
				Element change = (Element) node.getElementsByTagName("AC").item(0);
				assertEquals("Gain", text(change, "A"));
				assertEquals("3", ((Element) change.getElementsByTagName("LV").item(0)).getAttribute("value"));
				assertEquals("5", ((Element) change.getElementsByTagName("RV").item(0)).getAttribute("value"));
			}
		}
		// containsAll ignores order and extra names, so more changed elements in the report do not
		// fail the test.
		assertTrue(names.containsAll(List.of("Gain", "C", "T", "note", "[x>1]")), names.toString()); // [x>1]: the transition in the chart
	}

	/**
	 * Takes the first element with that tag at any depth below parent. Throws NullPointerException
	 * when there is none.
	 */
	static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}

	/** Three-way, .slx, without screenshots: no MATLAB is needed; the HTML names the changed elements. */
	@Test
	void htmlReportNamesTheChangedBlocks() throws Exception {
		Path html = dir.resolve("report.html");
		Run r = BehindGate.sd4("-b", model("base.slx"), "-l", model("left.slx"), "-r", model("right.slx"), "-exportLegacy",
				html.toString(), "-htmlScreenshots", "off");
		assertEquals(ExitStatus.SUCCESS_DIFFERENT.code, r.code(), r.output());
		// Tags become spaces and whitespace runs collapse to one, so cell texts read as a
		// space-separated line. Entities stay escaped, hence "[x&gt;1]" below. The spaces around "
		// C " keep it from matching inside other words.
		String text = Files.readString(html).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		for (String changed : List.of(" Gain ", " C ", " T ", " note ", "[x&gt;1]")) {
			assertTrue(text.contains(changed), changed + " missing:\n" + text);
		}
		// the values of the conflicting Gain in the columns left, base, right
		assertTrue(text.contains("Left Value Base Value Right Value Gain 3 2 5 "), text);
	}

	/** Errors before anything is written: screenshots need MATLAB, a missing output folder, an unknown report language. */
	@Test
	void reportErrors() throws Exception {
		Path html = dir.resolve("report.html");
		Run screenshots = BehindGate.sd4("-l", model("left.mdl"), "-r", model("right.mdl"), "-exportLegacy", html.toString(),
				"-htmlScreenshots", "on");
		assertEquals(ExitStatus.FAILURE_CONFIGURATION.code, screenshots.code(), screenshots.output());
		Run noFolder = BehindGate.sd4("-l", model("left.mdl"), "-r", model("right.mdl"), "-exportLegacy",
				dir.resolve("missing/report.xml").toString());
		assertEquals(ExitStatus.FAILURE_INPUTS.code, noFolder.code(), noFolder.output());
		assertTrue(noFolder.output().contains("40004"), noFolder.output());
		Run language = BehindGate.sd4("-l", model("left.mdl"), "-r", model("right.mdl"), "-exportLegacy",
				dir.resolve("report.xml").toString(), "-reportLanguage", "fr");
		assertEquals(ExitStatus.FAILURE_INPUTS.code, language.code(), language.output());
		assertTrue(language.output().contains("language: fr"), language.output());
		// Each of the three failing runs must stop before creating its report file.
		assertFalse(Files.exists(html) || Files.exists(dir.resolve("report.xml")));
	}
}
