/*
 * Checks that a model source's subsystem path names a real subsystem in its model. Problems are
 * added as result codes to the given list instead of being thrown. Only models that ModelCache
 * already holds are checked. A model that is not cached, fails to load or has no root adds
 * SUBSYSTEM_MODEL_NOT_LOADED. The path is walked one name per level from the model's top element,
 * and a missing level adds SUBSYSTEM_NOT_FOUND. A path that is found adds nothing.
 */
package jaltalio;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class SubsystemChecker {

    final CheckRunner checker;

    SubsystemChecker(CheckRunner runner) {
        this.checker = runner;
    }

    void checkSubsystem(ModelSource2 modelSource, List messages) {
        String subsystemPath = modelSource.getPath();
        // Without a subsystem path there is nothing to check, so the list is left unchanged.
        if (subsystemPath == null || subsystemPath.isEmpty()) {
            return;
        }

        // Only models already present in the cache are checked
        File modelFile = modelSource.getFile();
        if (modelFile == null || !ModelCache.isCached(modelFile)) {
            messages.add(ResultCode.SUBSYSTEM_MODEL_NOT_LOADED);
            return;
        }

        Object result = null;
        DiffRoot root;
        try {
            // The cache check above means this call returns the stored root without opening a
            // progress dialog, so a null parent does no harm here.
            root = ModelCache.loadModel(modelSource.getFile(), null);
        } catch (Exception ex) {
            CheckRunner.log.error("Cannot load model file to check subsystem '" + subsystemPath + "' (model file: '" +
            										modelSource.getFile() + "')", ex);
            messages.add(ResultCode.SUBSYSTEM_MODEL_NOT_LOADED);
            return;
        }

        if (root == null) {
            CheckRunner.log.warn("Model is null. Subsystem checking will not be performed.");
            messages.add(ResultCode.SUBSYSTEM_MODEL_NOT_LOADED);
            return;
        }

        // The walk starts at the child whose name matches the root name reported by the model
        // root.
        ModelElement child, topElement = findChildByName(root, root.getRootName());
        if (topElement != null) {
            // For example, "Controller/Filter" becomes two steps: Controller must be found under
            // the top element, then Filter under Controller.
            String[] pathElements = subsystemPath.split("/");
            child = topElement;
            for (String element : pathElements) {
                child = findChildByName(child, element);
                if (child == null) {
                    messages.add(ResultCode.SUBSYSTEM_NOT_FOUND);
                    return;
                }
            }
        } else {
            messages.add(ResultCode.SUBSYSTEM_NOT_FOUND);
        }
    }

    private ModelElement findChildByName(ModelElement parent, String childName) {
        if (parent == null || childName == null) {
            return null;
        }

        ModelElement child = null;
        for (Iterator it = parent.getChildren().iterator(); it.hasNext(); ) {
            child = (ModelElement)it.next();

            // Only system nodes and subsystem blocks count as matches. Other children are passed
            // over.
            if (isSystemNode(child) || isSubsystemBlock(child)) {
                // names may contain line breaks; compare with whitespace turned into spaces
                String name = child.getName().replaceAll("[\\s\\n]", " ");
                if (name.equals(childName)) {
                    // When a subsystem block matches, the search continues into it for a child
                    // with the same name. If there is none, the result is null, which the caller
                    // reports as not found.
                    if (isSubsystemBlock(child)) {
                        child = findChildByName(child, childName);
                    }
                    return child;
                } else {
                    child = null;
                }
            }
        }
        return null;
    }

    private boolean isSystemNode(ModelElement element) {
        if (element.getType().equals("System") || element.getType().equals("topSystem")) {
            return true;
        }
        return false;
    }

    private boolean isSubsystemBlock(ModelElement element) {
        if (element.getType().equals("Block")) {
            // The cast happens only after the type is confirmed to be "Block".
            return ModelUtils.isSubSystemBlock((Block)element);
        }
        return false;
    }
}
