/*
 * Colors changed model elements of one side (target or contributor) of a difference tree inside a
 * Simulink session reached through MatlabConnection2. visitNode hands each node to
 * hiliteDifference, which picks a ColorSlot from the node's change kinds and state and passes it
 * to hiliteElement. When collectOnly is set, hiliteElement only builds HiliteElemRecord entries,
 * and flushHilite later sends them all in one sm_hilite_elements call. Otherwise each element is
 * colored at once with sm_hilite_element. Problems are collected in the errors and warnings lists
 * and logged, and stay readable through getErrors and getWarnings until clearMessages is called.
 */
package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This visitor walks a Simulink diff tree and highlights the
 * elements that have changed in a model file.
 */
public class HiliteVisitor implements ChangeVisitor {
    private static final Logger logger = LoggerFactory.getLogger(HiliteVisitor.class);
    /**
     * Checked for cancellation on every visit and advanced by one unit per visited node, never per
     * leaf.
     */
    private final ProgressMonitor progress;
    private final TreeFlavor side;
    private final MatlabConnection2 simulink;
    /**
     * When true, no per-element MATLAB call is made; colors are gathered in records and sent only
     * by flushHilite.
     */
    private final boolean collectOnly;
    /**
     * Raw lists holding String messages; they are appended by logWarning and logError and emptied
     * only by clearMessages.
     */
    private final LinkedList warnings = new LinkedList();
    private final LinkedList errors = new LinkedList();
    /**
     * HiliteElemRecord entries in visiting order; clear() and flushHilite leave it untouched, so a
     * second flush sends the same records again.
     */
    private LinkedList records = new LinkedList();
    private FileReviewSource config;
    /**
     * False by default; when true, isColorSet no longer passes the session to ModelUtils and
     * elementHandle throws instead of resolving a path.
     */
    private boolean standardColors = false;
    
    public HiliteVisitor(ProgressMonitor progress, FileReviewSource config, TreeFlavor side, MatlabConnection2 simulink, boolean collectOnly) {
        this.progress = progress; this.config = config; this.side = side; 
        this.simulink = simulink; this.collectOnly = collectOnly;
    }

    @Override
    public boolean visitLeaf(DiffItem diffItem) {
        // Leaves are never colored and do not advance progress; the visit only gives cancellation
        // a chance to fire and returns true unconditionally.
        progress.checkCanceled();
            
        return true;
    }

    @Override
    public boolean visitNode(final DiffItem diffItem) {
        progress.checkCanceled();
            
        // compare is false here, so nodes that are unchanged in both kind and state are left as
        // they are during a tree walk.
        return hiliteDifference(diffItem,false);
    }
    
