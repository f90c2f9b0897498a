/*
 * Computes a block's bounds and port positions from the block's properties, then reports where a
 * numbered or named port sits in absolute coordinates. layout runs its readers in a fixed order,
 * because every port placement reads the bounds, rotation, mirror, name placement and icon shape
 * set before it. Ports are built one side at a time, registered in a shared set and then aligned
 * together. The numbered in and out ports and the named event ports are kept in separate
 * collections, which the location lookups search.
 */
package jaltalio;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.Pair;

public class BlockLayout {

	private static Logger LOG = LoggerFactory.getLogger(BlockLayout.class);
	/**
	 * Numbered input ports in 1-based lookup order; extra ports created only to fill separator
	 * positions are left out.
	 */
	private List inPorts;
	/**
	 * Numbered output ports; for a round split block this is a view over the created list that
	 * skips its first port.
	 */
	private List outPorts;

	/**
	 * Event ports on the north side keyed by direction, filled by createEventPorts.
	 */
	private Map portsByProperty;

	private Block block;
	private Rectangle2D.Double bounds;
	private int rotation;
	private MirrorMode mirror;
	private NamePlacementSide namePlacement;
	private String iconShape;

	/**
	 * Every port created or added; getPorts filters this set by each port's side constraint.
	 */
	private Set allPorts;
	/**
	 * One set per side is created up front so addPort always finds an entry for its side.
	 */
	private Map portsBySide;

	public BlockLayout(Block block) {
		this.block = block;

		allPorts = new HashSet();
		portsBySide = new EnumMap(PortSide.class);
		for (PortSide side : PortSide.values()) {
			portsBySide.put(side, new HashSet());
		}

		this.namePlacement = NamePlacementSide.defaultPlacement();
		this.mirror = MirrorMode.defaultMode();
		this.iconShape = null;
		this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
		this.outPorts = new ArrayList();
		this.inPorts = new ArrayList();

		portsByProperty = new EnumMap(PortDirection.class);
	}

	public void layout() {
		// Order matters: port placement uses the bounds size, readNamePlacement reads rotation,
		// and createPortsOnSide reads mirror, name placement and icon shape.
		computeBounds();
		readRotation();
		readMirror();
		readNamePlacement();
		readIconShape();
		createPorts();
	}

	/**
	 * The data property holds the corners x1, y1, x2, y2; for example [10, 20, 40, 60] gives
	 * origin (10, 20) with width 30 and height 40. Without a block or data property the bounds
	 * stay empty at the origin.
	 */
	private void computeBounds() {
		if (block == null) {
			this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
			return;
		}

		Property dataProperty = block.getDataProperty();
		if (dataProperty == null) {
			this.bounds = new Rectangle2D.Double(0, 0, 0, 0);
			return;
		}

		ArrayValue v = (ArrayValue) dataProperty.getValue();
		double x = v.elements[0].doubleValue();
		double y = v.elements[1].doubleValue();

		double width = v.elements[2].doubleValue() - x;
		double height = v.elements[3].doubleValue() - y;

		this.bounds = new Rectangle2D.Double(x, y, width, height);
	}

	private void readRotation() {
		Property property = block.getProperty("BlockRotation");
		if (property == null) {
			this.rotation = 0;
			return;
		}

		// Java's remainder keeps the sign, so 450 becomes 90 and -90 stays -90; only 0 and 270
		// pass without a warning, and a non-numeric value throws NumberFormatException.
		this.rotation = Integer.parseInt(property.getValue().asString()) % 360;
		if (this.rotation != 0 && this.rotation != 270) {
			LOG.warn("Unexpected BlockRotation " + this.rotation + ", block " + block.getName());
		}
	}

	private void readMirror() {
		Property property = block.getProperty("BlockMirror");
		if (property == null) {
			this.mirror = MirrorMode.defaultMode();
			return;
		}
		String value = property.getValue().asString();
		if ("on".equals(value)) {
			this.mirror = MirrorMode.on;
			return;
		}
		if ("off".equals(value)) {
			this.mirror = MirrorMode.off;
			return;
		}
		// Any value other than on or off falls back to the default.
		this.mirror = MirrorMode.defaultMode();
	}

