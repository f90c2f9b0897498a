package jaltalio;

/**
 * The licensed products. The id is the number a licence key and the license.ini file give for the
 * product; the license name is the product string the licence server knows it by.
 */
public enum Product {
	/**
	 * Ids are not contiguous (1 to 7, 10 to 15, 20 to 25), so lookups go by id, never by ordinal.
	 */
	SIMDIFF(1, "Jaltalio 3 Professional", "Jaltalio-3.0"),
	SIMDIFF_LT(2, "Jaltalio 3 LT", "Jaltalio LT-3.0"),
	SIMMERGE(3, "Jaltalio Merge", "Jaltalio Merge"),
	SIMMERGE_LT(4, "Jaltalio Merge LT", "Jaltalio Merge LT"),
	SIMMERGE_LINUX(5, "Jaltalio Merge Linux", "Jaltalio Merge Linux"),
	SDSMSUITE(6, "Jaltalio 3 Suite", "Jaltalio Suite"),
	SDSMSUITE_MP(7, "Jaltalio 3 MP-Suite", "Jaltalio MP-Suite"),
	JALTALIO_BASIC(10, "Jaltalio Basic", "Jaltalio Basic"),
	JALTALIO_STANDARD(11, "Jaltalio Standard", "Jaltalio Standard"),
	JALTALIO_PRO(12, "Jaltalio Professional", "Jaltalio Professional"),
	JALTALIO_TEAM(13, "Jaltalio Team", "Jaltalio Team"),
	SIMDIFF_REVIEW(14, "Jaltalio Review", "Jaltalio Review"),
	SIMDIFF_AUTOMATION(15, "Jaltalio Automation", "Jaltalio Automation"),
	JALTALIO_BASIC_MULTIPLATFORM(20, "Jaltalio Basic Multi-platform", "Jaltalio Basic MP"),
	JALTALIO_STANDARD_MULTIPLATFORM(21, "Jaltalio Standard Multi-platform", "Jaltalio Standard MP"),
	JALTALIO_PRO_MULTIPLATFORM(22, "Jaltalio Professional Multi-platform", "Jaltalio Professional MP"),
	JALTALIO_TEAM_MULTIPLATFORM(23, "Jaltalio Team Multi-platform", "Jaltalio Team MP"),
	SIMDIFF_REVIEW_MULTIPLATFORM(24, "Jaltalio Review Multi-platform", "Jaltalio Review MP"),
	SIMDIFF_AUTOMATION_MULTIPLATFORM(25, "Jaltalio Automation Multi-platform", "Jaltalio Automation MP");

	public final int id;
	public final String displayName;
	public final String licenseName;

	Product(int id, String displayName, String licenseName) {
		this.id = id;
		this.displayName = displayName;
		this.licenseName = licenseName;
	}

	/**
	 * The product with the id, or null.
	 */
	public static Product forId(int id) {
		// Linear scan in declaration order; an id with no product gives null.
		for (Product product : values()) {
			if (product.id == id) {
				return product;
			}
		}
		return null;
	}

	/**
	 * The product of a version 1 key's product code, which is the product id; null for an unknown
	 * code.
	 */
	public static Product fromCode(int code) {
		// Version 1 codes are the ids, so this is forId.
		return forId(code);
	}
}
