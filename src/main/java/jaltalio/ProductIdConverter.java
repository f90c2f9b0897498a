package jaltalio;

/**
 * Converts between an integer product ID and the matching <code>Product</code> instance. Parsing
 * throws an IllegalArgumentException whenever a matching product does not exist.
 */
class ProductIdConverter implements ValueConverter {
  public Product parseProductId(String text) {
    // Unlike the license type converter, invalid input raises IllegalArgumentException rather than
    // returning null.
    if (text == null) {
      throw new IllegalArgumentException("First parameter cannot be null");
    }

    try {
      int id = Integer.parseInt(text);
      // A number that parses but matches no product is rejected, just like text that is not a
      // number.
      Product result = Product.forId(id);

      if (result == null) {
        throw new IllegalArgumentException("First parameter does not represent a valid product ID");
      }

      return result;
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("First parameter does not parse to an int: " + text);
    }
  }

  public String formatProductId(Product value) {
    // Writes the numeric id, the form parseProductId reads back.
    int id = value.id;
    return Integer.toString(id);
  }

  @Override
  public String format(Object value) {
    return formatProductId((Product) value);
  }

  @Override
  public Object parse(String text) {
    return parseProductId(text);
  }
}
