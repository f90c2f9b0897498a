/*
 * Runnable that makes SimDiffSettings reload the saved window positions.
 */
package jaltalio;

class LayoutPositionsTask implements Runnable {
    final LayoutPrefsPanel panel;

    LayoutPositionsTask(LayoutPrefsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        SimDiffSettings.getInstance().reloadWindowPositions();
    }
}
