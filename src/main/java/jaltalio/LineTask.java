/*
 * Shows one Simulink block. finish builds the block's path from its owning system, highlights it
 * and can add a title, and refresh rebuilds that path and highlights it in a colour chosen by
 * whether the block is bus-like.
 */
package jaltalio;

public class LineTask extends SimulinkDisplayHandler implements WindowActions
{
	private final Block element;

	
	public LineTask(Block element, DiffInput input)
	{
		super(input);
		
		this.element = element;
	}

	@Override
	protected void prepare(ProgressSink es)
	{
		showElement(element, es);
	}

	@Override
	protected void finish()
	{
		boolean showAnnotation = connection.isEnabled(FeatureFlag.SHOW_ANNOTATION);
		String label = null;
		if(showAnnotation)
			label = resolveLabel(element.getCharset());
		DiffRoot parent = ModelUtils.getOwningSystem(element);
		String path = ModelUtils.formatBlockPath(parent, element);
		displayElement(path, null, connection, element.getCharset());
		showReference(element);
		if(showAnnotation)
			displayTitle(label, element.getCharset());
	}

 
	@Override
	public void refresh()
	{
		
			// The path is recomputed on each call rather than cached, so refresh works even if
			// finish has not run.
			DiffRoot parent = ModelUtils.getOwningSystem(element);
			String path = ModelUtils.formatBlockPath(parent, element);
			ColorSlot slot = ModelUtils.isBusLikeBlock(element, connection) ?
					HighlightColors.getInstance().user4Highlight.getColor():HighlightColors.getInstance().user5Highlight.getColor();
			displayElement(path, slot, connection, element.getCharset());
	}

	@Override
	public void applyLayout() {
		if (ModelUtils.isBusLikeBlock(element, connection))
			applyExplorerLayout();
		else
			applyEditorLayout();
		
	}
	
}