    /**
     * This method highlights the given model difference.  The color depends on the
     * kind of difference and on the state of the difference tree node.
     * @param diffItem the difference tree node to highlight
     * @param compare True will also recolor elements that have no difference.
     * @return always true
     */
    public boolean hiliteDifference(DiffItem diffItem, boolean compare) {
        // A null change is logged as msg_null_difference further down, but the node still counts
        // one unit of progress.
        ChangeSet change = diffItem.getChange();
        if (change != null) {
            // only highlight supported element types
            if (!isHiliteable(change.getElement())) {
                // Unsupported element types still count toward progress and return without any log
                // entry.
                progress.worked(1l);
                return true;
            }
            
            ChangeKind2 differenceKind = change.getDifferenceKind();
            ChangeState changeState = diffItem.getState();
            // A node counts as unchanged only if both the difference kind and the node state are
            // UNCHANGED; such a node is recolored only when compare is true.
            if (ChangeKind2.UNCHANGED.equals(differenceKind) && ChangeState.UNCHANGED.equals(changeState)) {
                if (compare) {
                    ModelElement element = null;
                    if (side.equals(TreeFlavor.Target)) {
                        element = change.getTargetElement();
                    } else if (side.equals(TreeFlavor.Contributor)) {
                        element = change.getContributorElement();
                    }
                    
                    if (element != null) {
                        // Elements for which isColorSet is false get the black-and-white scheme;
                        // the others get the default scheme.
                        if (!isColorSet(element)) {
                            hiliteElement(element, HighlightColors.blackWhiteScheme.getColor(),currentCharset());
                        } else {
                            hiliteElement(element, HighlightColors.defaultScheme.getColor(),currentCharset());
                        }
                    }
                }
            } else {
                // color stays null when the side is neither Target nor Contributor, when that side
                // has no element, or when no rule below matches; in each case nothing is colored
                // or logged.
                ColorSlot color = null;
                Charset charset = currentCharset();
                ModelElement element = null;
                if (side.equals(TreeFlavor.Target)) {
                    ModelElement element2 = change.getTargetElement();
                    if (element2 != null) {
                        element = element2;
                        ChangeKind changeKind = change.getTargetChangeKind();
                        ChangeKind oChangeKind = change.getContributorChangeKind();
                        // Rules are tried in a fixed order: a conflicting difference kind, then
                        // this side ADDED, then either side CHANGED, then the other side DELETED,
                        // then the node state. Example: target ADDED with contributor DELETED
                        // gives the added color, because ADDED is tested first.
                        if (ChangeKind2.CONFLICT.equals(differenceKind)) {
                            color = conflictColor(element2);
                        } else if (ChangeKind.ADDED.equals(changeKind)) {
                            color = addedColor(element2);
                        } else if (ChangeKind.CHANGED.equals(changeKind) ||
                                ChangeKind.CHANGED.equals(oChangeKind)) {
                            color = changedColor(element2);
                        } else if (ChangeKind.DELETED.equals(oChangeKind)) {
                            color = deletedColor(element2);
                        } else if (ChangeState.CHANGED.equals(changeState)) {
                            color = changedColor(element2);
                        } else if (ChangeState.CONFLICT.equals(changeState)) {
                            color = conflictColor(element2);
                        }
                    }
                } else if (side.equals(TreeFlavor.Contributor)) {
                    // Same rule order as the target branch, with the contributor change kind as
                    // this side and the target change kind as the other side.
                    ModelElement element2 = change.getContributorElement();
                    if (element2 != null) {
                        element = element2;
                        ChangeKind changeKind = change.getContributorChangeKind();
                        ChangeKind oChangeKind = change.getTargetChangeKind();
                        if (ChangeKind2.CONFLICT.equals(differenceKind)) {
                            color = conflictColor(element2);
                        } else if (ChangeKind.ADDED.equals(changeKind)) {
                            color = addedColor(element2);
                        } else if (ChangeKind.CHANGED.equals(changeKind) ||
                                ChangeKind.CHANGED.equals(oChangeKind)) {
                            color = changedColor(element2);
                        } else if (ChangeKind.DELETED.equals(oChangeKind)) {
                            color = deletedColor(element2);
                        } else if (ChangeState.CHANGED.equals(changeState)) {
                            color = changedColor(element2);
                        } else if (ChangeState.CONFLICT.equals(changeState)) {
                            color = conflictColor(element2);
                        }
                    }
                }
                
                // A charset missing from the configuration is reported through msg_null_charset,
                // and the element is then left uncolored.
                if (color != null) {
                    if (element != null && charset != null) {
                        hiliteElement(element, color, charset);
                    } else {
                        if (element == null) {
                            logError(LocalizedMessages.formatGlobal(MessageKey.msg_null_elem_path, diffItem.toString()));
                        }
                        if (charset == null) {
                            logError(LocalizedMessages.formatGlobal(MessageKey.msg_null_charset, diffItem.toString()));
                        }
                    }
                }
            }
        } else {
            logError(LocalizedMessages.formatGlobal(MessageKey.msg_null_difference, diffItem.toString()));
        }
            
        // Exactly one unit is counted for each node that reaches here, whether or not it was
        // colored.
        progress.worked(1l);
        
        return true;
    }

    /**
     * Returns null when the side is neither Target nor Contributor; hiliteDifference turns that
     * into a msg_null_charset error.
     */
    private Charset currentCharset() {
        Charset charset = null;
        if (side.equals(TreeFlavor.Target)) {
            charset = this.config.getCharsets().getTargetCharset();
        } else if (side.equals(TreeFlavor.Contributor)) {
            charset = this.config.getCharsets().getContributorCharset();
        }
        return charset;
    }

