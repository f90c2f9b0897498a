package jaltalio;

import java.util.Comparator;

/**
 * Orders tallies by ascending count, equal counts by ascending association score.
 */
public class TallyComparator implements Comparator<Tally> {

	@Override
	public int compare(Tally t1, Tally t2) {
		int result = Integer.compare(t1.getCount(), t2.getCount());
		// Equal counts fall back to the score; Float.compare sorts NaN after every other score.
		return result != 0 ? result : Float.compare(t1.getAssociation().getScore(), t2.getAssociation().getScore());
	}
}
