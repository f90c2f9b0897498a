/*
 * Adds task lifecycle callbacks for start, stop, cancel, error and completion to a progress sink.
 */
package jaltalio;

public interface TaskListener extends ProgressSink {
    void onStart();

    void onStop();

    void onCancel();

    void onError(Exception error);

    void onComplete();
}
