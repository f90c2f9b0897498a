/*
 * Immutable row and column pair; ORIGIN is a shared (0, 0) instance.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Position {
    private static Logger logger = LoggerFactory.getLogger(Position.class);
    public static final Position ORIGIN = new Position(0, 0);

    public final int row;
    public final int column;

    /**
     * Arguments come row first, then column.
     */
    public Position(int row, int column) {
        this.column = column;
        this.row = row;
    }
}
