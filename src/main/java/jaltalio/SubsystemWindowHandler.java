/*
 * Opens the model and the subsystem's window through openTarget with the subsystem's path and
 * charset. finish does nothing, so all the work is in prepare.
 */
package jaltalio;

public class SubsystemWindowHandler extends WindowLocatingHandler {
    private final SystemElement subsystem;


    public SubsystemWindowHandler(SystemElement subsystem, DiffInput context) {
        super(context);
        this.subsystem = subsystem;
    }

    @Override
    protected void prepare(ProgressSink progress) {
        openTarget(ModelUtils.toSubsystemPath(subsystem), subsystem.getCharset(), progress);
    }

    @Override
    protected void finish() {

    }

}
