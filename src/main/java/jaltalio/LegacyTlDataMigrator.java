/*
 * Migrates legacy TargetLink data. Annotations get their embedded TL marker text converted.
 * Reference blocks whose reference starts with "TL_" have their 'data' parameter collected into a
 * TargetLink property, except TL_MainDialog, whose data is dropped. S-Function blocks whose type
 * value starts with "TL_" go through the shared block-data conversion.
 */
package jaltalio;

public class LegacyTlDataMigrator extends TlBlockConverter {

    @Override
    public void processElement(ModelElement element) {
        if (element instanceof Annotation2) {
            convertTlComment((Annotation2) element);
        } else if (element instanceof Block) {
            Block block = (Block) element;
            String type = block.getBlockType();
            if (type != null) {
                if (type.equals("Reference")) {
                    String ref = block.getReferenceData().getValue().getText();
                    if ((ref != null) && ref.startsWith("TL_")) {
                        if (ref.equals("TL_BusInport") || ref.equals("TL_BusOutport")) {
                            // Merge the split data1..data10 parameters into a single 'data' property
                            StringBuilder sb = new StringBuilder();
                            // Parts are read in the order data1, data2, and so on, and the loop
                            // stops at the first missing one; with data1 and data2 present but
                            // data3 absent, only two parts are joined. Each part that is found is
                            // removed from the block.
                            for (int i = 1; i <= 10; i++) {
                                String name = "data" + i;
                                Attribute attribute = block.getProperties().removeAttribute(name);
                                if (attribute == null) {
                                    break;
                                }
                                sb.append(attribute.getValue().getText());
                            }
                            // The joined text is parsed as one value and stored as 'data', so the
                            // collectTlParam call below picks it up and converts it like any other
                            // TL reference.
                            AnnotationInfo value = ValueParser.parse(sb.toString()).getResult();
                            block.getProperties().addProperty(new Property("data", value, PropertyFlags.DEFAULT));
                        }
                        // TL_MainDialog's data is removed without any conversion.
                        if (ref.equals("TL_MainDialog")) {
                            block.getProperties().removeAttribute("data");
                        } else if (ref.startsWith("TL_")) {
                            collectTlParam(block, "data");
                        }
                    }
                } else if (type.equals("S-Function")) {
                    Attribute attribute = ModelUtils.getTypeValue(block);
                    if (attribute != null) {
                        String func = attribute.getValue().getText();
                        // S-Functions whose type value does not start with "TL_" are left
                        // untouched.
                        if (!func.startsWith("TL_")) {
                            return;
                        }
                        convertBlockData(block);
                    }
                }
            }
        }
    }

}
