package jaltalio;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextDiffs {
  /**
   * Compute text spans from a given text source.
   * @param text The text contents.
   * @param tokenSpans The raw text tokens determining the structure of the text.
   * @return The text fragments.
   */
  public static String[] substrings(String text, List tokenSpans) {
    int count = tokenSpans.size();
    String[] substrings = new String[count];
    for (int i = 0; i < count; i++) {
      TokenSpan span = (TokenSpan)tokenSpans.get(i);
      int index = span.getStart();
      // Each span must lie within the text, or substring throws.
      substrings[i] = text.substring(index, index + span.getLength());
    }
    return substrings;
  }

  /**
   * Split short texts into token spans containing directly accessible
   * raw data.
   * <p>
   * The resulting token spans do not carry any features that might be compared
   * by diff algorithms.
   * @param text1 First text string split into tokens.
   * @param text2 Second text string split into tokens.
   * @param tokens1 List of spans referencing meaningful text tokens (result).
   * @param tokens2 List of spans referencing meaningful text tokens (result).
   */
  public static void tokenize(String text1, String text2, List tokens1,
      List tokens2) {
    String lineSeparators = "\n\r\u0085\u2028\u2029";
    Locale locale = LocalizedMessages.getInstance().getLocale();
    BreakIterator wordIterator = BreakIterator.getWordInstance(locale);
    wordIterator.setText(text1);
    int start = wordIterator.first();
    int boundary = wordIterator.first();
    List wordSpans1 = new ArrayList();
    List lineSpans1 = new ArrayList();
    for (int end = wordIterator.next(); end != BreakIterator.DONE; end = wordIterator.next()) {
      String word = text1.substring(start, end);
      wordSpans1.add(new TokenSpan(start, end - start));
      // A line ends at a separator token or at the end of the text, so the last line is kept even
      // without a trailing separator.
      if (lineSeparators.indexOf(word) > -1 || end == text1.length()) {
        lineSpans1.add(new TokenSpan(boundary, end - boundary));
        boundary = end;
      }
      start = end;
    }
    wordIterator.setText(text2);
    start = wordIterator.first();
    boundary = wordIterator.first();
    List wordSpans2 = new ArrayList();
    List lineSpans2 = new ArrayList();
    for (int end = wordIterator.next(); end != BreakIterator.DONE; end = wordIterator.next()) {
      String word = text2.substring(start, end);
      wordSpans2.add(new TokenSpan(start, end - start));
      if (lineSeparators.indexOf(word) > -1 || end == text2.length()) {
        lineSpans2.add(new TokenSpan(boundary, end - boundary));
        boundary = end;
      }
      start = end;
    }
    // The token granularity gets coarser until the counts fit: words first, then lines, then each
    // whole text as a single span.
    if (isSmallEnough(wordSpans1.size(), wordSpans2.size())) {
      tokens1.addAll(wordSpans1);
      tokens2.addAll(wordSpans2);
    } else if (isSmallEnough(lineSpans1.size(), lineSpans2.size())) {
      tokens1.addAll(lineSpans1);
      tokens2.addAll(lineSpans2);
    } else {
      tokens1.add(new TokenSpan(0, text1.length()));
      tokens2.add(new TokenSpan(0, text2.length()));
    }
  }

  /**
   * @param text1 First piece of text.
   * @param text2 Second piece of text.
   * @param score Similarity rating.
   * @return <code>true</code> if an exact difference computation
   * might be possible within a reasonable amount of time.
   */
  public static boolean isShortText(String text1, String text2, float score) {
    int len1 = text1.length();
    int len2 = text2.length();
    // An exact diff is chosen only for dissimilar, non-empty texts averaging at most 25
    // characters. Integer division rounds the average down.
    return score < 0.35f && len1 > 0 && len2 > 0 && (len1 + len2) / 2 <= 25;
  }

  public static StringDiff createDiff(String text1, String text2) {
    StringDiff diff = null;
    float score = StringSimilarity.similarity(text1, text2);
    // Texts over the size limit are tokenized before the fuzzy diff is built.
    if (isSmallEnough(text1.length(), text2.length())) {
      if (isShortText(text1, text2, score))
        diff = new ExactTextDiff(text1, text2);
      else
        diff = new FuzzyTextDiff(text1, text2);
    } else {
      List tokens1 = new ArrayList();
      List tokens2 = new ArrayList();
      tokenize(text1, text2, tokens1, tokens2);
      diff = new FuzzyTextDiff(text1, text2, tokens1, tokens2);
    }
    return diff;
  }

  /**
   * @param len1 The text length of the first string.
   * @param len2 The text length of the second string.
   * @return <code>true</code> is the text length is small enough
   * for stable computation.
   */
  public static boolean isSmallEnough(int len1, int len2) {
    // The limit is an average of 4096. For example, lengths 8000 and 193 average 4096 and still
    // pass.
    return (len1 + len2) / 2 <= 4096;
  }
}
