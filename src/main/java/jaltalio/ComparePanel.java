package jaltalio;

import com.garravik.product.simmerge.MergeContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Base class for dialog windows comparing the values of an
 *  attribute or variable between versions.
 */
@SuppressWarnings("serial")
public abstract class ComparePanel extends JDialog {
	
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory.getLogger(ComparePanel.class);
	
	/** Indicates the current operating context */
	protected final MergeContext mode;
	
	/** Model holding the values to be compared */
	protected final AttributeChange model;
	
	/** Pair of versions the user is currently comparing */
	protected DiffFocus focus = DiffFocus.Target_Contributor;
	
	/** GUI: toggle buttons choosing the versions to compare */
	private JToggleButton leftVsBaseButton;
	private JToggleButton leftVsRightButton;
	private JToggleButton rightVsBaseButton;
	
	private JPanel topPanel;
	private JLabel leftLabel;
	private JLabel rightLabel;
	
	/** Brushes for highlighting added/changed/deleted terms */
	protected Color deletedColor;
	protected Color changedColor;
	protected Color addedColor;

	/**
	 *  Initializes a new compare panel with a specific parent window,
	 *  model data, and merge context.
	 *  
	 *  @param parent
	 *            reference to the parent window (used for modality)
	 *  @param model
	 *            the model to be compared
	 *  @param mode
	 *            merge context  
	 *  @param compareType
	 *            the type of comparison that will be presented
	 */
	protected ComparePanel(Window parent, AttributeChange model, MergeContext mode,
	                       CompareOptions compareType) {
		// DEFAULT_MODALITY_TYPE is application modal, so the dialog blocks every other window of
		// the application.
		super(parent, DEFAULT_MODALITY_TYPE);
		DialogDecorator.decorate(this);
		// Both fields are set before layoutComponents, which reads mode and calls the subclass's
		// createContentPanel.
		this.model = model;
		this.mode = mode;
		
		// Gather color settings for highlighting various node markups like
		// added/changed/deleted and styling diff text to show added/changed elements
		loadColors();

		// createContentPanel runs inside this constructor, before any subclass field initializers,
		// so it can rely only on fields set above.
		layoutComponents();
		setMinimumSize(new Dimension(450, 200));
		setPreferredSize(new Dimension(640, 420));
		pack();
		
		// Any compare type other than attribute gets the variable caption.
		setTitle(LocalizedMessages.translateGlobal(compareType == CompareOptions.attribute ?
				MessageKey.attribute_colon : MessageKey.variable_colon) + model.getName());
		
		// The button exists only when the three-way header was built; the two-way header leaves it
		// null.
		if (leftVsRightButton != null) {
			leftVsRightButton.requestFocus();
		}
	}
	
	/**
	 * Executes the comparison data setup while displaying a busy cursor.
	 * Returns TRUE if comparison started, or FALSE if this failed.
	 */
	public final boolean executeWithWaitCursor() {
		// Before the dialog is shown the owner window is blocked instead; a window of null means
		// nothing is blocked.
		final Window window = this.isVisible() ? this : getOwner();
		if (window != null) {
			UiUtils.setGlassPaneBlocking(window, true);
		}
		try {
			return perform();
		} finally {
			// Unblocking sits in finally so the glass pane is released even when perform throws.
			if (window != null) {
				UiUtils.setGlassPaneBlocking(window, false);
			}
		}
	}
	
	/**
	 * Returns true if the comparison started and false if setup failed.
	 */
	protected abstract boolean perform();
	
	/** Retrieve colors to use for highlighting
	 * of different diff change actions */
	private void loadColors() {
		SimDiffSettings settings =
				SimDiffSettings.getInstance();
		
		deletedColor = UiUtils.toColor(LegendColor.
				lookup((String) settings.blockDeletedBGColor
				.getValue()));
		
		changedColor = UiUtils.toColor(LegendColor.
				lookup((String) settings.blockChangedBGColor
				.getValue()));
		
		addedColor = UiUtils.toColor(LegendColor.
				lookup((String) settings.blockAddedBGColor
				.getValue()));
	}

	/** Layout the dialog user interface */
	private void layoutComponents() {
		setIconImages(IconLoader.appIcons());

		getContentPane().setLayout(new BorderLayout());
		
		// Build the upper panel
		JPanel headerPanel = null;
		// Every mode other than THREE_WAY gets the two-way header.
		if (mode == MergeContext.THREE_WAY) {
			headerPanel = createThreeWayHeader();
		} else { 
			headerPanel = createTwoWayHeader();
		}

		getContentPane().add(headerPanel, BorderLayout.PAGE_START);
		
		// Build the lower panel
		JPanel mergePanel = createContentPanel();
		getContentPane().add(mergePanel, BorderLayout.CENTER);
		
	}
	
	/** Panel with no action buttons and two labels
	 * dividing the header area in half
	 */
	private JPanel createTwoWayHeader() {
		topPanel = new JPanel();
		
		leftLabel = new JLabel(getLeftHeaderText());
		leftLabel.setBorder(BorderFactory.createEmptyBorder(8, 4, 2, 4));
		
		rightLabel = new JLabel(getRightHeaderText());
		rightLabel.setBorder(BorderFactory.createEmptyBorder(8, 4, 2, 4));

		SplitLayout splitPanelLayout = new SplitLayout();
		splitPanelLayout.setHorizontal(true);
		topPanel.setLayout(splitPanelLayout);
		
		// Each header label takes half of the width.
		topPanel.add(leftLabel, .5F);
		topPanel.add(rightLabel, .5F);
		
		return topPanel;
	}

