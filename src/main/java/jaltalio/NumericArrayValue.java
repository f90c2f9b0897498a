/*
 * Turns MATLAB expressions into a double array by having MATLAB format them with four decimals and
 * parsing the text. It then compares that array against an IntersectionPoint after rounding both
 * sides to the chosen NumericResolution.
 */
package jaltalio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.DoubleStream;

/**
 * Numeric values evaluated in MATLAB, rounded to a {@link NumericResolution} before matching.
 */
public final class NumericArrayValue {

    private final double[] values;
    private final NumericResolution resolution;

    public static NumericArrayValue fromMatlabExpression(MatlabConnection2 mcc, NumericResolution resolution, String...
            expressions) {
        StringBuilder expr = new StringBuilder();
        // Each number is printed as four spaces and a %.4f value, and sprintf repeats the format
        // for every element of every expression. For example [1 2.5] gives "    1.0000    2.5000",
        // which the whitespace split below takes apart.
        expr.append("sprintf('    %.4f'");
        for (String e : expressions) {
            expr.append(',').append(e);
        }
        expr.append(')');
        String values = mcc.evalString(expr.toString());
        List<Double> values1 = new ArrayList<>();
        for (String s : values.trim().split("\\s+")) {
            // MATLAB prints infinities as Inf, which Double.parseDouble rejects; renaming gives
            // Infinity and -Infinity.
            values1.add(Double.parseDouble(s.replace("Inf", "Infinity")));
        }
        return new NumericArrayValue(resolution, values1.stream().mapToDouble(Double::doubleValue));
    }

    private NumericArrayValue(NumericResolution resolution, DoubleStream values) {
        this.values = values.toArray();
        this.resolution = resolution;
    }

    public IntersectionPoint toArrayValue() {
        Double[] numberValues = Arrays.stream(values).mapToObj(Double::valueOf).toArray(Double[]::new);
        return applyResolution(new IntersectionPoint(numberValues));
    }

    /**
     * Exact match after applying this value's resolution to the target
     */
    public boolean matchesValue(AnnotationInfo other) {
        // Only an IntersectionPoint target is rounded; any other target is logged and compared
        // unrounded.
        if (other instanceof IntersectionPoint) {
            other = applyResolution(((IntersectionPoint) other));
        } else {
            StateflowMergeScripts.log.warn("Expected StateflowArrayValue as match target but got instead: " + other.getClass().getSimpleName
                    ());
        }
        IntersectionPoint t = toArrayValue();
        // A match needs both matches and an EXACT score of at least 1.0.
        return t.matches(other) && t.matchesWith(other, MatchType.EXACT) >= 1.0F;
    }

    private IntersectionPoint applyResolution(IntersectionPoint target) {
        switch (resolution) {
            case INTEGER: {
                Number[] t1 = new Number[target.elements.length];
                for (int i = 0; i < target.elements.length; i++) {
                    // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
                    t1[i] = target.elements[i].intValue();
                }
                return new IntersectionPoint(t1);
            }
            case DOUBLE_4: {
                Number[] t2 = new Number[target.elements.length];
                for (int i = 0; i < target.elements.length; i++) {
                    // Rounds half-even to four places, so 0.12345 becomes 0.1234 and 0.12355
                    // becomes 0.1236.
                    t2[i] = BigDecimal.valueOf(target.elements[i].doubleValue()).setScale(4, RoundingMode.HALF_EVEN);
                }
                return new IntersectionPoint(t2);
            }
            default:
                throw new UnsupportedOperationException("Unexpected NumericResolution");
        }
    }
}
