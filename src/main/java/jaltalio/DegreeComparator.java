package jaltalio;

import java.util.Comparator;

/**
 * Orders indexed degrees by ascending degree.
 */
public class DegreeComparator implements Comparator<IndexedDegree> {

	@Override
	public int compare(IndexedDegree d1, IndexedDegree d2) {
		// Integer.compare cannot overflow the way subtracting two far-apart degrees can.
		return Integer.compare(d1.getDegree(), d2.getDegree());
	}
}
