/*
 * Supplies an installation only when asked, by having the merge frame choose one.
 */
package jaltalio;

class SessionMatlabInstallProvider implements MatlabInstallProvider {

	final MergeFrame frame;
	final FileReviewSource session;

	SessionMatlabInstallProvider(FileReviewSource s, MergeFrame f) {
		session = s;
		frame = f;
	}

	@Override
	public MatlabInstall getMatlabInstallDataOnDemand() {
		return frame.chooseInstallation();
	}
}
