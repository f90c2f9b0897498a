/*
 * Builds ElementKeys for systems, charts and chart states from the SID property of the block that
 * owns them.
 */
package jaltalio;

public class ElementKeys {
	public static String getSid(SystemElement system) {
		ModelElement parent = system.getParent();
		if (parent instanceof Block) {
			Block b = (Block) parent;
			return b.getProperties().getString("SID");
		}
		else if (parent instanceof DiffRoot) {
			return "";
		}
		// Only a system under a Block or under the DiffRoot has an SID; any other parent is
		// rejected.
		throw new IllegalArgumentException(""+system);
	}

	public static ElementKey chartKey(ChartState chart) {
		String sid = chart.getBlock().getProperties().getString("SID");
		return new ElementKey(sid, "");
	}

	public static ElementKey blockKey(ChartState chart, AbstractState state) {
		String sid = chartKey(chart).sid;
		return numberedKey(sid, state);
	}
	
	private static ElementKey numberedKey(String sid, AbstractState state) {
		// The SSID is preferred and the id is the fallback when SSID is 0; for example, ssid 0 and
		// id 7 give number "7", and both 0 is rejected.
		int n = state.getSsid();
		if (n == 0) {
			n = state.getId();
		}
		
		if (n == 0) {
			throw new IllegalArgumentException();
		}
		else {
			return new ElementKey(sid, ""+n);
		}
	}

}
