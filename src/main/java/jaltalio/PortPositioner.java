/*
 * Computes where ports sit around a block and writes each result into the Port as a Point plus a
 * side constraint. spreadPositions turns an axis length and a port count into integer offsets,
 * spaced by a multiple of 5 and centered on the axis. placePorts and placeGroup call it for both
 * axes and use the result that matches the side found after name placement, mirroring and
 * rotation. placeSideGroups splits a round block's ports into north, side and south groups, and
 * alignPorts shifts the smaller of two opposite groups so the gap between their first ports is a
 * multiple of 5. Port lists are reordered and ports are changed in place.
 */
package jaltalio;

import java.awt.Point;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class PortPositioner {

    /**
     * Returns numPorts offsets: none for zero ports, the midpoint for one, otherwise a run with
     * equal spacing. For several ports it tries the two multiples of 5 around length/numPorts/5
     * (integer division first) as the spacing and keeps one whose centered start offset passes the
     * checks. For example, with length 100 and 3 ports, 100/3 is 33 and /5.0 gives 6.6, so the
     * floor slot is 30 with offset 20.0 and the ceiling slot is 35 with offset 15.0. Since 20
     * exceeds its limit of 19 and 15 is within its limit of 21, spacing 35 gives 15, 50, 85.
     */
    public static int[] spreadPositions(final int constrainingAxisLength, final int numPorts) {
        final int[] positions = new int[numPorts];
        int beginningPostion = 0;
        int finalPosition = 0;
        if (numPorts == 0) {
            // no positions
        } else if (numPorts == 1) {
            // Find the center position, move port to that position
            positions[0] = (constrainingAxisLength / 2);
        } else {

            final double optimalSlotUnderUnitTest =
                constrainingAxisLength / numPorts / 5.0;
            // When length/numPorts/5 is a whole number, floor and ceil agree and both candidates
            // are the same spacing.
            final int slotUpperBoundInMicroUnit =
                (int) (5.0 * Math.floor(optimalSlotUnderUnitTest));
            final double offsetFromAxisUpwardSlot = PortPositioner.centerOffset(
                slotUpperBoundInMicroUnit, constrainingAxisLength, numPorts);
            final int slotLowerBoundInMicroUnit =
                (int) (5.0 * Math.ceil(optimalSlotUnderUnitTest));
            final double offsetFromAxisDownwardSlot = PortPositioner.centerOffset(
                slotLowerBoundInMicroUnit, constrainingAxisLength, numPorts);

            // Less than this we would create an too small an offset from 0 intersection point to the first port position
            final int slotLowerBoundOffsetWarning =
                PortPositioner.edgeLimit(slotUpperBoundInMicroUnit, numPorts);
            final int slotUpperBoundOffsetWarning =
                PortPositioner.edgeLimit(slotLowerBoundInMicroUnit, numPorts);

            // A whole offset survives the (int) cast below unchanged; 12.5 would become 12.
            final boolean upwardSlotOnTargetUnit =
                (offsetFromAxisUpwardSlot % 1.0) == 0.0d;
            final boolean downwardSlotOnTargetUnit =
                (offsetFromAxisDownwardSlot % 1.0) == 0.0d;

            final int optimalSlotSpacingInMicroUnit;
            final int amountPastAxis;

            // The first candidate wins if its offset is within its edge limit or if it alone lands
            // on a whole unit; the second candidate is tested the same way. If neither qualifies,
            // for example when both offsets exceed their limits and both or neither are whole, the
            // method throws.
            if (offsetFromAxisUpwardSlot <= slotLowerBoundOffsetWarning
                || upwardSlotOnTargetUnit && !downwardSlotOnTargetUnit) {
                // Can use slots upward
                optimalSlotSpacingInMicroUnit = slotUpperBoundInMicroUnit;
                amountPastAxis = (int) offsetFromAxisUpwardSlot;
            } else if (offsetFromAxisDownwardSlot <= slotUpperBoundOffsetWarning
                || !upwardSlotOnTargetUnit && downwardSlotOnTargetUnit) {
                // Can use slots downward
                optimalSlotSpacingInMicroUnit = slotLowerBoundInMicroUnit;
                amountPastAxis = (int) offsetFromAxisDownwardSlot;
            } else {
                throw new IllegalStateException(
                    "Error while computing port locations for block");
            }

            // Positions start at the offset and step by the chosen spacing, so the last one is
            // offset plus spacing times (numPorts - 1).
            for (int i = 0; i < positions.length; i++) {
                if (i == 0) {
                    positions[i] = amountPastAxis;
                } else {
                    positions[i] =
                        positions[i - 1] + optimalSlotSpacingInMicroUnit;
                }
            }
        }
        return positions;
    }

    /**
     * Half the length left after numPorts - 1 gaps of the given slot, which centers the run: 100
     * with slot 30 and 3 ports gives (100 - 60) / 2 = 20.0. It is negative when the gaps alone
     * exceed the length.
     */
    static private double centerOffset(final int slot,
        final int constrainingAxisLength, final int numPorts) {
        return (constrainingAxisLength - slot * (numPorts - 1)) / 2.0;
    }

    /**
     * Upper bound on a candidate's start offset for it to be accepted outright, floor(0.5 * slot +
     * 1.5 * numPorts - 0.5); for example, slot 35 and 3 ports give floor(21.5) = 21.
     */
    static private int edgeLimit(final int slot, final int numPorts) {
        return (int) (Math.floor(0.5 * slot + 1.5 * numPorts - 0.5));
    }

    /**
     * Sorts the ports by index, resolves the side they go on, and sets every port's position and
     * constraint. Both axis lengths are truncated to int before spreading. East and west ports
     * take their y from the placement axis, with x at +5 or -5; north and south ports take their x
     * from the sort axis, with y at -5 or +5. The list is left in ascending index order.
     */
    public static void placePorts(final List<Port> ports, final PortSide sortSide,
        final NamePlacementSide namePlace, final MirrorMode mirror,
        final int rotation, final double constrainingSortAxisLength,
        final double constrainingPlacementAxisLength) {

        final PortSide modifiedSide = resolvePlacementSide(namePlace, mirror, rotation, sortSide);

        boolean ascendingSort = true;
        // Only a north side rotated by 270 with mirroring on is placed in descending index order,
        // so the first position goes to the highest index.
        if ((sortSide == PortSide.NORTH) && (rotation == 270)
            && (mirror == MirrorMode.on)) {
            ascendingSort = false;
        }

        final Comparator<Port> portIndexComparator =
            Comparator.comparingInt(p -> p.getIndex());
        if (ascendingSort) {
            ports.sort(portIndexComparator);
        } else {
            ports.sort(portIndexComparator.reversed());
        }

        final int margin = 5;

        final int numPorts = ports.size();

        final int[] positions = PortPositioner.spreadPositions(
            (int) constrainingPlacementAxisLength, numPorts);
        final int[] sortPositions =
            PortPositioner.spreadPositions((int) constrainingSortAxisLength,
                numPorts);

        switch (modifiedSide) {
        case EAST:
            // all the east ports are on the right side of the block
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(margin, positions[i]));
                p.setConstraint(modifiedSide);
            }
            break;
        case WEST:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(-margin, positions[i]));
                p.setConstraint(modifiedSide);
            }
            break;
        case SOUTH:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(sortPositions[i], margin));
                p.setConstraint(modifiedSide);
            }
            break;
        case NORTH:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(sortPositions[i], -margin));
                p.setConstraint(modifiedSide);
            }
            break;
        default:
            throw new IllegalStateException(String.format(
                "Unsupported port constraint [%s] was encountered when position ports in Simulink graph",
                modifiedSide));
        }

        // The caller's list was sorted in place, so it is re-sorted to return it in ascending
        // index order after a descending placement.
        if (!ascendingSort) {
            // Restore ascending index order
            ports.sort(portIndexComparator);
        }
    }

    /**
     * Places the ports of a round block; see {@link #placeSideGroups}.
     */
    public static void placePorts(final List<Port> ports, final PortSide sortSide, final MirrorMode mirror,
        final int rotation, final double sortSideLength, final double placementSideLength) {
        placeSideGroups(ports, sortSide, mirror, rotation, sortSideLength, placementSideLength);
    }

    /**
     * Splits the ports by list position, not by index. One port stays on the given side; two go
     * north, then south; three go north, side, south; with more, the first goes north, the last
     * goes south and the rest stay on the side. Each group is spread on its own, so a single-port
     * group lands at its axis midpoint. Only EAST or WEST is accepted, and any other side throws.
     * placeGroup changes the same Port objects that the original list holds.
     */
    public static void placeSideGroups(final List<Port> ports,
        final PortSide inertialSortConstraintAxis, final MirrorMode mirror,
        final int rotation, final double inertialSortSideLength,
        final double inertialPlacementSideLength) {
        final int numPorts = ports.size();

        if (numPorts == 0) {
            return;
        }

        // First port goes north, last port goes south, the rest stay on the side
        if (PortSide.EAST.equals(inertialSortConstraintAxis)
            || PortSide.WEST.equals(inertialSortConstraintAxis)) {
            final PortSide north = PortSide.NORTH;
            final PortSide south = PortSide.SOUTH;

            if (numPorts == 1) {
                PortPositioner.placeGroup(ports, inertialSortConstraintAxis,
                    inertialSortConstraintAxis, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
            } else if (numPorts == 2) {
                PortPositioner.placeGroup(ports.subList(0, 1),
                    inertialSortConstraintAxis, north, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
                PortPositioner.placeGroup(ports.subList(1, 2),
                    inertialSortConstraintAxis, south, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
            } else if (numPorts == 3) {
                PortPositioner.placeGroup(ports.subList(0, 1),
                    inertialSortConstraintAxis, north, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
                PortPositioner.placeGroup(ports.subList(1, 2),
                    inertialSortConstraintAxis, inertialSortConstraintAxis,
                    mirror, rotation, inertialSortSideLength,
                    inertialPlacementSideLength);
                PortPositioner.placeGroup(ports.subList(2, 3),
                    inertialSortConstraintAxis, south, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
            } else {
                PortPositioner.placeGroup(ports.subList(0, 1),
                    inertialSortConstraintAxis, north, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
                PortPositioner.placeGroup(ports.subList(1, numPorts - 1),
                    inertialSortConstraintAxis, inertialSortConstraintAxis,
                    mirror, rotation, inertialSortSideLength,
                    inertialPlacementSideLength);
                PortPositioner.placeGroup(
                    ports.subList(numPorts - 1, numPorts),
                    inertialSortConstraintAxis, south, mirror, rotation,
                    inertialSortSideLength, inertialPlacementSideLength);
            }
        } else {
            throw new IllegalArgumentException(
                "Found an unexpected north/south nominal constraint for round block");
        }

    }

    /**
     * Places one group on modifiedSide after mirroring and rotation, with the same margin and axis
     * choice as placePorts but without sorting. The north and south targets are only rotated,
     * because mirrorSide flips east and west alone.
     */
    static private void placeGroup(final List<Port> ports,
        final PortSide inertialSide, final PortSide modifiedSide,
        final MirrorMode mirror, final int rotation,
        final double inertialSortSideLength,
        final double inertialPlacementSideLength) {

        final PortSide inertialMirrored =
            mirrorSide(inertialSide, mirror, rotation);
        final PortSide modifiedMirrored =
            mirrorSide(modifiedSide, mirror, rotation);
        final int numPorts = ports.size();

        final int margin = 5;

        final int[] positions = PortPositioner.spreadPositions(
            (int) inertialPlacementSideLength, numPorts);
        final int[] sortPositions = PortPositioner
            .spreadPositions((int) inertialSortSideLength, numPorts);

        switch (modifiedMirrored) {
        case EAST:
            // all the east ports are on the right side of the block
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(margin, positions[i]));
                p.setConstraint(modifiedMirrored);
            }
            break;
        case WEST:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(-margin, positions[i]));
                p.setConstraint(modifiedMirrored);
            }
            break;
        case SOUTH:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(sortPositions[i], margin));
                p.setConstraint(modifiedMirrored);
            }
            break;
        case NORTH:
            for (int i = 0; i < numPorts; i++) {
                final Port p = ports.get(i);
                p.setPosition(new Point(sortPositions[i], -margin));
                p.setConstraint(modifiedMirrored);
            }
            break;
        default:
            throw new IllegalStateException(String.format(
                "Unsupported port constraint [%s] was encountered when position ports in Simulink graph",
                inertialMirrored));
        }
    }

    /**
     * Applies name placement, then mirroring, then rotation. Name placement on top or left flips a
     * north or south side, and mirroring flips an east or west side; each check tests the original
     * sortSide. For example, WEST with mirroring on and rotation 90 becomes EAST, then SOUTH.
     */
    static private PortSide resolvePlacementSide(
        final NamePlacementSide namePlace, final MirrorMode mirror,
        final int rotation, final PortSide sortSide) {
        // Port names on top or left swaps top/bottom constraints
        PortSide namePlaceAdjusted = sortSide;
        if ((sortSide == PortSide.NORTH) || (sortSide == PortSide.SOUTH)) {
            if ((namePlace == NamePlacementSide.top)
                || (namePlace == NamePlacementSide.left)) {
                namePlaceAdjusted = namePlaceAdjusted.opposite();
            }
        }

        // Mirror swaps left/right constraints
        if ((sortSide == PortSide.EAST) || (sortSide == PortSide.WEST)) {
            if (mirror == MirrorMode.on) {
                namePlaceAdjusted = namePlaceAdjusted.opposite();
            }
        }

        // Rotate up/right/down/left constraints
        return PortPositioner.rotateSide(namePlaceAdjusted, rotation);
    }

    static private PortSide mirrorSide(final PortSide portSide,
        final MirrorMode mirror, final int rotation) {
        // Mirror swaps left/right constraints
        PortSide namePlaceAdjusted = portSide;
        if ((portSide == PortSide.EAST) || (portSide == PortSide.WEST)) {
            if (mirror == MirrorMode.on) {
                namePlaceAdjusted = namePlaceAdjusted.opposite();
            }
        }

        // Rotate up/right/down/left constraints
        return PortPositioner.rotateSide(namePlaceAdjusted, rotation);
    }

    static private PortSide rotateSide(final PortSide side,
        final int rotation) {
        final Function<PortSide, PortSide> rotate = (final PortSide s) -> {
            if (PortSide.NORTH.equals(s)) {
                return PortSide.EAST;
            } else if (PortSide.EAST.equals(s)) {
                return PortSide.SOUTH;
            } else if (PortSide.SOUTH.equals(s)) {
                return PortSide.WEST;
            } else if (PortSide.WEST.equals(s)) {
                return PortSide.NORTH;
            }
            // Null or any side other than these four is returned unchanged.
            return s;
        };

        PortSide result = side;
        // Each whole 90-degree step turns the side clockwise. Rotation is reduced modulo 360 and
        // divided with truncation, so 450 gives one step and 269 gives two; negative rotations
        // give no steps because the count is negative.
        for (int i = 0, times = (rotation % 360) / 90; i < times; ++i) {
            result = rotate.apply(result);
        }
        return result;
    }

    /**
     * Compares the opposite groups pairwise. When the counts differ, the group with more ports
     * stays fixed and the other is shifted, along x for north/south and along y for input/output;
     * equal counts leave both untouched.
     */
    public static void alignPorts(final List<Port> inputPorts,
        final List<Port> outputPorts, final List<Port> northPorts,
        final List<Port> southPorts) {
        if (northPorts.size() != southPorts.size()) {
            if (northPorts.size() > southPorts.size()) {
                PortPositioner.adjustGap(true, northPorts, southPorts,
                    PortSide.SOUTH);
            } else if (northPorts.size() < southPorts.size()) {
                PortPositioner.adjustGap(true, southPorts, northPorts,
                    PortSide.NORTH);
            }
        }
        if (inputPorts.size() != outputPorts.size()) {
            if (inputPorts.size() > outputPorts.size()) {
                PortPositioner.adjustGap(false, inputPorts, outputPorts,
                    PortSide.WEST);
            } else if (inputPorts.size() < outputPorts.size()) {
                PortPositioner.adjustGap(false, outputPorts, inputPorts,
                    PortSide.EAST);
            }
        }
    }

    /**
     * Returns at once if the smaller group is empty, or if the distance between the two groups'
     * first ports along the chosen axis is already a multiple of 5. Otherwise it adds the amount
     * up to the next multiple to every port in the smaller group: a gap of 12 gives ceil(2.4) = 3
     * and 15 - 12 = 3, so each port moves by +3. The shift is always positive, whichever side the
     * smaller group's first port lies on.
     */
    static private void adjustGap(final boolean isHorizontal,
        final List<Port> larger, final List<Port> smaller,
        final PortSide smallerSideAsXAxis) {
        if (smaller.isEmpty()) {
            return;
        }
        final Port firstLargerPort = larger.get(0);
        final Port firstSmallerPort = smaller.get(0);
        final int gap;
        if (isHorizontal) {
            gap = (int) Math.abs(
                firstLargerPort.getPosition().getX() - firstSmallerPort.getPosition().getX());
        } else {
            gap = (int) Math.abs(
                firstLargerPort.getPosition().getY() - firstSmallerPort.getPosition().getY());
        }
        if (gap % 5 == 0) {
            return;
        }

        // Shift the smaller group so the gap becomes a multiple of 5
        final int adjustment = ((int) (5.0 * Math.ceil(gap / 5.0))) - gap;

        for (final Port port : smaller) {
            final Point p = port.getPosition();
            if (isHorizontal) {
                port.getPosition().setLocation(p.getX() + adjustment, p.getY());
            } else {
                port.getPosition().setLocation(p.getX(), p.getY() + adjustment);
            }
        }
    }
}
