/*
 * Converts between a String array and a single string of words, which is how
 * matlabConnectionTypeOrder is kept in the ini file. parse splits on runs of whitespace, and
 * format joins the elements with single spaces.
 */
package jaltalio;

import java.util.regex.Pattern;

public class WhitespaceArrayConverter implements ValueConverter {
   private static final Pattern WHITESPACE = Pattern.compile("\\s+");
   public static final WhitespaceArrayConverter INSTANCE = new WhitespaceArrayConverter();

   private WhitespaceArrayConverter() {
   }

   public String[] split(String value) {
      // For example, "eng   com" gives {"eng", "com"} and null stays null, but leading whitespace
      // produces an empty first element.
      return value == null?null:WHITESPACE.split(value);
   }

   public String join(String[] array) {
      StringBuilder sb = new StringBuilder();

      for(int i = 0; i < array.length; ++i) {
         if(i > 0) {
            sb.append(' ');
         }

         sb.append(array[i]);
      }

      return sb.toString();
   }

   @Override
   public String format(Object value) {
      return this.join((String[])value);
   }

   @Override
   public Object parse(String strValue) {
      return this.split(strValue);
   }
}
