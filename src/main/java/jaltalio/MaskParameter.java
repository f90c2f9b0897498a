package jaltalio;

import java.util.Optional;

/**
 * A parameter of a block mask.
 */
public class MaskParameter extends ArrayNodeFactory {

	public MaskParameter(ModelSource src) {
		super(src);
		addAll(src);
	}

	@Override
	public String getTypeName() {
		return "MaskParameter";
	}

	/** The options of a popup parameter. */
	public Optional<MaskKeySet> getKeySet() {
		// Empty when no extra child is a MaskKeySet; with several, the first one wins.
		for (ModelElement e : getExtraChildren()) {
			if (e instanceof MaskKeySet) {
				return Optional.of((MaskKeySet) e);
			}
		}
		return Optional.empty();
	}

	/** The defaults of mask parameters of the model. */
	public BlockDefaults getDefault() {
		return getDefaults();
	}
}
