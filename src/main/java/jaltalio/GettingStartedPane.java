/*
 * Builds, and rebuilds on request, a read-only styled text pane holding a localized
 * getting-started guide. A lazily created singleton sets up the pane, its background and a family
 * of named styles once, with colors chosen from the dark-mode check made at that time. Each
 * getPane call empties the document and appends Japanese or English content, depending on the
 * current language. The content goes through helpers that add styled lines, spacer lines,
 * paragraphs with double-asterisk bold markers, and themed images. Every helper appends at the
 * document end, so the order of calls is the order on screen.
 */
package jaltalio;

import java.awt.Color;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for managing styled documents and building the getting started contents.
 */
public class GettingStartedPane {

    /**
     * Used only to log a BadLocationException caught while getPane rebuilds the content.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GettingStartedPane.class);

    /**
     * Created on the first getInstance call and reused after that, so the theme and font choices
     * made in the constructor stay fixed for the life of the instance.
     */
    private static GettingStartedPane instance;

    /**
     * The same pane is returned by every getPane call; only its document content is replaced each
     * time.
     */
    private JTextPane pane;
    private StyledDocument document;
    /**
     * Each style is registered on this pane's document in the constructor. Body, both headings and
     * spacer resolve through the default style, while bold and both indented styles resolve
     * through body.
     */
    private Style bodyStyle;
    private Style heading1Style;
    private Style heading2Style;
    private Style boldStyle;
    private Style spacerStyle;
    private Style indentedParaStyle;
    private Style indentedImageStyle;

    public static GettingStartedPane getInstance() {
        if (instance == null) {
            instance = new GettingStartedPane();
        }
        return instance;
    }

    private GettingStartedPane() {
        // Read once here, so a later theme switch does not change the background or text colors of
        // the cached pane.
        boolean isDark = DarkModeChecker.isDarkMode();

        // Initialize the text pane
        pane = new JTextPane();
        pane.setEditable(false);
        pane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        // In dark mode the pane borrows the look and feel's text field background instead of a
        // fixed color.
        if (!isDark) {
            pane.setBackground(Color.WHITE);
        } else {
            pane.setBackground(UIManager.getColor("TextField.background"));
        }

        // Initialize the styled document
        document = pane.getStyledDocument();

        // Configure the default style
        Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        // Japanese gets its own font family. The family and the 12-point size are written onto the
        // default style of the shared default style context, which every style below has as parent
        // or ancestor.
        if (LocaleUtil.isCurrentLanguage(Locale.JAPANESE)) {
            StyleConstants.setFontFamily(defaultStyle, "Meiryo UI"); //NON-NLS-1$
        } else {
            StyleConstants.setFontFamily(defaultStyle, "Ebrima"); //NON-NLS-1$
        }
        StyleConstants.setFontSize(defaultStyle, 12);

        // Create and configure styles for different text elements
        bodyStyle = document.addStyle("body", defaultStyle); //NON-NLS-1$
        // The headings override the inherited 12-point size with 15 and 14 and turn bold. The body
        // style overrides nothing until its foreground is set at the end.
        heading1Style = document.addStyle("h1", defaultStyle);  //NON-NLS-1$
        StyleConstants.setFontSize(heading1Style, 15);
        StyleConstants.setBold(heading1Style, true);
        heading2Style = document.addStyle("h2", defaultStyle); //NON-NLS-1$
        StyleConstants.setFontSize(heading2Style, 14);
        StyleConstants.setBold(heading2Style, true);
        // Bold and both indented styles resolve through bodyStyle, so they pick up its font and
        // the foreground assigned at the end of the constructor.
        boldStyle = document.addStyle("bold", bodyStyle); //NON-NLS-1$
        StyleConstants.setBold(boldStyle, true);
        indentedParaStyle = document.addStyle("indentedPara", bodyStyle); //NON-NLS-1$
        // Definition paragraphs are indented 16 points with 8 below. Images sit deeper, at 36,
        // with 12 above and below.
        StyleConstants.setLeftIndent(indentedParaStyle, 16);
        StyleConstants.setSpaceBelow(indentedParaStyle, 8);
        indentedImageStyle = document.addStyle("indentedImage", bodyStyle); //NON-NLS-1$
        StyleConstants.setLeftIndent(indentedImageStyle, 36);
        StyleConstants.setSpaceAbove(indentedImageStyle, 12);
        StyleConstants.setSpaceBelow(indentedImageStyle, 12);
        // A blank line uses a 4-point font with 8 points above and below, so it renders as a short
        // gap rather than a full 12-point line.
        spacerStyle = document.addStyle("spacer", defaultStyle); //NON-NLS-1$
        StyleConstants.setSpaceAbove(spacerStyle, 8);
        StyleConstants.setSpaceBelow(spacerStyle, 8);
        StyleConstants.setFontSize(spacerStyle, 4);

        // Set foreground colors based on theme
        Color bodyColor;
        Color heading1Color;
        Color heading2Color;

        // Only the body and first-level heading colors depend on the theme; the second-level
        // heading uses the accent color in both.
        if (isDark) {
            bodyColor = Color.WHITE;
            heading1Color = ThemeColors.headingColorDark;
            heading2Color = ThemeColors.accentColor;
        } else {
            bodyColor = Color.BLACK;
            heading1Color = ThemeColors.headingColorLight;
            heading2Color = ThemeColors.accentColor;
        }

        StyleConstants.setForeground(bodyStyle, bodyColor);
        StyleConstants.setForeground(heading1Style, heading1Color);
        StyleConstants.setForeground(heading2Style, heading2Color);
        // Bold gets the body color explicitly; the indented styles get it through their parent,
        // bodyStyle.
        StyleConstants.setForeground(boldStyle, bodyColor);
    }

