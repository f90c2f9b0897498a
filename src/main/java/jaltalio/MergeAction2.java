package jaltalio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Base for actions that change the target model. It holds the source and target files, the result
 * of the last run and the dependency links between actions.
 */
public abstract class MergeAction2 implements MergeAction {

	/**
	 * These properties are never merged even when changed.
	 */
	private static final HashSet ignoredPropertyNames  = new HashSet(Arrays.asList(new String[] { "SID",
			"LibraryVersion", "InputPortMessageModes" }));
	
	protected File sourceFile;
	
	protected File targetFile;	
	
	protected final ActionType type;
	
	/**
	 * One result object per action, reset in place before each run rather than replaced.
	 */
	protected final ExecutionResult result = new ExecutionResult();
	
	protected String name;

	private boolean selected = true;
	
	private ArrayList dependencies = new ArrayList();
	
	private Set dependents = new HashSet();
	
	/**
	 * Held weakly so actions do not keep the diff model alive; getModel may return null once it is
	 * collected.
	 */
	private final WeakReference modelRef;
	

	/**
	 * type is not checked; when it is null, isAddition and isDeletion return false.
	 */
	public MergeAction2(DiffItem model, File source_file, File target_file, ActionType type) {
		
		// Checked in order, and the message names the argument position from zero.
		if (model == null) {
			throw new NullPointerException("Parameter 0 is null");
		}
		
		if (source_file == null) {
			throw new NullPointerException("Parameter 1 is null");
		}
		
		if (target_file == null) {
			throw new NullPointerException("Parameter 2 is null");
		}
		
		this.modelRef = new WeakReference(model);
		
		this.sourceFile = source_file;
		
		this.targetFile = target_file;
		
		this.type = type;
	}
	
	@Override
	public ExecutionResult getResult() {
		return this.result;
	}

	/** Actions are selected unless the user deselects them; only selected ones run as dependencies. */
	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isAddition() {
		return type == ActionType.COPY_TO_TARGET || type == ActionType.ADDED_IN_TARGET;
	}

	@Override
	public boolean isDeletion() {
		return type == ActionType.DELETE_FROM_TARGET || type == ActionType.DELETED_IN_TARGET;
	}

	@Override
	public DiffItem getItem() {
		return getModel();
	}

	@Override
	public DiffItem getDiffItem() {
		return getModel();
	}

	/** True when the last run failed. */
	@Override
	public boolean isFaulted() {
		return result.getStatus() == ExecutionStatus.EXECUTED_WITH_ERROR;
	}

	/** Clears the result of an earlier run before this one. */
	protected void resetState() {
		result.reset();
	}

	protected void prepare() {
		resetState();
	}

	protected void prepareExecution() {
		resetState();
	}

	/** Clears the earlier result and records when this run started. */
	protected void markExecuted() {
		result.reset();
		result.setExecutionDate(new Date());
	}

	/** Undo data is recorded while merges can be undone (a preference). */
	protected boolean isUndoRecordingEnabled() {
		// Unboxing throws NullPointerException if the setting holds null.
		return (Boolean) SimDiffSettings.getInstance().labsUndoEnable.getValue();
	}

	protected boolean isRecordable() {
		return isUndoRecordingEnabled();
	}

	protected boolean isAutoMergeEnabled() {
		return isUndoRecordingEnabled();
	}

	/** Throws when the MATLAB session is gone. */
	protected void ensureConnected(MatlabConnection2 conn) {
		// A null connection counts as a session that is not running.
		if (conn == null || !conn.isAlive()) {
			throw new MatlabException("The MATLAB session is not running.");
		}
	}

	/** Removes Simulink's highlighting from the merged model before it is changed. */
	protected void clearTargetElements(MatlabConnection2 conn) {
		// Always the workspace's target model, not this action's targetFile.
		String model = MergeSession.getInstance().getTypedModel().getWorkspace().getTargetFile().getPath();
		// Only a model already loaded in the session is unhighlighted; nothing is loaded for it.
		if (conn.isLoaded(model)) {
			FileOpener.unhighlightLast(model, conn);
		}
	}

	/** A one-line MATLAB char literal. */
	protected String quote(String s) {
		return StringEscaper.quote(s);
	}

	/** A MATLAB char literal of a block or port name. */
	protected String quoteName(String s) {
		return StringEscaper.escape(s);
	}

	protected String quoteString(String s) {
		return StringEscaper.escape(s);
	}

	protected String formatDescription(String s) {
		return stripLineBreaks(s);
	}

	protected String removeLineBreaks(String s) {
		return stripLineBreaks(s);
	}

	/** The model root that holds the element. */
	protected DiffRoot getSystemOf(ModelElement element) {
		return wrapElement(element);
	}
	
	/**
	 * Returns the normalized name of the file containing the model from which this MergeAction was created.
	 * 
	 * @return the name of the file containing the model from which this MergeAction was created
	 */
	public String getSourceFileName() {
		// Only the file name, without its directory, is normalized.
		return FileUtil.normalizeFileName(this.sourceFile.getName());
	}

