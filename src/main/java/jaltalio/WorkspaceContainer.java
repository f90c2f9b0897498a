package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Root element of a comparison of workspaces alone: it holds the compared workspace elements.
 */
public class WorkspaceContainer extends WorkspaceElement {
	private final List<WorkspaceElement> workspaces = new ArrayList<WorkspaceElement>();

	public WorkspaceContainer(List<WorkspaceElement> workspaces) {
		// An empty attribute table, since the container has no values of its own.
		super(new AttributeTable(), 0);
		for (WorkspaceElement workspace : workspaces) {
			// Each workspace is reparented to this container. The list is copied, so later changes
			// to the caller's list do not show.
			workspace.setParent(this);
			this.workspaces.add(workspace);
		}
	}

	@Override
	public Collection getChildren() {
		// A read-only view of the copied list.
		return Collections.unmodifiableList(workspaces);
	}

	@Override
	public String getLabel() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		// The label and the type name are the same fixed text.
		return "Workspaces";
	}
}
