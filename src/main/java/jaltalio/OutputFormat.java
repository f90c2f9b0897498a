package jaltalio;

public enum OutputFormat
{
    /** A content in the HTML format. */
    HTML,

    /** A content in the XML format. */
    XML;

    /**
     * Returns the constant name, "HTML" or "XML".
     */
    String getName()
    {
        return this.name();
    }
}
