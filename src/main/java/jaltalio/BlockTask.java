/*
 * Shows one annotation element in Simulink. prepare shows the element, finish resolves its path,
 * highlights it and can add a title, and refresh highlights the same path again in a colour that
 * depends on the block kind.
 */
package jaltalio;

public class BlockTask extends SimulinkDisplayHandler implements WindowActions
{
	private final Annotation element;
	private String path;
	public BlockTask(Annotation element, DiffInput input)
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
	protected void finish() throws SimulinkDisplayException
	{
		boolean showAnnotation = connection.isEnabled(FeatureFlag.SHOW_ANNOTATION);
		String label = null;
		if(showAnnotation)
			label = resolveLabel(element.getCharset());
		
		// The path is kept in a field for refresh to reuse, so refresh depends on finish having
		// run first; until then the field is null.
		path = ModelUtils.findAnnotation2(element, connection);
		displayElement(path, null, connection, element.getCharset());
		showReference(element);
		if(showAnnotation)
			displayTitle(label, element.getCharset());
	}

 
	@Override
	public void refresh()
	{
		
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
