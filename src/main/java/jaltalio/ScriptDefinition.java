package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * A MATLAB setup script: its kind, and the file path or the commands it holds.
 */
public class ScriptDefinition {
	private final SourceKind kind;
	private final String contents;

	public ScriptDefinition(SourceKind kind, String contents) {
		this.kind = kind;
		this.contents = contents;
	}

	public SourceKind getKind() {
		return kind;
	}

	/**
	 * Same as {@link #getKind()}.
	 */
	public SourceKind getType() {
		return kind;
	}

	/**
	 * The script file path for a {@link SourceKind#File} script, the commands otherwise.
	 */
	public String getContents() {
		return contents;
	}

	/**
	 * Same as {@link #getContents()}.
	 */
	public String getText() {
		return contents;
	}

	/**
	 * The localized name of the kind, as the script editors label it.
	 */
	public String getKindName() {
		// Any kind other than File is labelled as commands.
		return LocalizedMessages.translateGlobal(kind == SourceKind.File
				? MessageKey.script_config_preset_script_file_label
				: MessageKey.script_config_preset_script_commands_label);
	}

	/**
	 * The kind name and the contents, for lists of presets.
	 */
	public String toDisplayString() {
		// Uses the localized label. toString uses the kind's own toString instead, so it is the
		// same in every language.
		return getKindName() + ": " + contents;
	}

	@Override
	public String toString() {
		return kind + ": " + contents;
	}
}