	/** Get the text to place in the left header block */
	private String getLeftHeaderText() {
		// When the comparison has an output, the left side is captioned as the output.
		return MergeSession.getInstance().getModel().getMode().isMerge() ?
				LocalizedMessages.translateGlobal(MessageKey.output_value) :
					LocalizedMessages.translateGlobal(MessageKey.left_value);
	}

	/** Get the text to place in the right header block */
	private String getRightHeaderText() {
		return LocalizedMessages.translateGlobal(MessageKey.right_value);
	}

	/** Panel with toggle diff buttons on top over a description of what this gives the user */
	private JPanel createThreeWayHeader() {
		
		// All three toggle buttons share this width.
		int LEFT_VS_RIGHT_BUTTON_WIDTH = 138;
		JLabel headerLabel;
		
		/* Set button text */
		String leftButtonText;
		String middleButtonText;
		String rightButtonText;

		String threeWayLeftCaption = MergeSession.getInstance().getModel().getMode().isMerge() ? 
				LocalizedMessages.translateGlobal(MessageKey.output) :
					LocalizedMessages.translateGlobal(MessageKey.left);

		// leftButtonText labels the middle button (left vs right) and middleButtonText the first
		// one (base vs left).
		leftButtonText = LocalizedMessages.formatGlobal(MessageKey.btn_attr_diff_vs,
				threeWayLeftCaption, LocalizedMessages.translateGlobal(MessageKey.right));
		middleButtonText =
				LocalizedMessages.formatGlobal(MessageKey.btn_attr_diff_vs, 
						LocalizedMessages.translateGlobal(MessageKey.base), threeWayLeftCaption);
		rightButtonText = LocalizedMessages.formatGlobal(MessageKey.btn_attr_diff_vs,
				LocalizedMessages.translateGlobal(MessageKey.base),
						LocalizedMessages.translateGlobal(MessageKey.right));

		
		headerLabel = new JLabel(LocalizedMessages.translateGlobal(MessageKey.label_show_diff_between));
		
		leftVsBaseButton = new JToggleButton(middleButtonText);
		leftVsBaseButton.addActionListener(new LeftVsBaseListener(this));
		UiUtils.sizeToggleButton(leftVsBaseButton, LEFT_VS_RIGHT_BUTTON_WIDTH);
		if (mode == MergeContext.TWO_WAY) {
			leftVsBaseButton.setEnabled(false);
		}

		leftVsRightButton = new JToggleButton(leftButtonText);
		leftVsRightButton.addActionListener(new LeftVsRightListener(this));
		UiUtils.sizeToggleButton(leftVsRightButton, LEFT_VS_RIGHT_BUTTON_WIDTH);

		rightVsBaseButton = new JToggleButton(rightButtonText);
		rightVsBaseButton.addActionListener(new RightVsBaseListener(this));
		UiUtils.sizeToggleButton(rightVsBaseButton, LEFT_VS_RIGHT_BUTTON_WIDTH);
		if (mode == MergeContext.TWO_WAY) {
			rightVsBaseButton.setEnabled(false);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(leftVsBaseButton);
		buttonPanel.add(leftVsRightButton);
		buttonPanel.add(rightVsBaseButton);

		// Toggle button group; always keep one toggled
		leftVsRightButton.setSelected(true);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(leftVsBaseButton);
		buttonGroup.add(leftVsRightButton);
		buttonGroup.add(rightVsBaseButton);

		topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(new EmptyBorder(5, 1, 0, 0));
		topPanel.add(headerLabel, BorderLayout.NORTH);
		topPanel.add(buttonPanel, BorderLayout.CENTER);

		return topPanel;
	}

	/** Subclasses should construct their main viewing panel
	 * where this method is called */
	protected abstract JPanel createContentPanel();

	/** Get primary diff editor's model */
	protected AnnotationInfo getPrimaryDiffModel() {
		// Target_Contributor shows target against contributor, Base_Target shows base against
		// target, and any other focus shows base against contributor.
		if (focus == DiffFocus.Target_Contributor) {
			return model.getTargetAnnotation();
		} else {
			return model.getAncestorAnnotation();
		}
	}
	
	/** Get secondary diff editor's model */
	protected AnnotationInfo getSecondaryDiffModel() {
		if (focus == DiffFocus.Base_Target) {
			return model.getTargetAnnotation();
		} else {
			return model.getSourceAnnotation();
		}
	}

	/** Get color to use for a specific change kind */
	protected Color colorFor(ChangeKind status) {
		// A null or unlisted change kind gives no color.
		if (status == null) {
			return null;
		}
		
		switch (status) {
			case ADDED:
				return addedColor;
			case DELETED:
				return deletedColor;
			case CHANGED:
				return changedColor;
			default:
				return null;
		}
	}

	/** The background of a table cell showing the given change, or null for none. */
	Color getCellColor(ChangeKind state) {
		return colorFor(state);
	}

	/** Clear any style highlighting from a text panel */
	protected void clearStyles(JTextPane textPane) {
		// Replacing the attributes over the whole text removes every earlier highlight.
		StyledDocument doc = (StyledDocument) textPane.getDocument();
		// Remove all prior styles
		doc.setCharacterAttributes(0, textPane.getText().length(),
				SimpleAttributeSet.EMPTY, true);
	}

	/** Get a diff style highlighter using the user-configured colors */
	protected DiffHighlighter createHighlighter() {
		// Argument order follows the DiffHighlighter constructor: insert, change, remove.
		return new DiffHighlighter(addedColor, changedColor, deletedColor);
	}
	
}
