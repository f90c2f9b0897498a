/*
 * Display failure that carries the line element which could not be shown, so a handler can read it
 * back through getLine.
 */
package jaltalio;

public class DisconnectedLineException extends SimulinkDisplayException
{
	private final ContainerElement line;
	public DisconnectedLineException(ContainerElement line)
	{
		super("Diconnected lines cannot be displayed in Simulink.");
		this.line = line;
	}
	
	public ContainerElement getLine()
	{
		return this.line;
	}
}
