/*
 * Colors the elements of one side of a compared model according to the kind of change recorded for
 * each difference. As a ChangeVisitor it is driven one DiffItem at a time: visitAfter calls
 * highlightDifference, which picks a ColorSpec and name prefix from the change set's kind and
 * per-side statuses. It then either colors the element at once through the session script
 * sm_color_element or, in batch mode, queues a HighlightRecord. In batch mode the caller must call
 * applyColors after the walk so all queued records go out in one sm_color_elements call. Problems
 * are collected as localized messages that callers read through hasErrors, errorText, hasWarnings
 * and warningText.
 */
package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileNameUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class ColorHighlighter implements ChangeVisitor {
	static final Logger logger = LoggerFactory.getLogger(ColorHighlighter.class);
	private final ProgressMonitor progress;
	/**
	 * Chooses which element of each change set is colored and which charset is used; only Target
	 * and Contributor are handled, and any other value leaves elements uncolored.
	 */
	private final TreeFlavor side;
	final MatlabConnection2 session;
	/**
	 * When true, colorElement queues records for applyColors instead of calling the session once
	 * per element.
	 */
	private final boolean batch;
	private final File file;

	/**
	 * Messages accumulate for the life of the instance and are never cleared, so a reused
	 * highlighter also reports messages from earlier walks.
	 */
	private final LinkedList warnings;
	private final LinkedList errors;

	/**
	 * Used instead of the shared HighlightColors slots for bus-like blocks; each takes both of its
	 * color names from a single settings value.
	 */
	private final ColorSpec userColor1;
	private final ColorSpec userColor2;
	private final ColorSpec userColor3;

	private final AnnotationColorer annotationColorer = new AnnotationColorer(this);

	/**
	 * Filled only in batch mode and read by applyColors; it is not emptied after applying.
	 */
	private LinkedList records = new LinkedList();

	private FileReviewSource settings;

	public ColorHighlighter(ProgressMonitor progress, TreeFlavor side, MatlabConnection2 session, boolean batch,
			File file, FileReviewSource settings) {
		super();
		this.warnings = new LinkedList();
		this.errors = new LinkedList();
		this.progress = progress;
		this.side = side;
		this.session = session;
		this.batch = batch;
		this.file = file;
		this.settings = settings;
		// Settings are read once here, so later changes to them do not affect this instance.
		SimDiffSettings el = SimDiffSettings.getInstance();
		this.userColor1 = new ColorSpec(ColorSlot.user1, ColorName.of((String)el.blockAddedBGColor.get()), ColorName.of((String)el.blockAddedBGColor.get()));
		this.userColor2 = new ColorSpec(ColorSlot.user2, ColorName.of((String)el.blockDeletedBGColor.get()), ColorName.of((String)el.blockDeletedBGColor.get()));
		this.userColor3 = new ColorSpec(ColorSlot.user3, ColorName.of((String)el.blockChangedBGColor.get()), ColorName.of((String)el.blockChangedBGColor.get()));
	}

	@Override
	public boolean visitBefore(DiffItem item) {
		// Only advances progress; all coloring happens after the item is visited.
		this.progress.step();
		return true;
	}

	@Override
	public boolean visitAfter(DiffItem item) {
		this.progress.step();
		return this.highlightDifference(item, false);
	}

	/**
	 * With bruteforce set, elements whose change kind and item state are both UNCHANGED are
	 * painted with the black-and-white scheme; otherwise they are left as they are. Every path
	 * returns true and advances progress by exactly one unit.
	 */
	public boolean highlightDifference(DiffItem item, boolean bruteforce) {
		ChangeSet changeSet = item.getChangeSet();
		if (changeSet != null) {
			// An element that can be colored neither directly nor through the annotation colorer
			// is skipped but still counts one progress unit.
			if (!this.isColorable(changeSet.getElement()) && !this.annotationColorer.canColor(changeSet.getElement())) {
				this.progress.advance(1L);
				return true;
			}

			ChangeKind2 kind = changeSet.getKind();
			ChangeState base = item.getState();
			if (ChangeKind2.UNCHANGED.equals(kind) && ChangeState.UNCHANGED.equals(base)) {
				if (bruteforce) {
					ModelElement el = null;
					if (this.side.equals(TreeFlavor.Target)) {
						el = changeSet.getTargetElement();
					} else if (this.side.equals(TreeFlavor.Contributor)) {
						el = changeSet.getContributorElement();
					}

					if (el != null) {
						this.colorElement(el, HighlightColors.blackWhiteScheme, this.charsetForSide());
					}
				}
			} else {
				ColorSpec hili = null;
				String prefix = "";
				// The bare file name is used only when coloring grouped elements.
				String name = FileNameUtils.nameWithoutExtension(this.file.getName());
				Charset charset = this.charsetForSide();
				ModelElement el = null;
				if (this.side.equals(TreeFlavor.Target)) {
					el = changeSet.getTargetElement();
					if (el != null) {
						ChangeKind base2 = changeSet.getTargetStatus();
						ChangeKind other = changeSet.getContributorStatus();
						// Test order sets precedence: a CONFLICT change kind wins, then ADDED on
						// this side, then CHANGED on either side, then DELETED on the other side,
						// then the item state. For example, this side UNCHANGED and the other
						// DELETED gives the deleted color and "d_"; if neither status matches and
						// the state is neither CHANGED nor CONFLICT, hili stays null and nothing
						// is colored.
						if (ChangeKind2.CONFLICT.equals(kind)) {
							hili = this.conflictColor(el);
							prefix = "co_";
						} else if (ChangeKind.ADDED.equals(base2)) {
							hili = this.addedColor(el);
							prefix = "a_";
						} else if (!ChangeKind.CHANGED.equals(base2) && !ChangeKind.CHANGED.equals(other)) {
							if (ChangeKind.DELETED.equals(other)) {
								hili = this.deletedColor(el);
								prefix = "d_";
							} else if (ChangeState.CHANGED.equals(base)) {
								hili = this.changedColor(el);
								prefix = "c_";
							} else if (ChangeState.CONFLICT.equals(base)) {
								hili = this.conflictColor(el);
								prefix = "co_";
							}
						} else {
							hili = this.changedColor(el);
							prefix = "c_";
						}
					}
				} else if (this.side.equals(TreeFlavor.Contributor)) {
					// Mirrors the target branch with the two statuses swapped, so "other" is
					// always the opposite side's status.
					el = changeSet.getContributorElement();
					if (el != null) {
						ChangeKind base2 = changeSet.getContributorStatus();
						ChangeKind other = changeSet.getTargetStatus();
						if (ChangeKind2.CONFLICT.equals(kind)) {
							hili = this.conflictColor(el);
							prefix = "co_";
						} else if (ChangeKind.ADDED.equals(base2)) {
							hili = this.addedColor(el);
							prefix = "a_";
						} else if (!ChangeKind.CHANGED.equals(base2) && !ChangeKind.CHANGED.equals(other)) {
							if (ChangeKind.DELETED.equals(other)) {
								hili = this.deletedColor(el);
								prefix = "d_";
							} else if (ChangeState.CHANGED.equals(base)) {
								hili = this.changedColor(el);
								prefix = "c_";
							} else if (ChangeState.CONFLICT.equals(base)) {
								hili = this.conflictColor(el);
								prefix = "co_";
							}
						} else {
							hili = this.changedColor(el);
							prefix = "c_";
						}
					}
				}

				if (hili != null) {
					if (el == null || charset == null) {
						if (el == null) {
							String msg = LocalizedMessages
									.translateGlobal(MessageKey.msg_null_elem_path, new Object[] { item.toString() });
							this.recordError(msg);
						}

						// A null charset, for instance from a side that is neither target nor
						// contributor, is recorded as an error and the element is not colored.
						if (charset == null) {
							String msg = LocalizedMessages.translateGlobal(MessageKey.msg_null_charset, new Object[] { item.toString() });
							this.recordError(msg);
						}
					} else if (this.isColorable(el)) {
						this.colorElement(el, hili, charset);
					} else if (this.annotationColorer.canColor(el)) {
						// When the prefix setting is off, grouped elements are skipped without any
						// message.
						if ((Boolean) SimDiffSettings.getInstance().addPrefixToStateflowObjectsEnabled.get()) {
							this.annotationColorer.colorGrouped((GroupedElement) el, prefix, charset, name);
						}
					} else {
						// Elements reaching this branch are only written to the log, with section,
						// label and path; they are not added to the error list.
						StringBuilder sb = new StringBuilder();
						sb.append("\n\tSection: ");
						sb.append(el.getSection());
						sb.append("\n\tLabel: ");
						sb.append(el.getLabel());
						sb.append("\n\tPath: ");
						if (el instanceof ModelNode) {
							sb.append(ModelUtils.getPathString((ModelNode) el));
						} else if (el instanceof GroupedElement) {
							sb.append(StateflowMergeScripts.buildStateflowPath((GroupedElement) el));
						} else {
							sb.append("[Unknown]");
						}

						logger.error("Unexpected type of Element found during generation of highlighted models:"
								+ sb.toString());
					}
				}
			}
		} else {
			// A difference without a change set is recorded as an error and still counts one
			// progress unit.
			String msg = LocalizedMessages.translateGlobal(MessageKey.msg_null_difference,new Object[]{item.toString()});
			this.recordError(msg);
		}

		this.progress.advance(1L);
		return true;
	}

	private Charset charsetForSide() {
		CharsetSettings charsetSettings = null;
		if (this.side.equals(TreeFlavor.Target)) {
			charsetSettings = this.settings.getCharsetSettings();
			return charsetSettings.getTargetCharset();
		} else {
			// Yields null for any side other than Target or Contributor.
			return this.side.equals(TreeFlavor.Contributor)
					? this.settings.getCharsetSettings().getContributorCharset()
					: null;
		}
	}

	private void colorElement(ModelElement el, ColorSpec hili, Charset charset) {
		HighlightRecord rec;
		// In immediate mode only the ColorSpec name is sent, while batch records later send its
		// foreground and background colors.
		if (this.batch) {
			rec = this.createRecord(el, hili);
			if (rec != null) {
				this.records.add(rec);
			}
		} else {
			String elPath = this.readPath(el);
			// An annotation whose path lookup failed ends up with both the warning from readPath
			// and this error.
			if (elPath == null) {
				String msg = LocalizedMessages
						.translateGlobal(MessageKey.msg_null_elem_path, new Object[]{ModelUtils.getPathString(el)});
				this.recordError(msg);
			} else {
				// A MatlabException from the call or from checkRunResult is logged and recorded,
				// and the walk goes on with the next element.
				try {
					String[] args = new String[]{elPath, hili.getName()};
					this.session.execute(FieldNames.errorFieldNames, "sm_color_element", args,charset);
					FileOpener.checkRunResult(this.session, "sm_color_element");
				} catch (MatlabException ex) {
					logger.warn(ex.getMessage(), ex);
					String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_color_element,new Object[]{ModelUtils.getPathString(el)});
					this.recordError(msg);
				}
			}
		}

	}

	/**
	 * Only Block and Annotation produce records. A block keeps its formatted path within its
	 * owning system. An annotation keeps its parent path, the quoted relative path of its element
	 * and its type as a MATLAB string. Every other type records an error and returns null.
	 */
	private HighlightRecord createRecord(ModelElement el, ColorSpec color) {
		DiffRoot root = ModelUtils.getOwningSystem(el);
		String path;
		if (el instanceof Block) {
			Block block = (Block) el;
			path = ModelUtils.formatBlockPath(root, block);
			return new ElementHighlightRecord(color, path);
		} else if (el instanceof Annotation) {
			Annotation annotation = (Annotation) el;
			BlockPath sPath = ModelUtils.buildPathIX(ModelUtils.getOwningSystem(annotation), annotation);
			path = ModelUtils.formatPath(sPath.getParent());
			String relativePath = ModelUtils.quoteString(ModelUtils.getRelativePath(annotation.getElement()));
			String typeName = annotation.getType().getValue().toMatlabString();
			return new AnnotationHighlightRecord(color, path, relativePath, typeName);
		} else {
			String typeName = el != null ? el.getTypeName() : null;
			String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unexpected_elem_type,new Object[]{typeName});
			this.recordError(msg);
			return null;
		}
	}

	/**
	 * Sends all queued records as one cell-array literal. For one block and one annotation the
	 * argument is {{fg, bg, 0, path}, {fg, bg, 2, path, relPath, type}}, with both colors escaped
	 * and quoted. Path fields are appended as createRecord formatted them, without further
	 * escaping. An empty queue sends "{}".
	 */
	public void applyColors() {
		Iterator it = this.records.iterator();
		StringBuilder cmd = new StringBuilder();
		cmd.append("{");

		// Each record: {foreground, background, kind (0 = element, 2 = annotation), path fields...}
		while (it.hasNext()) {
			HighlightRecord rec = (HighlightRecord) it.next();
			cmd.append("{");
			cmd.append(StringEscaper.escapeQuoted(rec.color.getForeground().toString()));
			cmd.append(", ");
			cmd.append(StringEscaper.escapeQuoted(rec.color.getBackground().toString()));
			cmd.append(", ");
			if (rec instanceof ElementHighlightRecord) {
				cmd.append(0);
				cmd.append(", ");
				cmd.append(((ElementHighlightRecord) rec).path);
			} else if (rec instanceof AnnotationHighlightRecord) {
				cmd.append(2);
				cmd.append(", ");
				AnnotationHighlightRecord ahr = (AnnotationHighlightRecord) rec;
				cmd.append(ahr.path);
				cmd.append(", ");
				cmd.append(ahr.relativePath);
				cmd.append(", ");
				cmd.append(ahr.typeName);
			} else {
				logger.error("Unexpected type of HiliteElemRecord.");
			}

			cmd.append("}");
			// The separator goes only between records, so no trailing comma reaches the script.
			if (it.hasNext()) {
				cmd.append(", ");
			}
		}

		cmd.append("}");

		String[] args = new String[]{cmd.toString()};
		String errorMsg;
		CharsetSettings charsets = this.settings.getCharsetSettings();
		// Any side other than Target uses the contributor charset here, whereas charsetForSide
		// returns null for such sides.
		Charset charset = this.side.equals(TreeFlavor.Target) ? charsets.getTargetCharset() : charsets.getContributorCharset();
		try {
			this.session.execute(FieldNames.errorFieldNames, "sm_color_elements", args,charset);
			FileOpener.checkRunResult(this.session, "sm_color_elements");
			// After a successful run, a non-empty errorMsg variable is reported as a warning, not
			// an error.
			errorMsg = this.readSessionValue("errorMsg");
			if (!errorMsg.isEmpty()) {
				String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_color_element,new Object[]{errorMsg});
				this.recordWarning(msg);
			}
		} catch (MatlabException ex) {
			// The session's errorMsg is still read so the recorded error carries its text; it is
			// empty if that read also fails.
			errorMsg = this.readSessionValue("errorMsg");
			logger.error(ex.getMessage(), ex);
			String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_color_element,new Object[]{errorMsg});
			this.recordError(msg);
		}

	}

	/**
	 * Returns the empty string when reading fails; the failure is only logged.
	 */
	private String readSessionValue(String name) {
		String value = "";

		try {
			value = this.session.getVariable(name);
		} catch (MatlabException ex) {
			logger.error("", ex);
		}

		return value;
	}

	private void recordError(String msg) {
		this.errors.add(msg);
		logger.error(msg);
		// This fixed hint is logged after every error, whatever its cause.
		logger.error(
				"A possible cause of this error is that this object is inside the boundaries of a grouped state but it's not grouped with it.");
	}

	private void recordWarning(String msg) {
		this.warnings.add(msg);
		logger.warn(msg);
	}

	private ColorSpec conflictColor(ModelElement el) {
		// Bus-like blocks in conflict get errorHighlight; all other elements get
		// redWhiteHighlight.
		return ModelUtils.isBusLikeBlock(el, this.session) ? HighlightColors.getInstance().errorHighlight : HighlightColors.getInstance().redWhiteHighlight;
	}

	private ColorSpec addedColor(ModelElement el) {
		// This and the next two helpers follow one pattern: bus-like blocks get the settings-based
		// color built in the constructor, and all other elements get the matching shared user
		// slot.
		return ModelUtils.isBusLikeBlock(el, this.session)
				? this.userColor1
				: HighlightColors.getInstance().user1Highlight;
	}

	private ColorSpec deletedColor(ModelElement el) {
		return ModelUtils.isBusLikeBlock(el, this.session)
				? this.userColor2
				: HighlightColors.getInstance().user2Highlight;
	}

	private ColorSpec changedColor(ModelElement el) {
		return ModelUtils.isBusLikeBlock(el, this.session)
				? this.userColor3
				: HighlightColors.getInstance().user3Highlight;
	}

	/**
	 * Returns null after recording a message: a failed annotation lookup through the session gives
	 * a warning, and an unsupported type gives an error.
	 */
	private String readPath(ModelElement el) {
		if (el instanceof Block) {
			Block block = (Block) el;
			DiffRoot owner = ModelUtils.getOwningSystem(block);
			return ModelUtils.formatBlockPath(owner, block);
		} else if (el instanceof Annotation) {
			Annotation annotation = (Annotation) el;

			try {
				return ModelUtils.findAnnotation2(annotation, this.session);
			} catch (MatlabException ex) {
				logger.warn("Annotation not colored since handle could not be computed. Cause: " + ex.getMessage(),
						ex);
				String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unable_to_color_element,new Object[]{annotation.getLabel()});
				this.recordWarning(msg);
				return null;
			}
		} else {
			String typeName = el != null ? el.getTypeName() : null;
			String msg = LocalizedMessages.translateGlobal(MessageKey.msg_unexpected_elem_type,new Object[]{typeName});
			this.recordError(msg);
			return null;
		}
	}

	private boolean isColorable(ModelElement el) {
		// Blocks and container elements are always colorable, and annotations are colorable unless
		// their mode is IMAGE. Anything else, including null, is not.
		if (!(el instanceof Block) && !(el instanceof ContainerElement)) {
			return el instanceof Annotation
					? ((Annotation) el).getMode() != AnnotationType.IMAGE
					: false;
		} else {
			return true;
		}
	}

	public void removeColors(File fi) {
		// The model name is derived from the file and escaped before it is passed. Nothing is
		// caught here, so any exception from the session reaches the caller.
		String[] args = new String[]{StringEscaper.escape(FileNameUtils.modelNameOf(fi))};
		this.session.execute(FieldNames.errorFieldNames, "sm_remove_colors", args);
		FileOpener.checkRunResult(this.session, "sm_remove_colors");
	}

	public boolean hasErrors() {
		return !this.errors.isEmpty();
	}

	public boolean hasWarnings() {
		return !this.warnings.isEmpty();
	}

	public String errorText() {
		return this.joinLines(this.errors);
	}

	public String warningText() {
		return this.joinLines(this.warnings);
	}

	private String joinLines(LinkedList lines) {
		// Each message is followed by a newline, including the last one; an empty list yields the
		// empty string.
		StringBuilder b = new StringBuilder();
		Iterator it = lines.iterator();

		while (it.hasNext()) {
			String line = (String) it.next();
			b.append(line);
			b.append("\n");
		}

		return b.toString();
	}
}
