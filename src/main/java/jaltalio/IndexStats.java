/*
 * Plain counters describing a loaded peer review index, printed by the load log.
 */
package jaltalio;

public class IndexStats {
	public int svgCount;
	public int dataSizeB;
	public int base64Size;
	public long svgsSize;
	public long dataSizeA;
	public long size;
}
