/*
 * Immutable bundle of a file, a reverse flag and view options that the display tasks take in their
 * constructors.
 */
package jaltalio;

import java.io.File;

public class DiffInput
{
	public final File file;
	public final boolean reverse;
	public final ViewOptions loader;

	public DiffInput(File file, boolean reverse, ViewOptions loader)
	{
		this.file = file;
		this.reverse = reverse;
		this.loader = loader;
	}
}
