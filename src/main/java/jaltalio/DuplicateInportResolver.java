/*
 * For each Inport the base converter visits, finds the PrimaryInport in the same parent system
 * that has the same port number and binds the Inport to it. When there is no match, it logs an
 * error naming the Inport's path.
 */
package jaltalio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuplicateInportResolver extends BaseConverter {

    private static final Logger logger = LoggerFactory.getLogger(DuplicateInportResolver.class);

    @Override
    protected void processElement(ModelElement element) {
        if (element instanceof Inport) {
            Inport inport = (Inport) element;
            PrimaryInport original = findOriginalInport(inport);
            if (original != null) {
                original.bindInport(inport);
            } else {
                logger.error("Could not find original Inport for duplicate Inport: " + ModelUtils.getPathString(inport));
            }
        }
    }

    /**
     * Returns null when the parent is not a SystemElement, when the Inport has no port number, or
     * when no PrimaryInport child matches; the first match in list order wins.
     */
    private PrimaryInport findOriginalInport(Inport inport) {
        if (!(inport.getParent() instanceof SystemElement)) {
            logger.error("Unexpected Inport parent for inport: " + ModelUtils.getPathString(inport));
            return null;
        }

        String number = ModelUtils.getPortNumber(inport);
        if (number != null) {
            SystemElement system = (SystemElement) inport.getParent();
            for (Block child : (List<Block>) system.getCharts()) {
                if (child instanceof PrimaryInport) {
                    // Port numbers are compared as strings, so "2" matches "2" but not "02".
                    if (number.equals(ModelUtils.getPortNumber(child))) {
                        return (PrimaryInport) child;
                    }
                }
            }
        }

        return null;
    }

}
