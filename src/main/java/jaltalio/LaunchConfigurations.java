package jaltalio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The MATLAB installations configured for batch runs, read from
 * {@code matlab-batch-launch-configurations.xml}:
 * <pre>
 * &lt;launchConfigurations&gt;
 *   &lt;launchConfiguration matlabroot="/opt/matlab/R2023b" features="MATLAB MATLAB_BATCH"/&gt;
 * &lt;/launchConfigurations&gt;
 * </pre>
 */
public class LaunchConfigurations {

	private final List<LaunchConfiguration> configurations;

	private LaunchConfigurations(List<LaunchConfiguration> configurations) {
		this.configurations = configurations;
	}

	public static LaunchConfigurations load(Path file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document with a DOCTYPE declaration fails to parse.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// Finds launchConfiguration elements at any depth, in document order.
		NodeList nodes = factory.newDocumentBuilder().parse(file.toFile()).getElementsByTagName("launchConfiguration");
		List<LaunchConfiguration> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			Set<MatlabFeature> features = EnumSet.noneOf(MatlabFeature.class);
			// Names must match MatlabFeature constants exactly. An empty or missing attribute
			// gives one empty name, which valueOf rejects, failing the whole load.
			for (String f : e.getAttribute("features").trim().split("\\s+")) {
				features.add(MatlabFeature.valueOf(f));
			}
			// A missing matlabroot attribute gives an empty root, not null.
			list.add(new LaunchConfiguration(e.getAttribute("matlabroot"), features));
		}
		return new LaunchConfigurations(list);
	}

	public List<LaunchConfiguration> getConfigurations() {
		// The list itself, not a copy.
		return configurations;
	}
}
