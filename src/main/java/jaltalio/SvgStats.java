/*
 * Plain counters for SVG screenshot count, total size, Base64 size and timing.
 */
package jaltalio;

public class SvgStats {
	public int svgCount;
	public long svgsSize;
	public long base64Size;
	public long svgTime;
}
