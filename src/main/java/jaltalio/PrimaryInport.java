package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first Inport block of a system with its port number; it controls the duplicates of the port.
 */
public class PrimaryInport extends Block {
	private final List<Inport> duplicates = new ArrayList<>();

	protected PrimaryInport(ModelSource src) {
		super(src);
	}

	/** Makes the Inport block a duplicate of this one. */
	public void bindInport(Inport inport) {
		// No check for repeats: binding the same Inport twice lists it twice.
		duplicates.add(inport);
		inport.setControllingInport(this);
	}

	/** The duplicates of this Inport block. */
	public List<Inport> getControllingInports() {
		// A read-only view that still shows Inports bound later.
		return Collections.unmodifiableList(duplicates);
	}
}
