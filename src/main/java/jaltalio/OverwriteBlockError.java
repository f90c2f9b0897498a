/*
 * Merge exception recorded under ActionType2.OVERWRITE for a failed block overwrite. It keeps the
 * target and contributor paths formatted by OverwriteBlockAction.execute, together with the cause.
 */
package jaltalio;

@SuppressWarnings("serial")
public class OverwriteBlockError extends MergeException
{
    private final String targetBlockName;
    private final String contributorBlockName;

    public OverwriteBlockError(ElementType2 type, String targetBlockName, 
        String contributorBlockName, Throwable ex)
    {
        super(ActionType2.OVERWRITE, type, ex);
        this.targetBlockName = targetBlockName;
        this.contributorBlockName = contributorBlockName;
    }

}
