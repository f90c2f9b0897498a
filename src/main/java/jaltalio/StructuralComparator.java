package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StructuralComparator extends BaseComparator
{
    private static final Logger LOG = LoggerFactory.getLogger(StructuralComparator.class);

    /**
     * These fields are left out when properties are compared.
     */
    protected final static Set ignoredProperties = new HashSet(Arrays.asList("Name", "BlockType", "Position", "SID", "ZOrder"));

    /**
     * Checks that both blocks have names valid for their block type and that the
     * name of at least one of them passes the prefix check in its system.
     *
     * @param d1 the first block,
     * @param d2 the second block.
     *
     * @return <code>true</code> if the blocks are comparable by name, <code>false</code> otherwise
     */

    public static boolean isComparable(Block d1, Block d2) {
        // Both names must be valid for their type. The pair is rejected only when both names are
        // prefixes of other names in their own systems.
        return NameRules.isNamed(d1.getName(), d1.getBlockType()) &&
        NameRules.isNamed(d2.getName(), d2.getBlockType()) &&
        (isPrefixOfOther(d1.getName(), (SystemElement)d1.getOwnerSystem())||
         isPrefixOfOther(d2.getName(), (SystemElement)d2.getOwnerSystem()));
    }

    /**
     * Checks the normalized form of given name against the other names used in the system.
     *
     * @param signal name to check
     * @param system system whose names are examined
     *
     * @return <code>false</code> if another name in the system starts with the normalized name,
     *         <code>true</code> otherwise
     */
  private static boolean isPrefixOfOther(String signal, SystemElement system)
  {
    String prefix = NameRules.normalize(signal);
    for (Iterator i = system.getUniqueNames().iterator(); i.hasNext(); )
    {
      String candidate = (String) i.next();
      // A name equal to the signal itself is never counted, so a name is not a prefix of itself.
      if (candidate.startsWith(prefix) && !candidate.equals(signal)) {
        return false;
        }
    }
    return true;
  }

  /**
     * Checks that the type attributes of two blocks match exactly and that the
     * checks specific to references, subsystems and ports pass.
     *
     * @param e1 first block,
     * @param e2 second block
     *
     * @return <code>true</code> if the blocks match, <code>false</code> otherwise.
     */
    public boolean matchesDetails(Block e1, Block e2)
    {
        Attribute a1 = e1.getAttribute("BlockType");
        Attribute a2 = e2.getAttribute("BlockType");
        // A block with no type attribute never matches, not even another such block.
        if (a1 == null || a2 == null) {
            return false;
        }

        AnnotationInfo v1 = a1.getValue();
        AnnotationInfo v2 = a2.getValue();

        if (!v1.matches(v2)) {
            return false;
        }

        float strength = v1.matchesWith(v2, MatchType.EXACT);
        if (strength < 1.0f)
        {
            return false;
        }

        // Only the first block's value is checked for Reference, and then the charts of the first
        // blocks are compared.
        if (hasAnnotation(v1, "Reference"))
        {
            return sameChartType(e1.getFirstBlock(), e2.getFirstBlock());
        }
        else if (hasAnnotation(v1, "SubSystem") && hasAnnotation(v2, "SubSystem"))
        {
            boolean refModel1 = ModelUtils.hasReferencedSubsystem(e1);
            boolean refModel2 = ModelUtils.hasReferencedSubsystem(e2);
            // One side with a referenced subsystem and the other without never match.
            if (!refModel1 && !refModel2)
            {
                if (ModelUtils.isBeforeVersion7(e1) && ModelUtils.isBeforeVersion7(e2))
                {
                    return sameStateflowScope(e1, e2);
                }

                if (!ModelUtils.isBeforeVersion7(e1) && !ModelUtils.isBeforeVersion7(e2))
                {
                    return sameChartType(e1, e2);
                }

                // The older-form block always goes first, since matchStateflow reads type values
                // from its first argument and chart attributes from its second.
                if (ModelUtils.isBeforeVersion7(e1))
                {
                    return matchStateflow(e1, e2);
                }
                else {
                    return matchStateflow(e2, e1);
                }
            }
            else if (refModel1 && refModel2)
            {
                return true;
            }
            return false;
        }
        else
        {
            boolean system1 = hasAnnotation(v1, "Inport") && hasAnnotation(v2, "Inport");
            boolean system2 = hasAnnotation(v1, "Outport") && hasAnnotation(v2, "Outport");

            if (!system1 && !system2) {
                return true;
            }
            // Two Inports or two Outports match only if both or neither have an external port; all
            // other types pass.
            return ModelUtils.hasExternalPort(e1) == ModelUtils.hasExternalPort(e2);
        }
    }

    /**
     * Compares a Stateflow block of the first form with a chart block of the second form
     * by the kind of chart they describe.
     */
    private boolean matchStateflow(Block block1, Block block2)
    {
        Attribute a1 = ModelUtils.getTypeValue(block1);
        boolean one = a1 != null && hasAnnotation(a1.getValue(), "Stateflow");
        Attribute a2 = block2.getChartAttribute();
        boolean two = a2 != null && ModelUtils.isNotNone(a2.getValue().getText());
        if (!one && !two) {
            return true;
        }
        else if (!one && two || one && !two) {
            return false;
        }
        else
        {
            ChartKind type1 = getStateflowType(block1);
            ChartKind type2 = getChartType(block2);

            // Descriptions or chart names that are missing or not recognized give null, and two
            // nulls count as a match.
            if (type1 == null && type2 == null) {
                return true;
            }
            else if (type1 == null && type2 != null || type1 != null && type2 == null) {
                return false;
            }
            else {
                return type1.equals(type2);
            }
        }
    }

    private ChartKind getStateflowType(Block block1)
    {
        Attribute a1 = ModelUtils.getDescriptionValue(block1);
        if (a1 == null) {
            return null;
        }

        String value = a1.getValue().getText();
        if ("Stateflow diagram".equalsIgnoreCase(value)) {
            return ChartKind.CHART;
        }
        else if ("Truth Table Block".equalsIgnoreCase(value)) {
            return ChartKind.TRUTH_TABLE;
        }
        else if ("Embedded MATLAB block".equalsIgnoreCase(value)) {
            return ChartKind.MATLAB_FUNCTION;
        }

        return null;
    }

    private ChartKind getChartType(Block block1)
    {
        Attribute a1 = block1.getChartAttribute();
        if (a1 == null) {
            return null;
        }

        String value = a1.getValue().getText();
        if ("Chart".equalsIgnoreCase(value)) {
            return ChartKind.CHART;
        }
        else if ("Truth Table".equalsIgnoreCase(value)) {
            return ChartKind.TRUTH_TABLE;
        }
        else if ("MATLAB Function".equalsIgnoreCase(value)) {
            return ChartKind.MATLAB_FUNCTION;
        }

        return null;
    }

    /**
     * Compares Stateflow scope of two elements. They match if neither is a Stateflow
     * element, or if both are and their descriptions match. This method is used only
     * in case of legacy models (versioned before 7).
     *
     * @param block1 the first subsystem model element,
     * @param block2 the second subsystem model element.
     *
     * @return <code>true</code> if both matches in Stateflow scope context.
     */
    private boolean sameStateflowScope(Block block1, Block block2)
    {
        Attribute a1 = ModelUtils.getTypeValue(block1);
        Attribute a2 = ModelUtils.getTypeValue(block2);
        if (a1 == null && a2 == null) {
            return true;
        }
        else if (a1 == null && a2 != null) {
            return !hasAnnotation(a2.getValue(), "Stateflow");
        }
        else if (a1 != null && a2 == null) {
            return !hasAnnotation(a1.getValue(), "Stateflow");
        }

        boolean has1 = hasAnnotation(a1.getValue(), "Stateflow");
        boolean has2 = hasAnnotation(a2.getValue(), "Stateflow");

        // Two Stateflow blocks also need matching descriptions; two non-Stateflow blocks always
        // match.
        return has1 && has2 && matchAttributes(ModelUtils.getDescriptionValue(block1), ModelUtils.getDescriptionValue(block2)) ||
            !has1 && !has2;
    }

    private boolean sameChartType(Block block1, Block block2)
    {
        Attribute a1 = block1.getChartAttribute();
        Attribute a2 = block2.getChartAttribute();

        boolean result;
        if (a1 == null && a2 == null) {
            result = true;
        }
        else if (a1 == null && a2 != null) {
            // A missing chart attribute matches a present one only when the present one is not
            // "none" according to isNotNone.
            result = !ModelUtils.isNotNone(a2.getValue().getText());
        }
        else if (a1 != null && a2 == null) {
            result = !ModelUtils.isNotNone(a1.getValue().getText());
        }
        else {
            result = a1.getValue().getText().equals(a2.getValue().getText());
        }

        return result;
    }

    @Override
    public float compareProperties(ModelElement e1, ModelElement e2) {
        return compareFields(e1, e2, ignoredProperties);
    }


}
