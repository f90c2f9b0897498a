/*
 * Scores how well two container elements match by checking their own blocks and their attributes,
 * with no partial credit inside a check. compare weights the result for the elements themselves at
 * 0.8 and for their partners at 0.2. Because each check returns only 0 or 1, the score is always
 * one of 0, 0.2, 0.8 or 1.0. Blocks are compared through the context's hook. Index-valued
 * attributes are resolved to the chart or system port they name before comparing, and other values
 * must match exactly. Missing attributes count as a match in the signal checks but score 0.5 in
 * compareAttributes.
 */
package jaltalio;

/**
 * Similarity measure that matches container elements by their blocks and
 * their input and output attributes.
 */
class BlockSimilarity2 extends StructuralComparator implements SimilarityMeasure
{
    /**
     * Read only for its hook, which decides block and component sameness.
     */
    final ModelDiffer context;    
    
    BlockSimilarity2(ModelDiffer context) {
        this.context = context;
    }
    
    @Override
    public float compare(ModelElement node1, ModelElement node2)
    {
        ContainerElement c1 = (ContainerElement) node1;
        ContainerElement c2 = (ContainerElement) node2;
        float strength1 = this.matchBlocks(c1, c2);
        // Worked case: if the elements match but their partners do not, the result is 0.8 × 1 +
        // 0.2 × 0 = 0.8.
        float strength2 = this.matchBlocks(c1.getPartner(), c2.getPartner());
        return 0.8f * strength1 + 0.2f * strength2;
    }

    /**
     * Compute strength of match by comparing the blocks of both elements and
     * then their input and output signals.
     *
     * @param c1 first element,
     * @param c2 second element
     *
     * @return 1.0 if everything matches, 0.0 otherwise
     */
    private float matchBlocks(ContainerElement c1, ContainerElement c2)
    {
        // d1 and d3 are the main blocks, and d2 and d4 are the peer blocks. Each pair is compared
        // only when both sides are non-null, so a missing block never forces a zero.
        Block d1 = c1.getBlock();
        Block d2 = c1.getPeerBlock();
        Block d3 = c2.getBlock();
        Block d4 = c2.getPeerBlock();

        DiffHook hook = context.hook;
        // && binds tighter than ||, so each line is its own null-guarded pair test.
        if (d1 != null && d3 != null && !hook.sameBlock(d1, d3) ||
            d2 != null && d4 != null && !hook.sameBlock(d2, d4))
        {
            return 0.0f;
        }
        // Both signal checks must score a full 1.0; any lower score collapses the whole match to
        // 0.
        float s1 = this.matchInputSignals(c1, c2);
        float s2 = this.matchOutputSignals(c1, c2);
        if (s1 < 1.0f || s2 < 1.0f) {
            return 0.0f;
        }
        return 1.0f;
    }

