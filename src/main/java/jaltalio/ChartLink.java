package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A Stateflow object that holds other objects: a chart or a state, with its states, transitions,
 * junctions, data, events and messages.
 */
public abstract class ChartLink extends GroupedElement {
	private List<ModelElement> contents;

	protected ChartLink(ModelSource src) {
		super(src);
	}

	@Override
	protected void initLists() {
		// Holds only Stateflow objects, in the order they were added.
		contents = new ArrayList<>();
	}

	@Override
	public void add(ModelElement element) {
		// Only Stateflow objects go into contents, taking this as parent without notice. Other
		// elements go to the superclass lists.
		if (element instanceof GroupedElement) {
			contents.add(element);
			element.setParentSilently(this);
		} else {
			super.add(element);
		}
	}

	/** Places the object and then the objects it holds. */
	@Override
	public void initialize(ModelNode parent, ChartState chart, ChartContext ctx, Map<String, GroupedElement> idMap) {
		super.initialize(parent, chart, ctx, idMap);
		// Contents receive the same parent, chart, context and id map as this object, not this
		// object as parent.
		for (ModelElement e : contents) {
			((GroupedElement) e).initialize(parent, chart, ctx, idMap);
		}
	}

	/**
	 * Keeps the order of contents. An object of several requested types appears in each such list.
	 */
	private <T> List<T> contentsOf(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (ModelElement e : contents) {
			if (type.isInstance(e)) {
				result.add(type.cast(e));
			}
		}
		return result;
	}

	/** The states, boxes and functions the object holds. */
	public List<AbstractState> getStates() {
		return contentsOf(AbstractState.class);
	}

	public List<ChartNode> getTransitions() {
		return contentsOf(ChartNode.class);
	}

	/** The entry and exit junctions of the object. */
	public List<LabeledJunctionNode> getJunctions() {
		return contentsOf(LabeledJunctionNode.class);
	}

	public List<Data> getData() {
		return contentsOf(Data.class);
	}

	public List<Event> getEvents() {
		return contentsOf(Event.class);
	}

	public List<Message2> getMessages() {
		return contentsOf(Message2.class);
	}

	/** The data, events and messages that enter the object from outside. */
	public List<Component2> getInputs() {
		List<Component2> inputs = new ArrayList<>();
		for (Component2 c : contentsOf(Component2.class)) {
			if (c.isInput()) {
				inputs.add(c);
			}
		}
		return inputs;
	}

	public List<Component2> getOutputs() {
		List<Component2> outputs = new ArrayList<>();
		for (Component2 c : contentsOf(Component2.class)) {
			if (c.isOutput()) {
				outputs.add(c);
			}
		}
		return outputs;
	}

	/** The input events. */
	public List<Event> getTriggers() {
		List<Event> triggers = new ArrayList<>();
		for (Event e : getEvents()) {
			if (e.isInput()) {
				triggers.add(e);
			}
		}
		return triggers;
	}

	/** The output events. */
	public List<Event> getActions() {
		List<Event> actions = new ArrayList<>();
		for (Event e : getEvents()) {
			if (e.isOutput()) {
				actions.add(e);
			}
		}
		return actions;
	}

	@Override
	public Collection<ModelElement> getChildren() {
		// Builds a new list on each call, contents first and then the extras. Changing it leaves
		// contents as they are.
		List<ModelElement> children = new ArrayList<>(contents);
		children.addAll(getExtras());
		return children;
	}
}