	/**
	 * NamePlacement takes precedence over NameLocation; a NameLocation value must be an exact
	 * constant name of NamePlacementSide, or Enum.valueOf throws.
	 */
	private void readNamePlacement() {
		Property property = block.getProperty("NamePlacement");
		if (property == null) {
			property = block.getProperty("NameLocation");
			if (property == null) {
				this.namePlacement = NamePlacementSide.defaultPlacement();
			} else {
				String side = property.getValue().asString();
				this.namePlacement = NamePlacementSide.fromName(side);
			}
			return;
		}

		String placement = property.getValue().asString();

		// With rotation 0, normal puts the name below and alternate puts it above; any other
		// rotation moves them to the right and the left.
		if (NameStyle.normal.name().equals(placement)) {
			if (this.rotation == 0) {
				this.namePlacement = NamePlacementSide.bottom;
			} else {
				this.namePlacement = NamePlacementSide.right;
			}
		} else if (NameStyle.alternate.name().equals(placement)) {
			if (this.rotation == 0) {
				this.namePlacement = NamePlacementSide.top;
			} else {
				this.namePlacement = NamePlacementSide.left;
			}
		} else {
			throw new IllegalStateException(
					"Unsupported value: " + placement + " for property: NamePlacement");
		}
	}

	private void readIconShape() {
		Property property = block.getProperty("IconShape");
		if (property == null) {
			this.iconShape = null;
		} else {
			this.iconShape = property.getValue().asString();
		}
	}

	/**
	 * Ports are aligned only after all three groups exist, since alignment takes every side at
	 * once.
	 */
	private void createPorts() {
		createOutPorts();
		createInPorts();
		createEventPorts();
		routePorts();
	}

	private void createOutPorts() {
		int count = 0;
		Integer port = block.getPortCount(PortDirection.OUT);

		if (port != null) {
			count = port;
		}

		this.outPorts = new ArrayList();

		// A round split gets one extra leading port that is linked and left out of outPorts; with
		// count 2, three ports are built and outPorts holds indexes 1 and 2.
		if ("FunctionCallSplit".equalsIgnoreCase(block.getBlockType())) {
			if ("round".equals(this.iconShape)) {
				List outPorts = createPortsOnSide(count + 1, PortSide.EAST);
				((Port) outPorts.get(0)).link();
				this.outPorts = outPorts.subList(1, count + 1);
			} else {
				this.outPorts = createPortsOnSide(count, PortSide.EAST);
			}

			Property property = block.getProperty("OutputPortLayout");
			if (property != null) {
				if ("reverse".equals(property.getValue().asString())) {
					// Reversing the subList view also reorders the backing list it shares.
					Collections.reverse(this.outPorts);
				}
			}
		} else {
			this.outPorts = createPortsOnSide(count, PortSide.EAST);
		}
	}

	private void createInPorts() {
		int count = 0;
		Integer port = block.getPortCount(PortDirection.IN);

		if (port != null) {
			count = port;
		}

		if ("Sum".equalsIgnoreCase(block.getBlockType())) {
			Property property = block.getProperty("Inputs");

			// positions of '|' separators in the signs string get ports that are not kept
			Set deleted = new HashSet();
			if (property != null) {
				String inputs = property.getValue().asString();
				char[] signs = inputs.toCharArray();
				for (int idx = 0; idx < signs.length; idx++) {
					if (signs[idx] == '|') {
						deleted.add(idx);
					}
				}
			}

			// Each separator adds a port: for Inputs "+|-" and two inputs, three ports are built,
			// index 1 is linked and inPorts keeps indexes 0 and 2. Character positions are
			// compared with port indexes directly.
			List portList = createPortsOnSide(count + deleted.size(), PortSide.WEST);

			this.inPorts = new ArrayList();
			for (int i = 0; i < portList.size(); i++) {
				if (deleted.contains(Integer.valueOf(i))) {
					((Port) portList.get(i)).link();
				} else {
					this.inPorts.add((Port) portList.get(i));
				}
			}
		} else {
			this.inPorts = createPortsOnSide(count, PortSide.WEST);
		}
	}

