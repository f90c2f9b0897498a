/*
 * Decides whether two blocks are the same element for diffing. It applies a chain of tests in a
 * fixed order, and the first decisive one wins: matching details, then parent, then name, then the
 * single-neighbour port or key-parameter check, and finally enough matches among connected blocks.
 * The incoming and outgoing connected sets are computed once and shared by the later two tests.
 * Matching of neighbours is delegated to the context's hook.
 */
package jaltalio;

import java.util.Set;

public class BlockEquivalence extends BlockSimilarity implements Equivalence
{
    /**
     * Kept so the hook can be passed to the neighbour matching at the end of isEquivalent.
     */
    final ModelDiffer context;

    public BlockEquivalence(ModelDiffer context) {
        super(context);
        this.context = context;
    }

    @Override
    public float getThreshold() {
        return 0.8f;
    }

    @Override
    public boolean isEquivalent(ModelElement node1, ModelElement node2)
    {
        Block b1 = (Block) node1;
        Block b2 = (Block) node2;

        // Run before any name check, so blocks with equal names but mismatched details are still
        // rejected.
        if (!this.matchesDetails(b1, b2))
        {
            return false;
        }
        if (!sameParent(b1.getParentBlock(), b2.getParentBlock()))
        {
            return false;
        }

        // Equal names end the test at once, skipping every connection-based check below.
        if (b1.getName().equals(b2.getName()))
        {
            return true;
        }

        // Built before the branches because both the single-neighbour checks and the final match
        // checks read them.
        Set c1 = SimilarityUtils.getConnected(b1, LineDirection.IN);
        Set c2 = SimilarityUtils.getConnected(b2, LineDirection.IN);

        Set d1 = SimilarityUtils.getConnected(b1, LineDirection.OUT);
        Set d2 = SimilarityUtils.getConnected(b2, LineDirection.OUT);

        // The branches are exclusive: a block accepted by isAllowedBlock never reaches the strict
        // test. With exactly one upstream block on each side, it rejects only when the upstream
        // ports differ and the key parameter also differs. For example, two Goto blocks with
        // different feeding ports but equal GotoTag values pass.
        if (ModelUtils.isAllowedBlock(b1))
        {
            if (c1.size() == 1 && c2.size() == 1)
            {
                Block block1 = (Block) c1.iterator().next();
                Block block2 = (Block) c2.iterator().next();

                if (!SimilarityUtils.haveSameOutputPort(block1, block2) && !sameKeyParameter(b1, b2))
                {
                    return false;
                }
            }
        }
        else if (ModelUtils.isAllowedBlockStrict(b1))
        {
            // Mirror of the branch above, using the single downstream block and its input port.
            if (d1.size() == 1 && d2.size() == 1)
            {
                Block block1 = (Block) d1.iterator().next();
                Block block2 = (Block) d2.iterator().next();

                if (!SimilarityUtils.haveSameInputPort(block1, block2) && !sameKeyParameter(b1, b2))
                {
                    return false;
                }
            }
        }

        // Skipped when either block has no incoming connections, so an unconnected side never
        // causes rejection here.
        if (!c1.isEmpty() && !c2.isEmpty() && !SimilarityUtils.hasEnoughMatches(c1, c2, 1, true, context.hook)) {
            return false;
        }
        if (!d1.isEmpty() && !d2.isEmpty() && !SimilarityUtils.hasEnoughMatches(d1, d2, 1, true, context.hook)) {
            return false;
        }

        return true;
    }

    /**
     * Compares the parameter that identifies blocks of the first block's type
     * (goto tag, value, file name, variable name or data store name).
     */
    private boolean sameKeyParameter(Block block1, Block block2)
    {
        // Dispatches on the first block's type only. Any type not listed yields false, which
        // leaves the port comparison as the only way through.
        boolean same;
        String type1 = block1.getBlockType();
        if ("From".equals(type1) || "Goto".equals(type1)) {
            same = sameParamValue(block1.getParam("GotoTag"), block2.getParam("GotoTag"));
        }
        else if ("Constant".equals(type1)) {
            same = sameParamValue(block1.getParam("Value"), block2.getParam("Value"));
        }
        else if ("FromFile".equals(type1) || "ToFile".equals(type1)) {
            same = sameParamValue(block1.getParam("FileName"), block2.getParam("FileName"));
        }
        else if ("FromWorkspace".equals(type1) || "ToWorkspace".equals(type1)) {
            same = sameParamValue(block1.getParam("VariableName"), block2.getParam("VariableName"));
        }
        else if ("DataStoreMemory".equals(type1) || "DataStoreRead".equals(type1)|| "DataStoreWrite".equals(type1)) {
            same = sameParamValue(block1.getParam("DataStoreName"), block2.getParam("DataStoreName"));
        }
        else {
            same = false;
        }

        return same;
    }

}
