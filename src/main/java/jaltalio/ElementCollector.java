package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a map from element reference to element. It starts with the document trees and then
 * extends it with composed and referenced elements.
 */
public final class ElementCollector {

	/*
	 * Collecting elements that form the tree structure of a Simulink model.
	 * "Tree structure" means we always start from a "root" entity and collect its
	 * children; then iterate recursively collecting children of these children and
	 * so on... until we reach the leaves (they have no children) and the process
	 * stops.
	 * 
	 * We also collect the elements that composite elements are composed of and the
	 * elements referenced by elements found in the tree structure, together with
	 * their children.
	 */

	public static Map collectElements (ModelDocument doc) {
		ElementRegistry registry = new ElementRegistry();
		
		// collect top level elements and their children
		List topElements = gatherElements(doc);
		// The registry must be filled with the whole tree before the loop below reads it, because
		// references are only gathered from elements already registered.
		TreeWalker.collectAll(topElements, registry);
		
		// collect elements referenced by the elements that belong 
		// to the tree structure of the model, and their children
		Set toBeCollected = new HashSet();
		// Gathering into a separate set keeps the registry map unchanged while its entries are
		// iterated. The set also removes duplicate references.
		for (Map.Entry entry : (Set<Map.Entry>) registry.getElements().entrySet()) {
			ModelElement elem = (ModelElement) entry.getValue();
			if (elem == null)
				continue;
			
			if (elem.isComposite()) {
				toBeCollected.addAll(elem.getComposedElements());
			}
			
			toBeCollected.addAll(elem.getReferencedElements());
			
		}		
		// This is a single extra pass. References held by these newly added elements are not
		// followed again.
		TreeWalker.collectAll(toBeCollected, registry);
		
		return registry.getElements();
		
	}
	
	/**
	 * Returns the roots of every tree to walk, with nulls removed. A null document gives an empty
	 * list.
	 */
	private static List gatherElements (ModelDocument doc) {
		List result = new ArrayList();
		
		if (doc == null)
			return result;
		
		// collect the document tree
		DiffRoot root = doc.getRoot();
		if (root != null) {
			result.add(root);
			result.addAll(root.children);
			result.add(root.owner);
			result.add(root.parent);
			result.add(root.getSummary());
		}
		
		// collect the stateflow tree
		ChartRegistry reg = doc.getRegistry();
		if (reg != null) {
			result.add(reg);
			
			MachineState machine = reg.getMachine();
			if (machine != null) {
				result.add(machine);
				result.addAll(machine.getCharts());
				result.addAll(machine.getFunctions());
				result.addAll(machine.getPorts());
				result.addAll(machine.getSubcharts());
				
				// Only subcharts are expanded here. Charts and functions are added as roots only,
				// and their children are reached through the tree walk.
				for (ChartState chart : (Collection<ChartState>) machine.getSubcharts()) {
					result.addAll(chart.getInputs());
					result.addAll(chart.getOutputs());
					result.addAll(chart.getEvents());
					result.addAll(chart.getTransitions());
					result.addAll(chart.getTriggers());
					result.addAll(chart.getActions());
				}
			}
		}
		
		// collect custom elements
		result.addAll(doc.getExtras());
		
		// Nulls are removed here because the owner, parent, summary and collection entries may be
		// null. TreeWalker skips null roots anyway.
		result.removeIf(elem -> elem == null);

		return result;
	}
}