	/**
	 * Returns the normalized name of the file containing the model to which this MergeAction will be executed.
	 * 
	 * @return the name of the file containing the model to which this MergeAction will be executed
	 */
	public String getTargetFileName() {
		return FileUtil.normalizeFileName(this.targetFile.getName());
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public ActionType getType() {
		return this.type;
	}
	
	@Override
	public String toString() {
		// Without a name, shows the class and type, e.g. "MyAction: DELETE_FROM_TARGET".
		return (name != null) ? name : getClass().getSimpleName() + ": " + this.type;
	}
		
	protected String describeScope(BlockPath path) {

		// Depth above 1 means the element is inside a subsystem, not the top-level system.
		return (path.getDepth() > 1) ? LocalizedMessages
				.translateGlobal(MessageKey.merge_action_subsystem)
				: LocalizedMessages.translateGlobal(MessageKey.merge_action_system);

	}
	
	protected String stripLineBreaks(String s) {

		if (s == null) {
			return null;
		}

		// Each newline and each tab becomes one space; carriage returns are kept, so "a\r\nb"
		// gives "a\r b".
		return s.replaceAll("\\n", " ").replaceAll("\\t", " ");

	}
	
	public File getSourceFile() {
		return this.sourceFile;
	}
	
	@Override
	public DiffItem getModel() {
		return (DiffItem) modelRef.get();
	}
	
	protected static DiffRoot wrapElement(ModelElement element) {
		
		DiffRoot owning_model = ModelUtils.getOwningSystem(element);
		
		return owning_model;
		
	}
	
	@Override
	public boolean isComposite() {
		return false;
	}
	
	protected List filterElements(List unfiltered_propertyList, ModelElement element) {
		
		// Keeps the input order; the list is trimmed to its final size.
		ArrayList filtered_items = new ArrayList(unfiltered_propertyList.size());
		
		Iterator itr = unfiltered_propertyList.iterator();
		
		while(itr.hasNext()) {
			
			// Every element must be an AttributeChange, or the cast throws ClassCastException.
			AttributeChange attribute_change = (AttributeChange) itr.next();
			
			if (isRelevant(attribute_change, element)) {
				filtered_items.add(attribute_change);
			}
			
		}
		
		filtered_items.trimToSize();
		
		return filtered_items;
	}
	
	private boolean isRelevant(AttributeChange attribute_change, ModelElement element) {
		
		if (attribute_change.isStructural()) {
			
			// Structural changes hidden by a built-in default filter are dropped.
			if (matchesDiffFilter(attribute_change, element) || matchesAnyFilter(attribute_change, element)) {
				// structural attributes identified by a default filter are excluded from
				// merge processing.
				return false;
			}
						
		}
		
		// Ignored names are dropped whether the change is structural or not.
		if ( isIgnoredProperty(attribute_change.getPropertyName())) {
			return false;
		}
		
		return true;
		
	}
	
	private boolean matchesDiffFilter(AttributeChange attribute_change, ModelElement element) {
		// The filter is matched by the change's filter name, in the context of the element.
		return BuiltinDefaultFilters.DIFF_FILTER.matches(attribute_change.getFilterName(), element);
	}
	
	private boolean matchesAnyFilter(AttributeChange attribute_change, ModelElement element) {
		return BuiltinDefaultFilters.ANY_FILTER.matches(attribute_change.getFilterName(), element);
	}
	
	private boolean isIgnoredProperty(String property_name) {
		return ignoredPropertyNames.contains(property_name);
	}
	
	@Override
	public void addDependency(MergeAction action) {
		// Duplicates are not checked; a dependency added twice is listed twice, though
		// getAllDependencies returns it once.
		this.dependencies.add(action);
		// Keeps both directions in step: this action depends on action, and action lists this as a
		// dependent.
		action.getDependents().add(this);
	}
	
	@Override
	public ArrayList getDependencies() {
		return dependencies;
	}
	
	@Override
	public Set getDependents() {
		return dependents;
	}
	
	public boolean hasDependencies() {
		return dependencies.isEmpty() == false;
	}
	
	public List getAllDependencies() {
		ArrayList actions = new ArrayList();
		HashSet idTable = new HashSet();
		// Seeding with this action keeps it out of its own list even when a cycle leads back to
		// it.
		idTable.add(this);
		collectDependencies(actions, idTable);
		return actions;
	}
	
	@Override
	public void collectDependencies(ArrayList actions, HashSet idTable) {

		// Example: if A depends on B and C, and B depends on C, A's list is C, B.
		Iterator itr = getDependencies().iterator();
		
		while(itr.hasNext()) {
			
			MergeAction action = (MergeAction) itr.next();
			
			// The shared idTable also stops cycles: an action already visited is skipped, not
			// entered again.
			if (idTable.contains(action)) {
				continue;
			} else {
				idTable.add(action);
				// Depth-first, adding each action after its own dependencies, so the list runs
				// dependencies first.
				action.collectDependencies(actions, idTable);
				actions.add(action);
			}
			
		}
		
	}
	
	@Override
	public ArrayList getExecutableActions() {
		
		ArrayList actions = new ArrayList();
		
		HashSet idTable = new HashSet();
		
		// getAllDependencies leaves out this action, so this method never returns the action
		// itself.
		Iterator dependentsItr = getAllDependencies().iterator();
		
		while(dependentsItr.hasNext()) {
			
			MergeAction action = (MergeAction) dependentsItr.next();
			
			// A deselected action is skipped, but its own dependencies are listed separately and
			// may still be returned.
			if (!action.isSelected()) {
				continue;
			}
			
			// Only selected actions not yet run or that failed are returned, each once, in
			// dependency order.
			if (action.getResult().getStatus() == ExecutionStatus.NONEXECUTED || 
					action.getResult().getStatus() == ExecutionStatus.EXECUTED_WITH_ERROR) {
				
				if (idTable.contains(action) == false) {
					actions.add(action);
					idTable.add(action);
				}
				
			} else {
				continue;
			}
			
		}
		
		return actions;
		
	}
	
}