	private void createEventPorts() {
		int count = 0;
		Integer port = block.getPortCount(PortDirection.ENABLE);
		// A direction counts as present when its count is non-null and non-zero; each present one
		// adds exactly one north port, however large its count.
		boolean hasEnablePort = (port != null) && (port.intValue() != 0);
		count += (hasEnablePort ? 1 : 0);

		port = block.getPortCount(PortDirection.TRIGGER);
		boolean hasTriggerPort = (port != null) && (port.intValue() != 0);
		count += (hasTriggerPort ? 1 : 0);

		port = block.getPortCount(PortDirection.STATE);
		boolean hasStatePort = (port != null) && (port.intValue() != 0);
		count += (hasStatePort ? 1 : 0);

		port = block.getPortCount(PortDirection.IFACTION);
		boolean hasIfActionPort = (port != null) && (port.intValue() != 0);
		count += (hasIfActionPort ? 1 : 0);

		port = block.getPortCount(PortDirection.RESET);
		boolean hasResetPort = (port != null) && (port.intValue() != 0);
		count += (hasResetPort ? 1 : 0);

		List ports = createPortsOnSide(count, PortSide.NORTH);

		// Ports are handed out in the fixed order enable, trigger, state, if-action, reset, and
		// idx advances only for present ones; with just enable and reset, enable gets port 0 and
		// reset gets port 1.
		int idx = 0;
		if (hasEnablePort) {
			this.portsByProperty.put(PortDirection.ENABLE, (Port) ports.get(idx));
			idx++;
		}

		if (hasTriggerPort) {
			this.portsByProperty.put(PortDirection.TRIGGER, (Port) ports.get(idx));
			idx++;
		}

		// The state port keeps its place in the row but is marked hidden; only getOutportLocation
		// gives it out.
		if (hasStatePort) {
			((Port) ports.get(idx)).setHidden(true);
			this.portsByProperty.put(PortDirection.STATE, (Port) ports.get(idx));
			idx++;
		}

		if (hasIfActionPort) {
			this.portsByProperty.put(PortDirection.IFACTION, (Port) ports.get(idx));
			idx++;
		}

		if (hasResetPort) {
			this.portsByProperty.put(PortDirection.RESET, (Port) ports.get(idx));
			idx++;
		}
	}

	private void routePorts() {
		PortPositioner.alignPorts(getPorts(PortSide.EAST), getPorts(PortSide.WEST),
				getPorts(PortSide.NORTH), getPorts(PortSide.SOUTH));
	}

	/**
	 * Ports get indexes 0 to count-1 and are placed relative to the block size; a round icon uses
	 * the placement call that takes no name placement. With count 0, an empty list still goes
	 * through placement.
	 */
	private List createPortsOnSide(int count, PortSide side) {
		List portList = new ArrayList();

		for (int idx = 0; idx < count; idx++) {
			Port port = new Port(new Point(), side);
			port.setIndex(idx);
			portList.add(port);
		}

		if ("round".equals(iconShape)) {
			PortPositioner.placePorts(portList, side, this.mirror, this.rotation, bounds.getWidth(),
					bounds.getHeight());
		} else {
			PortPositioner.placePorts(portList, side, this.namePlacement, this.mirror,
					this.rotation, bounds.getWidth(), bounds.getHeight());
		}

		for (Port port : (List<Port>) portList) {
			addPort(side, port);
		}

		return portList;
	}

	/**
	 * Public, so ports added here from outside also show up in getPorts.
	 */
	public void addPort(PortSide side, Port port) {
		((Set) this.portsBySide.get(side)).add(port);
		this.allPorts.add(port);
	}

