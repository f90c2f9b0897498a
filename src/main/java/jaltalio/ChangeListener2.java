package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A link between a connection (a Simulink line or a Stateflow transition) and an element at one of
 * its ends. Both the connection and the element keep the link among their listeners, so the
 * connections of an element and the ends of a connection can be followed either way.
 */
public class ChangeListener2 {
	private final ModelElement connection;
	private final ModelElement element;
	private final LineDirection direction;

	private ChangeListener2(ModelElement connection, ModelElement element, LineDirection direction) {
		this.connection = connection;
		this.element = element;
		this.direction = direction;
	}

	/**
	 * Links a connection to the element at one of its ends.
	 *
	 * @param direction {@link LineDirection#OUT} when the connection leaves the element,
	 *            {@link LineDirection#IN} when it enters it
	 */
	public static ChangeListener2 connect(ModelElement connection, ModelElement element, LineDirection direction) {
		ChangeListener2 link = new ChangeListener2(connection, element, direction);
		// Registered with both ends; a link missing from either list cannot be followed from that
		// side.
		connection.addListener(link);
		element.addListener(link);
		return link;
	}

	/** The element at this end of the given connection, or null if the link is not the connection's. */
	public ModelElement resolveDestination(ModelElement connection) {
		// The link also sits in the element's list, where it answers null for any other
		// connection.
		return this.connection == connection ? element : null;
	}

	/** The links of a connection to the elements at its ends. */
	public static List<ChangeListener2> getLinks(ModelElement connection) {
		List<ChangeListener2> links = new ArrayList<>();
		for (ChangeListener2 link : connection.getListeners()) {
			// Only links where this element is the connection; a link holding it as the end
			// element is skipped.
			if (link.connection == connection) {
				links.add(link);
			}
		}
		return links;
	}

	/** The connections that enter (IN) or leave (OUT) the element. */
	public static Set<ModelElement> findRelated(ModelElement e, LineDirection direction) {
		// A linked set keeps listener order and drops duplicates.
		Set<ModelElement> related = new LinkedHashSet<>();
		for (ChangeListener2 link : e.getListeners()) {
			// The direction is seen from the element: OUT for connections leaving it.
			if (link.element == e && link.direction == direction) {
				related.add(link.connection);
			}
		}
		return related;
	}

	/**
	 * The neighbours of an element in the direction: for an element, the connections that enter or
	 * leave it; for a connection, the element at its start (IN) or end (OUT).
	 */
	public static Set<ModelElement> getConnectedNodes(ModelElement e, LineDirection direction) {
		// Covers e in both roles: first as an element, then, in the loop, as a connection.
		Set<ModelElement> nodes = findRelated(e, direction);
		for (ChangeListener2 link : e.getListeners()) {
			// Links store the direction from the element's view, so from the connection it is
			// opposite: the start element sits on a link marked OUT.
			if (link.connection == e && link.direction == direction.opposite()) {
				nodes.add(link.element);
			}
		}
		return nodes;
	}

	/** The neighbours of all the elements in the direction. */
	public static Set<ModelElement> getConnectedNodes(Collection<? extends ModelElement> elements,
			LineDirection direction) {
		// An element reached from several inputs is kept once, in first-seen order.
		Set<ModelElement> nodes = new LinkedHashSet<>();
		for (ModelElement e : elements) {
			nodes.addAll(getConnectedNodes(e, direction));
		}
		return nodes;
	}
}
