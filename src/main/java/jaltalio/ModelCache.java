/*
 * Loads a model hierarchy from a file once and keeps it in a static map keyed by path. Later calls
 * for the same path return the same root without reloading. A load runs on a new thread while a
 * modal progress dialog blocks the caller. A cancelled or failed load returns null and is not
 * cached, so the next call tries again. clearCache drops all entries.
 */
package jaltalio;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ModelCache {
    private static HashMap cache = new HashMap();
    
    public static boolean isCached(File file) {
        return cache.containsKey(file.getPath());
    }
    
    public static DiffRoot loadModel(File file, Component parent) {
        // The key is the path string as given, not a canonical path, so two spellings of one file
        // become separate entries.
        if (cache.containsKey(file.getPath())) {
            return (DiffRoot)cache.get(file.getPath());
        }
		ModelLoadTask task = new ModelLoadTask(file);
		Thread thread = new Thread(task);
		ProgressDialog dialog = new ProgressDialog(
				parent == null ? null : UiUtils.getWindowAncestor(parent),
				LocalizedMessages.translateGlobal(MessageKey.subsystem_diff_loading_subsystem_hierarchy),
				true);
		dialog.setListener(new ModelLoadErrorTask(dialog, "Model Parsing", file));
		dialog.getListener().setCloseOnComplete(true);
		dialog.getListener().setCloseOnError(true);
		dialog.getListener().setCloseOnCancel(true);
		dialog.setTask(task);

		UiUtils.centerOnOwner(dialog);
		// The thread starts before the dialog is shown, because setVisible on a modal dialog does
		// not return until loading ends.
		thread.start();

		// modal: blocks until loading has finished or was cancelled
		dialog.setVisible(true);
		if (!task.isCompleted()) {
			return null;
		}
		
		DiffRoot model = task.getDocument().getRoot();
		cache.put(file.getPath(), model);
		
        return model;
    }
    
    public static void clearCache() {
        // After this, isCached returns false and loadModel reloads models from their files.
        cache.clear();
    }
}
