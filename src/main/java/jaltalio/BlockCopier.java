/*
 * Copies blocks and annotations into a fixed parent path through MATLAB helper functions. Each
 * copy gets a generated name from a counter that both copy methods share. copyBlock returns the
 * quoted MATLAB path of the new block. copyAnnotation returns the parent, the generated name and
 * the original annotation name. Failed helper calls are reported by FileOpener.checkRunResult,
 * while failed port settings are only logged.
 */
package jaltalio;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockCopier {
	private static final Logger log = LoggerFactory.getLogger(BlockCopier.class);

	private final String parentPath;
	/**
	 * Starts at 1 and only grows, so generated names are unique only within one copier instance.
	 */
	private int counter;

	public BlockCopier(String parentPath) {
		this.parentPath = parentPath;
		counter = 1;
	}

	public boolean existsIn(MatlabConnection2 engine){
		return engine.exists(parentPath);
	}
	
	private String nextBlockName() {
		// The first call gives "S1", the second "S2", and so on.
		String name = "S" + counter;
		counter++;
		return name;
	}

	public String copyBlock(DiffRoot path, Block block,
			MatlabConnection2 engine) {
		BlockPath blockPath = ModelUtils.resolveBlockPath(path, block);
		String srcPath = ModelUtils.formatSourcePath(blockPath);
		String blockName = nextBlockName();
		log.info("Src Block: " + srcPath);
		String[] args = new String[] { srcPath, StringEscaper.quote(parentPath),
				StringEscaper.quote(blockName) };
		engine.invoke(FieldNames.errorFieldNames,
				"sm_create_block_copy", args);
		FileOpener.checkRunResult(engine, "sm_create_block_copy");

		// Slashes inside the block name are doubled for MATLAB paths, so a block named "a/b"
		// becomes "a//b" under parentPath/Sn.
		String newBlockPath = blockPath.getName().replaceAll("/", "//");
		String dstPath = ModelUtils.quoteString(parentPath + "/" + blockName
				+ "/" + newBlockPath);
		// check if needs to break the link
		if ("Library".equalsIgnoreCase(path.getTypeName())) {
			// For library-typed roots, a source block with LinkStatus "none" also has the copy's
			// link status set to 'none'.
			String linkStatus = engine.getParam(srcPath, "LinkStatus",
					block.getHandle());
			if (linkStatus.equals("none")) {
				engine.setParam(dstPath, "LinkStatus", "'none'",
						block.getHandle());
			}
		}

		// Port attribute failures do not stop the copy: the failing ports are logged as a warning
		// and the path is still returned.
		String errorPorts = PortParamsSetter.applyToPorts(engine, dstPath,
				block.getPortAttributes());
		if (!errorPorts.isEmpty()) {
			log.warn("Some port parameters could not be set in block copy: "
					+ errorPorts);
		}
		return dstPath;
	}

	public String[] copyAnnotation(DiffRoot path, Annotation annotation,
			String targetParent, MatlabConnection2 engine) {
		BlockPath blockPath = ModelUtils.findAnnotation2(path, annotation);
		String blockName = ModelUtils.formatPath(blockPath.getParent());
		String annotationName = ModelUtils.toCharVectorLiteralFast(blockPath.getName());
		String kind = annotation.getOwner().getKind().toMatlabString();
		String dstAnnotationName = nextBlockName();
		log.info("Src Annotation: " + blockPath);
		String[] args = new String[] { targetParent, blockName, annotationName, kind,
				StringEscaper.quote(parentPath), StringEscaper.quote(dstAnnotationName) };
		engine.invoke(FieldNames.errorFieldNames,
				"sm_create_annotation_copy", args);
		FileOpener.checkRunResult(engine, "sm_create_annotation_copy");
		ArrayList<String> list = new ArrayList<String>();
		list.add(parentPath);
		list.add(dstAnnotationName);
		list.add(blockPath.getName());
		
		// The order is fixed: parentPath, then the generated name, then the original annotation
		// name.
		return list.toArray(new String[list.size()]);
	}

}
