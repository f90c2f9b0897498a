/*
 * Serves report data from a PeerReviewSession instead of files on disk. Labels and the read-only
 * flag come from the session details. Systems, modification flags, three-way mode and charsets
 * come from its configuration. The model listener, comparison side and left/right rendering are
 * delegated to the session itself. Model files, the output file and label, and versions are all
 * null, so report code using this context must cope with their absence.
 */
package jaltalio;

import java.io.File;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelListener;

/**
 * ReportEnvironment created using info about peer review session; its file and
 * version accessors return {@code null}.
 */
public class SessionSnapshotContext extends ReportEnvironment {

	private static final Logger log = LoggerFactory.getLogger(SessionSnapshotContext.class);

	private PeerReviewSession session;
	
	public SessionSnapshotContext(File exportTo, PeerReviewSession session) {
		super(exportTo, null);
		// The session must be non-null: every delegating accessor dereferences it on each call, so
		// later changes to its details or configuration are seen by later calls.
		this.session = session;
	}
	
	@Override
	public File getTargetModelFile() {
		return null;
	}

	@Override
	public File getContributorModelFile() {
		return null;
	}

	@Override
	public File getAncestorModelFile() {
		return null;
	}

	@Override
	public File getOutputFile() {
		return null;
	}
	
	@Override
	public String getTargetLabel() {
		return session.getDetails().getTargetLabel();
	}
	
	@Override
	public String getContributorLabel() {
		return session.getDetails().getContributorLabel();
	}
	
	@Override
	public String getAncestorLabel() {
		return session.getDetails().getAncestorLabel();
	}
	
	@Override
	public String getOutputLabel() {
		// The output label is null, matching getOutputFile.
		return null;
	}
	
	@Override
	public SimVersion getTargetVersion() {
		return null;
	}

	@Override
	public SimVersion getContributorVersion() {
		return null;
	}
	
	@Override
	public SimVersion getAncestorVersion() {
		return null;
	}

	@Override
	public ModelListener getModelListener() {
		return session.getModelListener();
	}
	
	@Override
	public ComparisonSide getComparisonSide() {
		return session.getComparisonSide();
	}

	@Override
	public SystemElement getTargetSystem() {
		return session.getConfiguration().getTargetSystem();
	}
	
	@Override
	public SystemElement getContributorSystem() {
		return session.getConfiguration().getContributorSystem();
	}
	
	@Override
	public SystemElement getAncestorSystem() {
		return session.getConfiguration().getAncestorSystem();
	}
	
	@Override
	public boolean isTargetModified() {
		return session.getConfiguration().isTargetModified();
	}
	
	@Override
	public boolean isContributorModified() {
		return session.getConfiguration().isContributorModified();
	}
	
	@Override
	public boolean isAncestorModified() {
		return (session.getConfiguration().isAncestorModified());
	}
	
	@Override
	public boolean isThreeWay() {
		return session.getConfiguration().isThreeWay();
	}
	
	@Override
	public Charset getTargetCharset() {
		return session.getConfiguration().getTargetCharset();
	}
	
	@Override
	public Charset getContributorCharset() {
		return session.getConfiguration().getContributorCharset();
	}
	
	@Override
	public boolean isReadOnly() {
		// Read-only comes from the session details, not from its configuration like the other
		// flags.
		return session.getDetails().isReadOnly();
	}
	
	@Override
	public String renderLeft(DiffItem item) {
		// Rendering is left to the session, so both sides are formatted the same way the session
		// shows them.
		return session.renderLeft(item);
	}
	
	@Override
	public String renderRight(DiffItem item) {
		return session.renderRight(item);
	}
}
