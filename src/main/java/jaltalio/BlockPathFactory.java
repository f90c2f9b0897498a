package jaltalio;

import com.garravik.module.util.InstanceCache;

/*
 * Creates BlockPath instances, sharing equal ones through a cache.
 */
public class BlockPathFactory {
	/**
	 * Paths are interned so that equal paths share one instance.
	 */
	private final InstanceCache pathCache = new InstanceCache();

	protected BlockPath createPath(BlockPath parent, ModelElement element) {
		// replace root element by null;
		if (parent != null && parent.isRoot()) {
			parent = null;
		}
		return (BlockPath) pathCache.intern(new BlockPath(parent, element));
	}

	public BlockPath createRootPath() {
		return new BlockPath();
	}

	public BlockPath getRootPath() {
		return createRootPath();
	}

	/** The path of the block below the given path. */
	public BlockPath resolve(BlockPath parent, Block block) {
		return getOrCreatePath(parent, block);
	}

	/** The path below the model root, with the root as its first part. */
	public BlockPath mapPath(DiffRoot root, BlockPath path) {
		return createChildPath(root, path);
	}

	public BlockPath getOrCreatePath(BlockPath path, ModelElement element) {
		BlockPath _path = createPath(path, element);
		// do not create one if found
		return (BlockPath) pathCache.intern(_path);
	}

	/**
	 * Rebuilds the parent chain beneath element, which ends up as the outermost part: element E
	 * with parent A/B gives E/A/B.
	 */
	public BlockPath createChildPath(ModelElement element, BlockPath parent) {
		if (parent != null && !parent.isRoot()) {
			BlockPath offset = createChildPath(element, parent.getParent());
			return createPath(offset, parent.getElement());
		}
		return createPath(null, element);
	}
}