	/**
	 * Builds a fresh list on each call from allPorts, sorted top to bottom for west and east and
	 * left to right for north and south; the stable sort keeps set iteration order for ties.
	 */
	public List getPorts(PortSide side) {
		List list = new ArrayList();

		for (Port port : (Set<Port>) this.allPorts) {
			if (side.equals(port.getConstraint())) {
				list.add(port);
			}
		}

		Comparator<Port> verticalSorting = Comparator.comparingDouble(p -> p.getPosition().getY());
		Comparator<Port> horizontalSorting = Comparator.comparingDouble(p -> p.getPosition().getX());

		switch (side) {
		case WEST:
		case EAST:
			Collections.sort(list, verticalSorting);
			break;
		case NORTH:
		case SOUTH:
			Collections.sort(list, horizontalSorting);
		default:
			break;
		}

		return list;
	}

	/**
	 * Turns a port's position, relative to the block edge it sits on, into absolute coordinates:
	 * east adds the right edge and south the bottom edge. With bounds (10, 20, 30, 40), an east
	 * port at (0, 5) maps to (40, 25); results are truncated to int.
	 */
	private Point portPosition(Port port) {
		Point p = port.getPosition();

		switch (port.getConstraint()) {
		case EAST:
			return new Point((int) (p.getX() + this.bounds.getMaxX()),
					(int) (p.getY() + this.bounds.getY()));
		case WEST:
			return new Point((int) (p.getX() + this.bounds.getX()),
					(int) (p.getY() + this.bounds.getY()));
		case NORTH:
			return new Point((int) (p.getX() + this.bounds.getX()),
					(int) (p.getY() + this.bounds.getY()));
		case SOUTH:
			return new Point((int) (p.getX() + this.bounds.getX()),
					(int) (p.getY() + this.bounds.getMaxY()));
		}
		LOG.error("Unknwon port contraint: " + port.getConstraint());
		throw new IllegalStateException("Unknwon port contraint: " + port.getConstraint());
	}

	public Pair getOutportLocation(String number) {
		PortDirection portName = PortDirection.fromName(number);
		// A name that maps to STATE returns the hidden state port, or null when the block has
		// none.
		if (PortDirection.STATE.equals(portName)) {
			Port statePort = (Port) this.portsByProperty.get(PortDirection.STATE);
			if (statePort == null) {
				return null;
			}
			return Pair.of(statePort, portPosition(statePort));
		}
		try {
			// Numbers are 1-based: "2" returns outPorts.get(1), while 0, negatives or numbers past
			// the end fall through to null.
			int num = Integer.parseInt(number);
			for (int idx = 1; idx <= this.outPorts.size(); idx++) {
				Port outPort = (Port) this.outPorts.get(idx - 1);
				if (num == idx) {
					return Pair.of(outPort, portPosition(outPort));
				}
			}
		} catch (NumberFormatException e) {
			LOG.error("We know that this port is an outport, but it contains a string not a number: "
					+ number);
			return null;
		}
		return null;
	}

	public Pair getInportLocation(String number) {
		PortDirection portName = PortDirection.fromName(number);
		// When no named direction matches, the text is read as a 1-based inport number, looked up
		// the same way as outports.
		if (portName == null) {
			try {
				int num = Integer.parseInt(number);
				for (int idx = 1; idx <= this.inPorts.size(); idx++) {
					Port port = (Port) this.inPorts.get(idx - 1);
					if (num == idx) {
						return Pair.of(port, portPosition(port));
					}
				}
			} catch (NumberFormatException e) {
				LOG.error("We know that this port is an inport, but it contains a string not a number: "
						+ number);
				return null;
			}
		} else {
			// The state port is only given out as an outport, so asking for it here yields null.
			if (PortDirection.STATE.equals(portName)) {
				return null;
			}
			Port port = (Port) this.portsByProperty.get(portName);
			if (port == null) {
				return null;
			}
			return Pair.of(port, portPosition(port));
		}
		return null;
	}

	public Rectangle2D.Double getBounds() {
		// Returns the live field, so a caller's changes alter what portPosition uses.
		return this.bounds;
	}
}