    /**
     * Compare the output attributes of the given elements. Index values are
     * resolved to the output ports of the Stateflow chart or of the system
     * of the block.
     *
     * @param c1 first element
     * @param c2 second element
     *
     * @return 1.0 if the attributes match, 0.0 otherwise
     */
    private float matchInputSignals(ContainerElement c1, ContainerElement c2)
    {
        Attribute a1 = c1.getOutputAttribute();
        Attribute a2 = c2.getOutputAttribute();
        // Two absent attributes count as agreement, while a single absent one fails.
        if (a1 == null && a2 == null) {
            return 1.0f;
        }
        else if (a1 == null && a2 != null || a1 != null && a2 == null) {
            return 0.0f;
        }

        AnnotationInfo v1 = a1.getValue();
        AnnotationInfo v2 = a2.getValue();
        // Index values are compared by the port they point to, not by their text. The chart lookup
        // is tried first and only when both blocks have a chart; otherwise the system lookup is
        // used.
        if (v1 instanceof IndexValue && v2 instanceof IndexValue)
        {
            ChartState stateflow1 = c1.getBlock().getChart();
            ChartState stateflow2 = c2.getBlock().getChart();
            if (stateflow1 != null && stateflow2 != null)
            {
                String title1 = ((IndexValue) v1).getText();
                String title2 = ((IndexValue) v2).getText();

                Component2 e1 = StateflowMergeScripts.findOutputPort(stateflow1, title1);
                Component2 e2 = StateflowMergeScripts.findOutputPort(stateflow2, title2);
                
                boolean same = context.hook.sameComponent(e1, e2);
                return same ? 1f : 0f;
            }
            else
            {
                SystemElement system1 = c1.getBlock().getSystem();
                SystemElement system2 = c2.getBlock().getSystem();
                // If neither both charts nor both systems are present, control falls through to
                // the plain value comparison below.
                if (system1 != null && system2 != null)
                {
                    String title1 = ((IndexValue) v1).getText();
                    String title2 = ((IndexValue) v2).getText();
                    Block d1 = ModelUtils.findOutportByPort(system1, title1);
                    Block d2 = ModelUtils.findOutportByPort(system2, title2);

                    boolean same = context.hook.sameBlock(d1, d2);
                    return same ? 1.0f : 0.0f;
                }
            }
        }

        boolean s1 = v1.matches(v2);
        // The exact-strength test runs only when the loose match already holds, and both must
        // succeed.
        boolean s2 = s1 && v1.matchesWith(v2, MatchType.EXACT) >= 1.0f;
        return s1 && s2 ? 1.0f : 0.0f;
    }

    /**
     * Counterpart of matchInputSignals for the input attributes, resolved
     * against the peer blocks.
     */
    private float matchOutputSignals(ContainerElement c1, ContainerElement c2)
    {
        Attribute a1 = c1.getInputAttribute();
        Attribute a2 = c2.getInputAttribute();
        if (a1 == null && a2 == null) {
            return 1.0f;
        }
        else if (a1 == null && a2 != null || a1 != null & a2 == null) {
            return 0.0f;
        }

        AnnotationInfo v1 = a1.getValue();
        AnnotationInfo v2 = a2.getValue();
        if (v1 instanceof IndexValue && v2 instanceof IndexValue)
        {
            // Unlike matchInputSignals, this resolves against the peer blocks, so the two checks
            // cover both ends of a connection.
            ChartState stateflow1 = c1.getPeerBlock().getChart();
            ChartState stateflow2 = c2.getPeerBlock().getChart();
            if (stateflow1 != null && stateflow2 != null)
            {
                String title1 = ((IndexValue) v1).getText();
                String title2 = ((IndexValue) v2).getText();

                Component2 e1 = StateflowMergeScripts.findInputPort(stateflow1, title1);
                Component2 e2 = StateflowMergeScripts.findInputPort(stateflow2, title2);

                boolean same = context.hook.sameComponent(e1, e2);
                return same ? 1f : 0f;
            }
            else
            {
                SystemElement system1 = c1.getPeerBlock().getSystem();
                SystemElement system2 = c2.getPeerBlock().getSystem();
                if (system1 != null && system2 != null)
                {
                    String title1 = ((IndexValue) v1).getText();
                    String title2 = ((IndexValue) v2).getText();
                    // Looks ports up by name here, whereas the other check uses findOutportByPort.
                    Block d1 = ModelUtils.findPortByName(system1, title1);
                    Block d2 = ModelUtils.findPortByName(system2, title2);

                    boolean same = context.hook.sameBlock(d1, d2);
                    return same ? 1.0f : 0.0f;
                }
            }
        }

        boolean s1 = v1.matches(v2);
        boolean s2 = s1 && v1.matchesWith(v2, MatchType.EXACT) >= 1.0f;
        return s1 && s2 ? 1.0f : 0.0f;
    }

    /**
     * Two missing attributes give 0.5, a single missing one gives 0.0.
     */
    @Override
    public float compareAttributes(Attribute e1, Attribute e2)
    {
        if (e1 == null && e2 == null) {
            return 0.5f;
        }
        if (e1 == null || e2 == null) {
            return 0.0f;
        }
        else {
            // Only when both attributes exist does the inherited scoring apply.
            return super.compareAttributes(e1, e2);
        }
    }
}
