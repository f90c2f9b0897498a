/*
 * Returned by ElementHandlerFactory for elements it has no handler for. show, prepare and finish
 * each throw SimulinkDisplayException naming the element's class and its kind, so any attempt to
 * display the element fails with that message.
 */
package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

class UnsupportedElementHandler extends WindowPlacer {
    private final ModelElement element;

    public UnsupportedElementHandler(ModelElement e){
        // No DiffInput is passed; the overrides below throw without reading it.
        super(null);
        element = e;
    }

    @Override
    public void show(MatlabConnection2 context, Rectangle location, GraphicsConfiguration config, ProgressSink pm) throws SimulinkDisplayException {
        String suffix = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". "
            + "Model section name: " + element.getKind();
        throw new SimulinkDisplayException(suffix);
    }

    @Override
    protected void prepare(ProgressSink progress) throws SimulinkDisplayException {
        String suffix = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". "
                + "Model section name: " + element.getKind();
        throw new SimulinkDisplayException(suffix);
    }

    @Override
    protected void finish() throws SimulinkDisplayException {
        String suffix = "This type of element cannot be displayed in Simulink. Class: " + element.getClass().getSimpleName() + ". "
                + "Model section name: " + element.getKind();
        throw new SimulinkDisplayException(suffix);
    }
}