    /**
     * In collect mode a null record (unsupported type or disconnected line) is dropped here,
     * because createRecord has already logged it. In direct mode the element is resolved to a path
     * first.
     */
    private void hiliteElement(ModelElement element, ColorSlot color, Charset charset) {
        if (collectOnly) {
            HiliteElemRecord record = null;
            record = createRecord(element, color);
            if (record != null) {
                records.add(record);
            }
        } else {
            // run the hilite element command
            String path = elementHandle(element);
            if (path == null) {
                // elementHandle may already have logged a warning for this element, so a failed
                // annotation or line ends up with both a warning and an error.
                logError(LocalizedMessages.formatGlobal(MessageKey.msg_null_elem_path, ModelUtils.getPathString(element)));
            } else {
                try {
                    // The path is passed as elementHandle returned it, while the color string is
                    // quoted with StringEscaper.
                    simulink.runFunctionWithCharset(FieldNames.errorFieldNames, "sm_hilite_element", new String[] {path,StringEscaper.quote(color.toString())}, charset);
                    FileOpener.checkRunResult(simulink, "sm_hilite_element");
                } catch(MatlabException e) {
                    // A failed MATLAB call is recorded as an error for this element only, and the
                    // walk goes on with the next node.
                    logger.warn(e.getMessage(), e);
                    logError(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, ModelUtils.getPathString(element)));
                }
            }
        }
    }
    
    /**
     * Builds the offline form of one highlight. Blocks store their formatted path. Annotations
     * store their parent path, their text (or their name if the text is null) and their type.
     * Lines store the source block path and the source port type name.
     */
    private HiliteElemRecord createRecord(ModelElement element, ColorSlot color) {
        DiffRoot system = ModelUtils.getOwningSystem(element);
        String colorString = color.toString();
        
        if (element instanceof Block) {
            Block block = (Block) element;
            String path = ModelUtils.formatBlockPath(system, block);
            HiliteElemRecord record = new BlockHiliteRecord(colorString, path);
            return record;
        } else if (element instanceof Annotation) {
            Annotation ann = (Annotation) element;
            String handleString = ModelUtils.formatPath(ModelUtils.buildPathIX(ModelUtils.getOwningSystem(ann), ann).getParent());
            String text = ModelUtils.toCharVectorLiteral(ann.getText() != null ? ann.getText() : ann.getName());
            String type = ann.getProperty().getType().toMatlabString();
            HiliteElemRecord record = new AnnotationHiliteRecord(colorString, handleString, text, type);
            return record;
        } else if (element instanceof ContainerElement) {
            ContainerElement line = (ContainerElement) element;
            Block srcBlock = line.getSourceBlock();
            Property srcPort = line.getSourcePort();
            // A line missing its source block, destination or source port is only written to the
            // logger, not to warnings, so getWarnings will not show it.
            if (srcBlock == null || line.getDestination() == null || srcPort == null) {
                // disconnected lines are not handled
                logger.warn("Disconnected line not colored: " + ModelUtils.describeConnection(line, " "));
                return null;
            } else {
                String portType = srcPort.getType().getName();
                String path = ModelUtils.formatBlockPath(system, srcBlock);
                HiliteElemRecord record = new LineHiliteRecord(colorString, path, portType);
                return record;
            }
        } else {
            // A null element reaches here too, and the message is then formatted with a null type
            // name.
            String elementType = null;
            if (element != null) {
            	elementType = element.getTypeName();
            }
            logError(LocalizedMessages.formatGlobal(MessageKey.msg_unexpected_elem_type, elementType));
            return null;
        }
    }

    /**
     * Sends every collected record in one call. Unlike currentCharset, any side other than Target
     * falls back to the contributor charset here.
     */
    public void flushHilite() {
    	String records = serializeRecords(this.records);
        
    	FileReviewSource c = this.config;
        CharsetSettings charsets = c.getCharsets();
        Charset charset = null;
        if (side.equals(TreeFlavor.Target)) {
            charset = charsets.getTargetCharset();
        } else {
            charset = charsets.getContributorCharset();
        }
        
        try {
            simulink.runFunctionWithCharset(FieldNames.errorFieldNames, "sm_hilite_elements", new String[] {records}, charset);
            FileOpener.checkRunResult(simulink, "sm_hilite_elements");
            // Reads the session variable errorMsg after the run; queryModel yields an empty string
            // when the read fails, so no warning is added in that case.
            String msg = queryModel("errorMsg");
            if (!msg.isEmpty()) {
                logWarning(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, msg));
            }
        } catch(MatlabException e) {
            // errorMsg is read again on failure so that the error text can carry the session's own
            // message.
            String msg = queryModel("errorMsg");
            logger.error(e.getMessage(), e);
        	logError(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, msg));
        }
    }
    
    /**
     * Builds nested-brace text with one {color, kind, fields} group per record, where kind is 0
     * for a block, 1 for a line and 2 for an annotation. Example: one block record with path P
     * gives {{quote(color), 0, P}}. An empty list gives {}.
     */
    public static String serializeRecords(LinkedList list) {
        Iterator it = list.iterator();
        StringBuilder builder = new StringBuilder();
        
        builder.append("{");
        while (it.hasNext()) {
            HiliteElemRecord record = (HiliteElemRecord) it.next();
            builder.append("{");
            builder.append(StringEscaper.quote(record.color));
            builder.append(", ");
            if (record instanceof BlockHiliteRecord) {
                builder.append(0);
                builder.append(", ");
                // Block path, annotation handle, text and type are appended without quoting,
                // because createRecord already formatted them with ModelUtils.
                builder.append(((BlockHiliteRecord) record).blockPath);
            } else if (record instanceof LineHiliteRecord) {
                LineHiliteRecord portRecord = (LineHiliteRecord) record;
                builder.append(1);
                builder.append(", ");
                builder.append(portRecord.blockPath);
                builder.append(", ");
                builder.append(StringEscaper.quote(portRecord.portType));
            } else if (record instanceof AnnotationHiliteRecord) {
                builder.append(2);
                builder.append(", ");
                AnnotationHiliteRecord annRecord = (AnnotationHiliteRecord) record;
                builder.append(annRecord.handle);
                builder.append(", ");
                builder.append(annRecord.text);
                builder.append(", ");
                builder.append(annRecord.typeName);
            } else {
                // Any other record subtype is only logged, and its group then holds just the
                // color.
                logger.error("Unexpected type of HiliteElemRecord.");
            }
            
            builder.append("}");
            
            // The separator goes only between groups, so the text has no trailing comma.
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("}");
        
        return builder.toString();
    }
    
    /**
     * Any MatlabException is logged and turned into an empty string, so callers can test the
     * result with isEmpty.
     */
    private String queryModel(String property) {
        String result = "";
        try {
            result = simulink.getStringVariable(property);
        } catch (MatlabException e) {
            logger.error("",e);
        }
        return result;
    }
    
    /**
     * Every error is kept for getErrors and also logged at error level.
     */
    private void logError(String message) {
        this.errors.add(message);
        logger.error(message);
    }
    
    private void logWarning(String message) {
        this.warnings.add(message);
        logger.warn(message);
    }
    
    /**
     * With standardColors set, blocks always give false, and other elements are checked by
     * ModelUtils.isBusLikeBlock with no connection, where any exception gives false. Otherwise the
     * live session is passed, and exceptions reach the caller.
     */
    private boolean isColorSet(ModelElement element) {
        if (standardColors) {
            if (element instanceof Block) {
                return false;
            } else {
                try {
                    // no connection is passed here
                    return ModelUtils.isBusLikeBlock(element, null);
                } catch(Exception e) {
                    logger.warn("Assuming standard color scheme", e);
                    return false;
                }
            }
        } else {
            return ModelUtils.isBusLikeBlock(element, simulink);
        }
    }
    
    /**
     * Each color method picks the first slot for lines and for elements where isColorSet is true,
     * and the second slot otherwise. The pairs are: conflict error/redWhite, added find/user1,
     * deleted unique/user2, changed different/user3.
     */
    private ColorSlot conflictColor(ModelElement element) {
        if ((element instanceof ContainerElement) || isColorSet(element)) {
            return HighlightColors.getInstance().errorHighlight.getColor();
        } else {
            return HighlightColors.getInstance().redWhiteHighlight.getColor();
        }
    }
    
    private ColorSlot addedColor(ModelElement element) {
        if ((element instanceof ContainerElement) || isColorSet(element)) {
            return HighlightColors.getInstance().findHighlight.getColor();
        } else {
            return HighlightColors.getInstance().user1Highlight.getColor();
        }
    }
    
    private ColorSlot deletedColor(ModelElement element) {
        if ((element instanceof ContainerElement) || isColorSet(element)) {
            return HighlightColors.getInstance().uniqueHighlight.getColor();
        } else {
            return HighlightColors.getInstance().user2Highlight.getColor();
        }
    }
    
    private ColorSlot changedColor(ModelElement element) {
        if ((element instanceof ContainerElement) || isColorSet(element)) {
            return HighlightColors.getInstance().differentHighlight.getColor();
        } else {
            return HighlightColors.getInstance().user3Highlight.getColor();
        }
    }

    /**
     * Resolves an element to the text handed to sm_hilite_element: a formatted path for blocks,
     * and a lookup in the session for annotations and lines. On failure it logs a warning and
     * returns null.
     */
    private String elementHandle(ModelElement element) {
        if (standardColors) {
            throw new UnsupportedOperationException("");
        } else {
            if (element instanceof Block) {
                Block block = (Block) element;
                DiffRoot system = ModelUtils.getOwningSystem(block);
                return ModelUtils.formatBlockPath(system, block);
            } else if (element instanceof Annotation) {
                Annotation ann = (Annotation) element;
                try {
                    return ModelUtils.findAnnotation2(ann, simulink);
                } catch (MatlabException e) {
                    logger.warn("Annotation not colored since handle could not be computed. Cause: " + e.getMessage(), e);
                    logWarning(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, ann.getName()));
                    return null;
                }
            } else if (element instanceof ContainerElement) {
                ContainerElement line = (ContainerElement) element;
                // Only the source block and the destination are checked here; the source port is
                // looked up in the session by FileOpener.getLineSourcePort.
                if (line.getSourceBlock() == null || line.getDestination() == null) {
                    // disconnected lines are not handled
                    logger.warn("Disconnected line not colored in subsystem/system: " + line.getSystem().getFullName());
                    logWarning(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, line.getName()));
                    return null;
                } else {
                    try {
                        return FileOpener.getLineSourcePort(line, simulink);
                    } catch (MatlabException e) {
                        logger.warn("Line not colored since handle could not be computed. Cause: " + e.getMessage() + "\nThis usually occurs during highlighting update after a line deletion.");
                        logWarning(LocalizedMessages.formatGlobal(MessageKey.msg_unable_to_hilite_element, line.getName()));
                        return null;
                    }
                }
            } else {
                // A null element falls through to here, because instanceof is false for null.
                String elementType = null;
                if (element != null) {
                    elementType = element.getTypeName();
                }
                logError(LocalizedMessages.formatGlobal(MessageKey.msg_unexpected_elem_type, elementType));
                return null;
            }
        }
    }
    
    /**
     * Blocks and lines are always accepted, and annotations unless their type is IMAGE. Null and
     * any other type give false, so hiliteDifference skips them quietly.
     */
    private boolean isHiliteable(ModelElement element) {
        if (element instanceof Block || 
                element instanceof ContainerElement) {
            return true;
        } else if (element instanceof Annotation) {
            AnnotationType type = ((Annotation)element).getAnnotationType();
            return type != AnnotationType.IMAGE;
        } else {
            // other element types are not highlighted
            return false;
        }
    }

    /**
     * Collects ten set_param calls, one for each color slot and scheme with that slot's hilite
     * data, plus a flag assignment. All of it is sent in a single evaluate call.
     */
    public void setHiliteParams() {
        HighlightColors colors = HighlightColors.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.user1Highlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.user2Highlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.user3Highlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.redWhiteHighlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.findHighlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.uniqueHighlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.differentHighlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + colors.errorHighlight.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + HighlightColors.blackWhiteScheme.getHiliteData() + "); ");
        builder.append("set_param(0, 'HiliteAncestorsData', " + HighlightColors.defaultScheme.getHiliteData() + "); ");
        // mark the highlighting colors as set
        builder.append("simmerge_hiliting_colors_set = true; ");
        simulink.evaluate(builder.toString());
    }

    /**
     * The model path is quoted as a path, and both colors used for unchanged elements are passed
     * along to sm_clear_colors.
     */
    public void clearColors(File modelFile) {
        simulink.runFunction(FieldNames.errorFieldNames, "sm_clear_colors", new String[] { StringEscaper.quotePath(FileUtil.getPath(modelFile))
                , StringEscaper.quote(HighlightColors.blackWhiteScheme.getColor().toString())
                , StringEscaper.quote(HighlightColors.defaultScheme.getColor().toString()) });
        FileOpener.checkRunResult(simulink, "sm_clear_colors");
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    /**
     * Each message is followed by a newline, so an empty list gives an empty string.
     */
    public String getErrors() {
        return joinLines(this.errors);
    }

    public String getWarnings() {
        return joinLines(this.warnings);
    }
    
    private String joinLines(LinkedList list) {
        StringBuilder builder = new StringBuilder();
        Iterator str = list.iterator();
        while (str.hasNext()) {
            builder.append((String) str.next());
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Only the messages are reset; records and the color mode keep their values.
     */
    public void clearMessages() {
        this.warnings.clear();
        this.errors.clear();
    }

    /**
     * Does the same as clearMessages and nothing more.
     */
    public void clear() {
        clearMessages();
    }

    /**
     * Gives the same text that flushHilite would send, without calling the session.
     */
    public String getRecords() {
        return serializeRecords(this.records);
    }

    /**
     * Takes effect for isColorSet and elementHandle calls made after it, including color choice in
     * later visits.
     */
    public void setStandardColors(boolean standardColors) {
        this.standardColors = standardColors;
    }
}
