/*
 * Holds a block port's point, the block side it sits on, an index and linked/hidden flags. The
 * side decides where connector outlines start and end and how their arrowheads point. Equality and
 * hashing are by instance.
 */
package jaltalio;

import java.awt.Point;

public class Port {
	
	private Point position; 
	
	private boolean linked;
	
	private PortSide constraint;
	
	private int index;
	
	private boolean hidden = false;
	
	public Port(Point position, PortSide constraint) {
		this(position, constraint, false);
	}
	
	public Port(Point position, PortSide constraint, boolean hidden) {
		this.position = position;
		this.constraint = constraint;
		this.linked = false;
	}
	
	public Point getPosition() {
		return position;
	}
	
	public PortSide getConstraint() {
		return constraint;
	}
	
	public void link() {
		this.linked = true;
	}
	
	@Override
	public String toString() {
		return "Port [position=" + position + ", constraint=" + constraint + "]";
	}
	
	/**
	 * hashCode is identity-based to match equals, so two ports with equal fields are still
	 * distinct keys.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPosition(Point p) {
		this.position = p;
	}

	public void setConstraint(PortSide constraint) {
		this.constraint = constraint;
	}
	
	public int getIndex() {
		return index;
	}

	public void setHidden(boolean b) {
		hidden = b;
	}
	
}
