/*
 * Applies TargetLink conversion to annotations and blocks. Blocks whose type value starts with
 * "TL_" have their mask data converted. Reference blocks to a "TL_" entry have their 'data'
 * parameter collected, except TL_MainDialog, whose data is dropped.
 */
package jaltalio;

public class TlSubsystemConverter extends TlBlockConverter {

    @Override
    protected void processElement(ModelElement element) {
        if (element instanceof Annotation2) {
            convertTlComment((Annotation2) element);
        } else if (element instanceof Block) {
            Block block = (Block) element;
            String type = block.getBlockType();
            // Comparing from the literal handles a null block type, which falls through to the
            // final branch.
            if ("SubSystem".equals(type)) {
                Attribute attribute = ModelUtils.getTypeValue(block);
                if (attribute != null) {
                    String func = attribute.getValue().getText();
                    if (!func.startsWith("TL_")) {
                        return;
                    }
                    convertBlockData(block);
                }
            } else if ("Reference".equals(type)) {
                String ref = block.getReferenceData().getValue().getText();
                // A null reference text leaves the block unchanged.
                if (ref == null) {
                    return;
                }
                if (ref.equals("TL_MainDialog")) {
                    block.getProperties().removeAttribute("data");
                } else if (ref.startsWith("TL_")) {
                    collectTlParam(block, "data");
                }
            } else {
                Attribute attribute = ModelUtils.getTypeValue(block);
                if (attribute != null) {
                    String func = attribute.getValue().getText();
                    if (func.startsWith("TL_")) {
                        convertBlockData(block);
                    }
                }
            }
        }
    }

}