    /**
     * Clears and rebuilds the whole document on each call, so the language is checked at call time
     * even though the instance is reused. A BadLocationException is only logged, and the pane
     * comes back with whatever was inserted before the failure.
     */
    public JTextPane getPane() {
        try {
            // Clear existing content
            document.remove(0, document.getLength());
            // Build content based on locale
            if (LocaleUtil.isCurrentLanguage(Locale.JAPANESE)) {
                buildJapaneseContent();
            } else {
                buildEnglishContent();
            }
        } catch (BadLocationException e) {
            LOG.error("Error while create getting started contents.", e); //NON-NLS-1$
        }
        return pane;
    }

    /**
     * Mirrors the English guide section for section, with Japanese image names, but puts two
     * spacer lines instead of three before the second main heading.
     */
    private void buildJapaneseContent() throws BadLocationException {
        // Main heading
        appendLine(document, "開始するにあたり", heading1Style); //NON-NLS-1$
        appendBlankLines(document, 2);

        // Section: Select a Mode
        appendLine(document, "1. モードを選択する", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        // The text between the paired double asterisks is shown bold, here as a label at the start
        // of each indented paragraph.
        appendParagraph(document, "**ピアレビュー読み込み：**このモードを選択すると、ピアレビューファイルが読み込まれ、変更内容を確認して SimDiff モデルビューワーで視覚化できます。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**比較：**変更をマージすることなく、2つのモデルの比較のみを行う場合。このモードは、誤ってモデルを変更しないようにSimDiffのマージボタンをディスエーブルにします。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**マージ：**このモードでは、1つのモデルから他のモデルへ変更をマージすることができます。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendBlankLines(document, 1);

        // Section: Select Files
        appendLine(document, "2. ファイルを選択する", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        appendFormattedText(document, "**ピアレビュー読み込み** で、ピアレビューファイルを選択します。", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendFormattedText(document, "**比較/マージモード**では、SimDiffが使用するモデルの種類は最大4つまであります:", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendParagraph(document, "**左モデル：**自分が変更したモデルまたはローカルコピー。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**右モデル：**他のユーザーが変更したモデルまたはリポジトリー内のコピー。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**ベースモデル：**左と右モデルの最新の共通先祖。これは、オプショナルとなっており、3点間比較やマージのみに使用されます。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**出力モデル：**「マージ」モードにおいて、4つ目のオプショナル出力モデルを指定することができます。指定しない場合には、マージ結果が左モデルに保存されます。", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        // Section: Start
        appendLine(document, "3. 開始する", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        appendFormattedText(document, "モードを選択しファイルを指定したら、**開始** ボタンをクリックします。", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 2);

        // Main heading
        appendLine(document, "3点間 vs 2点間比較とマージ", heading1Style); //NON-NLS-1$
        appendBlankLines(document, 2);

        appendLine(document, "3点間比較は、モデルがどの様に異なるかのみだけでなく、どの様に変更されたかを出力するため、2点間比較より正確な手段となっています。その結果、3点間マージは、2点間マージより正確なものとなります。唯一の違いは、3点間比較は、共通の祖先を使用するというです。簡単な例を見てみましょう",  //NON-NLS-1$
                        bodyStyle);

        // Both the light and dark image names are passed; the loader chooses between them, and the
        // image is placed in its own paragraph with the indented image style.
        appendImage(pane,
                    "table_original_ja.png", //NON-NLS-1$
                    "table_original_ja_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        appendLine(document, "上記モデルが2人のユーザーにより下記モデルに変更されたとします。",  //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_2way_ja.png", //NON-NLS-1$
                    "table_2way_ja_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        appendFormattedText(document, "モデルの2点間比較は、2つの要素が同じ場合と異なる場合のみを出力します。原型モデルを検討することなく、モデル1に**D**が**追加**されたのか、モデル2から**D**が**削除**されたのかを確認することはできません。SimDiffの2点間比較のアプローチは、常に右モデルが変更されたものとして想定します。そのため、上記例においては、**D**が**削除**されたものとして報告されます。マージの段階において、**D**が削除されるべきかまたはマージされたモデルに保存されるべきかは、ユーザーにより決定されます。全2点間マージツールにおいて、マージ後のモデルは、マージ中にユーザーにより決定されることにご注意下さい。", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendLine(document, "対照的に、3点間比較は、比較される2つのモデルと原型モデル（共通の祖先）を検討し、どの様にモデルが変更されたかを出力します。", //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_3way_ja.png", //NON-NLS-1$
                    "table_3way_ja_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        appendLine(document, "上記情報により、下記のマージされたモデルの作成が容易となります。", //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_merged_ja.png", //NON-NLS-1$
                    "table_merged_ja_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);
    }

    /**
     * Built from the same helpers and section order as the Japanese guide, so a section added to
     * one language must be added to the other separately.
     */
    private void buildEnglishContent() throws BadLocationException {
        // Main heading
        appendLine(document, "Getting Started", heading1Style); //NON-NLS-1$
        appendBlankLines(document, 2);

        // Section: Select a Mode
        appendLine(document, "1. Select a Mode", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        appendParagraph(document, "**Load Peer Review:** select this mode to load a Peer Review file which enables you to review the changes and visualize them in SimDiff's Model Viewer.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**Comparison:** when you simply want to compare two models without merging changes. This mode disables the merging buttons in SimDiff so you cannot accidentally modify your models.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**Merge:** this mode allows you to merge changes from one model to another.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendBlankLines(document, 1);

        // Section: Select Files
        appendLine(document, "2. Select Files", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        appendFormattedText(document, "In **Load Peer Review** mode, select the Peer Review file to load.", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendFormattedText(document, "In **Comparison/Merge** mode,  there are up to four different models that SimDiff will use:", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendParagraph(document, "**Left Model:** the model that you modified or local copy.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**Right Model:** the model someone else modified or copy in the repository.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**Base Model:** the most recent common ancestor of the left and right models. This is optional and it's only used for three-way comparison or merge.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        appendParagraph(document, "**Output Model:** when in \"Merge\" mode, you can optionally specify a fourth optional output model. Otherwise, merge results will be saved to the left model.", //NON-NLS-1$
                        bodyStyle, boldStyle, indentedParaStyle);

        // Section: Start
        appendLine(document, "3. Start", heading2Style); //NON-NLS-1$
        appendBlankLines(document, 1);

        appendFormattedText(document, "After choosing a mode and specifying your file(s) click on the **Start** button.", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 3);

        // Main heading
        appendLine(document, "3-way vs 2-way Comparison and Merge", heading1Style); //NON-NLS-1$
        appendBlankLines(document, 2);

        appendLine(document, "A 3-way comparison is more exact than a 2-way comparison because it tells the user how models were changed, not just how they differ. As a consequence, 3-way merging is more reliable than 2-way merging. The only difference is that 3-way comparison makes use of a common ancestor. Let’s look at a simple example.",  //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_original.png", //NON-NLS-1$
                    "table_original_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        appendLine(document, "Suppose that the model above was modified by two users resulting in the two models below.",  //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_2way.png", //NON-NLS-1$
                    "table_2way_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        // This text yields seven bold runs: D, added, D, deleted, D, deleted, D. The unmarked
        // words deleted and kept later in the sentence stay regular.
        appendFormattedText(document, "A 2-way comparison of the models can just tell whenever two elements are same or different. Without examining the original model there is no way of knowing if **D** was **added** to Model 1 or if **D** was **deleted** from Model 2. SimDiff's 2-way comparison approach always assumes the change occurred in the right model. Therefore, in the above example it will report **D** as **deleted**. During the merging stage, it is the user responsibility to decide whether **D** should be deleted or kept in the merged model. Note that in all 2-way merge tools the resulting merged model will be determined by user decisions during the merging process.", //NON-NLS-1$
                            bodyStyle, boldStyle);

        appendBlankLines(document, 1);

        appendLine(document, "In contrast a 3-way comparison will examine the original model (the common ancestor) along with the two models to be compared to tell us how the models were changed.",  //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_3way.png", //NON-NLS-1$
                    "table_3way_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);

        appendLine(document, "With this information it is straightforward to produce the merged model below.",  //NON-NLS-1$
                   bodyStyle);

        appendImage(pane,
                    "table_merged.png", //NON-NLS-1$
                    "table_merged_dark_mode.png", //NON-NLS-1$
                    indentedImageStyle);
    }

    /**
     * Records the end position before appending, then applies the paragraph style over exactly the
     * inserted range, including its trailing newline. Passing false merges indent and spacing into
     * the existing paragraph attributes instead of replacing them.
     */
    private void appendParagraph(StyledDocument document, String formattedText, Style regularStyle,
                                 Style boldStyle, Style paragraphStyle) throws BadLocationException {
        int startPos = document.getLength();
        appendFormattedText(document, formattedText, regularStyle, boldStyle);

        // Apply paragraph style to the entire paragraph
        document.setParagraphAttributes(startPos, document.getLength() - startPos, paragraphStyle, false);
    }

    private void appendFormattedText(StyledDocument document, String formattedText, Style regularStyle,
                                     Style boldStyle) throws BadLocationException {
        // The lookbehind and lookahead split cuts before and after each double asterisk without
        // consuming it, so every marker becomes its own part. For example "a **b** c" becomes "a
        // ", "**", "b", "**", " c", and only "b" is inserted bold.
        String[] parts = formattedText.split("(?<=\\*\\*)|(?=\\*\\*)"); //NON-NLS-1$

        boolean isBold = false;
        // Each marker flips isBold, and nothing resets it within the call, so an odd number of
        // markers leaves all text after the last one bold.
        for (String part : parts) {
            if (part.equals("**")) { //NON-NLS-1$
                isBold = !isBold;
            } else {
                Style styleToUse = isBold ? boldStyle : regularStyle;
                document.insertString(document.getLength(), part, styleToUse);
            }
        }
        // The closing newline always uses the regular style, even if the text ended inside an
        // unclosed bold marker.
        document.insertString(document.getLength(), "\n", regularStyle); //NON-NLS-1$
    }

    /**
     * Inserts the whole line in one style without marker parsing, so any asterisks in the text
     * appear literally.
     */
    private void appendLine(StyledDocument document, String text, Style style) throws BadLocationException {
        document.insertString(document.getLength(), text + "\n", style); //NON-NLS-1$
    }

    private void appendBlankLines(StyledDocument document, int count) throws BadLocationException {
        for (int i = 0; i < count; i++) {
            // Each blank line is a lone newline in spacerStyle, so its height comes from the
            // spacer's small font and spacing rather than from the body style.
            document.insertString(document.getLength(), "\n", spacerStyle); //NON-NLS-1$
        }
    }

    private void appendImage(JTextPane pane, String lightImageName, String darkImageName,
                             Style paragraphStyle) throws BadLocationException {
        StyledDocument document = pane.getStyledDocument();

        // insertIcon places the image at the caret, so the caret is moved to the end first;
        // otherwise the image would land wherever the caret last was.
        pane.setCaretPosition(document.getLength());
        ImageIcon icon = IconLoader.loadThemedIcon(lightImageName, darkImageName);
        int startPos = document.getLength();

        // Insert the icon
        pane.insertIcon(icon);
        // The helpers that run before this one end with a newline, so the image starts a fresh
        // paragraph. This newline, inserted with no attributes, closes it, so the paragraph style
        // below covers only the image line.
        document.insertString(document.getLength(), "\n", null); //NON-NLS-1$

        // Apply paragraph style to the entire paragraph
        document.setParagraphAttributes(startPos, document.getLength() - startPos, paragraphStyle, false);
    }
}
