/*
 * Turns a command-line argument array into a map from canonical option names to string values,
 * with three entry points for export, minimal and compare runs that share the same token-by-token
 * loop. Each token must start with a dash character, and the rest is matched without regard to
 * case. It is first checked against a list of flags, which are stored with an empty value, and
 * then against options that consume the next token as their value. Some values are checked
 * (on/off, screenshot format) and failures are passed to SimMerge.showUsageMessage. Model files go
 * through FilePaths, subsystem paths lose one leading slash, and MATLAB release strings are
 * rewritten as "(R...)". Missing values and unexpected exceptions all reach the caller as
 * UsageException.
 */
package com.garravik.product.simmerge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garravik.module.util.FilePaths;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import jaltalio.LocalizedMessages;
import jaltalio.ScreenshotFormats;
import jaltalio.ReportDetailLevel;

/**
 * Holds only static members and keeps no state between calls, so each parse starts from an empty
 * map.
 */
public class CommandLineParser {

	/**
	 * Compares without regard to case, so "ON" and "Off" pass; a null value returns false because
	 * equalsIgnoreCase(null) is false.
	 */
	private static final boolean isOnOffValue(String value) {
		return "on".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value);
	}

	/**
	 * Only passes the message on and throws nothing itself, so the calling branch goes on to
	 * consume and store the value.
	 */
	private static void showUsageError(String errorMessage) {
		SimMerge.showUsageMessage(errorMessage);
	}

	/**
	 * Returns a raw HashMap whose keys are canonical option names and whose values are Strings; if
	 * an option is repeated, the later occurrence overwrites the earlier one.
	 */
	public static Map parseExportArgs(final String[] args) throws UsageException {
		// Holds the raw current token so the invalid-option message can quote it exactly as typed,
		// dash included.
		String k = null;
		final Map map = new HashMap();
		try {
			for (int i = 0; i < args.length; i++) {
				k = args[i];
				String option = null;
				String canonicalOption, value;
				// Strips exactly one leading character, so "-verbose" becomes "verbose", while
				// "--verbose" becomes "-verbose" and then matches no list.
				if (isOptionFlag(k)) {
					option = k.substring(1);
				} else {
					throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + k + "'"); //$NON-NLS-1$
				}
				// Flag options take no value; the map key is the list's own spelling, so
				// "-VERBOSE" is stored as "verbose" with "".
				canonicalOption = findOption(option, "h", "version", "verbose", "silent", "breakLinks", "license", "matlabSetup", "olDeactivate", "exportIfDifferent");
				if (canonicalOption != null) {
					map.put(canonicalOption, "");
					continue;
				} else if ((canonicalOption = findOption(option, "blSetupFileLeft", "blSetupCommandsLeft", "blSetupPresetLeft", "blSetupFileRight", "blSetupCommandsRight", "blSetupPresetRight", "blSetupFileBase", "blSetupCommandsBase", "blSetupPresetBase", "wsSetupFileBase", "wsSetupCommandsBase", "wsSetupPresetBase", "wsSetupFileLeft", "wsSetupCommandsLeft",
						"wsSetupPresetLeft", "wsSetupFileRight", "wsSetupCommandsRight", "wsSetupPresetRight", "startCommandString", "reportLanguage", "export", "viewerContext", "exportLegacy", "exportMfile", "exportHilitedModels")) != null) {
					// Reads the following token as the value; if the option is the last argument,
					// this index throws ArrayIndexOutOfBoundsException, which the catch below
					// turns into a UsageException.
					value = args[i + 1];
					i += 1;
					map.put(canonicalOption, value);
				} else if (option.equalsIgnoreCase("cmpWorkspace")) {
					value = args[i + 1];
					// The check is case-insensitive and the value is stored as typed, so "ON" is
					// kept as "ON" and callers must compare without case.
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "cmpWorkspace"));
					}

					// The index is advanced past the value so the loop's own increment does not
					// reparse the value token as an option.
					i += 1;
					map.put("cmpWorkspace", value);
				} else if (option.equalsIgnoreCase("exportAssetsDir")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "exportAssetsDir"));
					}

					i += 1;
					map.put("exportAssetsDir", value);
				} else if (option.equalsIgnoreCase("htmlScreenshots")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "htmlScreenshots"));
					}

					i += 1;
					map.put("htmlScreenshots", value);
				} else if (option.equalsIgnoreCase("screenshotFormat")) {
					value = args[i + 1];
					// Whether a format is accepted is decided by ScreenshotFormats.isSupported;
					// this method holds no list of its own.
					if (!ScreenshotFormats.isSupported(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_valid_screenshot_extension, "screenshotFormat"));
					}

					i += 1;
					map.put("screenshotFormat", value);
				} else if (option.equalsIgnoreCase("reportShowAdditionDeletionContents")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "reportShowAdditionDeletionContents"));
					}

					i += 1;
					map.put("reportShowAdditionDeletionContents", value);
				} else if (option.equalsIgnoreCase("viewerContext")) {
					value = args[i + 1];
					if (!ReportDetailLevel.isValidName(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_valid_viewer_context, "viewerContext"));
					}

					i += 1;
					map.put("viewerContext", value);
				} else if (option.equalsIgnoreCase("leftModel") || option.equalsIgnoreCase("l")) {
					String fileName = args[i + 1];
					// Wrapping the raw name in a File lets FilePaths.getPath resolve it; "l" is
					// the short alias for the same key.
					File file = new File(fileName);
					i += 1;
					map.put("leftModel", FilePaths.getPath(file));
				} else if (option.equalsIgnoreCase("rightModel") || option.equalsIgnoreCase("r")) {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("rightModel", FilePaths.getPath(file));
				} else if (!option.equalsIgnoreCase("baseModel") && !option.equalsIgnoreCase("b")) {
					if (!option.equalsIgnoreCase("leftSubsystemPath") && !option.equalsIgnoreCase("lsp")) {
						if (!option.equalsIgnoreCase("rightSubsystemPath") && !option.equalsIgnoreCase("rsp")) {
							if (!option.equalsIgnoreCase("baseSubsystemPath") && !option.equalsIgnoreCase("bsp")) {
								if (!option.equalsIgnoreCase("baseLabel") && !option.equalsIgnoreCase("bl")) {
									if (!option.equalsIgnoreCase("leftLabel") && !option.equalsIgnoreCase("ll")) {
										if (!option.equalsIgnoreCase("rightLabel") && !option.equalsIgnoreCase("rl")) {
											if (!option.equalsIgnoreCase("outputLabel") && !option.equalsIgnoreCase("ol")) {
												if (option.equalsIgnoreCase("matlab")) {
													value = args[i + 1];
													// For example, "R2021b" and "(r2021b)" both capture
													// "2021b" and become "(R2021b)", and "2019" becomes
													// "(R2019)". A value with no digits after the
													// optional "(" and "R", such as "latest", does not
													// match and is stored unchanged.
													String matlabVersionString = "^(?i)\\(?R?([0-9]+.*?)\\)?$";
													Pattern pattern = Pattern.compile(matlabVersionString);
													Matcher matcher = pattern.matcher(value);
													if (matcher.find()) {
														value = "(R" + matcher.group(1) + ")";
													}

													i += 1;
													map.put("matlab", value);
												} else {
													// Unlike the first error, this message quotes the
													// option without its leading dash.
													throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + option + "'"); //$NON-NLS-1$
												}
											} else {
												value = args[i + 1];
												i += 1;
												map.put("outputLabel", value);
											}
										} else {
											value = args[i + 1];
											i += 1;
											map.put("rightLabel", value);
										}
									} else {
										value = args[i + 1];
										i += 1;
										map.put("leftLabel", value);
									}
								} else {
									value = args[i + 1];
									i += 1;
									map.put("baseLabel", value);
								}
							} else {
								// Subsystem paths are trimmed and lose one leading slash before
								// storage; see normalizeSubsystemPath.
								value = normalizeSubsystemPath(args[i + 1]);
								i += 1;
								map.put("baseSubsystemPath", value);
							}
						} else {
							value = normalizeSubsystemPath(args[i + 1]);
							i += 1;
							map.put("rightSubsystemPath", value);
						}
					} else {
						value = normalizeSubsystemPath(args[i + 1]);
						i += 1;
						map.put("leftSubsystemPath", value);
					}
				} else {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("baseModel", FilePaths.getPath(file));
				}
			}

			return map;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new UsageException(e);
		} catch (Exception e) {
			if (e instanceof UsageException) {
				throw (UsageException) e;
			} else {
				throw new UsageException(e);
			}
		}
	}

	/**
	 * Either prefix is a single character, which is why the callers can drop it with substring(1).
	 */
	private static boolean isOptionFlag(String arg) {
		return arg.startsWith("-") || arg.startsWith("—"); // Use "-" or em dash (\u2014).
	}

	/**
	 * Shares the export parser's loop but accepts a smaller set of options. exportAssetsDir,
	 * screenshotFormat, viewerContext, license and the other export-only flags fall through to the
	 * invalid-option error here.
	 */
	public static Map parseMinimalArgs(final String[] args) throws UsageException {
		String k = null;
		final Map map = new HashMap();
		try {
			for (int i = 0; i < args.length; i++) {
				k = args[i];
				String option = null;
				String canonicalOption, value;
				if (isOptionFlag(k)) {
					option = k.substring(1);
				} else {
					throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + k + "'"); //$NON-NLS-1$
				}
				// Only five flags are recognised; any other flag-like token must match one of the
				// value-taking branches or is rejected.
				canonicalOption = findOption(option, "h", "version", "verbose", "silent", "breakLinks");
				if (canonicalOption != null) {
					map.put(canonicalOption, "");
					continue;
				} else if ((canonicalOption = findOption(option, "startCommandString", "blSetupFileLeft", "blSetupCommandsLeft", "blSetupPresetLeft", "blSetupFileRight", "blSetupCommandsRight", "blSetupPresetRight", "blSetupFileBase", "blSetupCommandsBase", "blSetupPresetBase", "wsSetupFileBase", "wsSetupCommandsBase", "wsSetupPresetBase", "wsSetupFileLeft", "wsSetupCommandsLeft", "wsSetupPresetLeft", "wsSetupFileRight", "wsSetupCommandsRight", "wsSetupPresetRight", "reportLanguage", "export", "exportMfile", "exportHilitedModels")) != null) {
					value = args[i + 1];
					i += 1;
					map.put(canonicalOption, value);
				} else if (option.equalsIgnoreCase("cmpWorkspace")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "cmpWorkspace"));
					}

					i += 1;
					map.put("cmpWorkspace", value);
				} else if (option.equalsIgnoreCase("htmlScreenshots")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "htmlScreenshots"));
					}

					i += 1;
					map.put("htmlScreenshots", value);
				} else if (option.equalsIgnoreCase("reportShowAdditionDeletionContents")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "reportShowAdditionDeletionContents"));
					}

					i += 1;
					map.put("reportShowAdditionDeletionContents", value);
				} else if (option.equalsIgnoreCase("leftModel") || option.equalsIgnoreCase("l")) {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("leftModel", FilePaths.getPath(file));
				} else if (option.equalsIgnoreCase("rightModel") || option.equalsIgnoreCase("r")) {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("rightModel", FilePaths.getPath(file));
				} else if (!option.equalsIgnoreCase("baseModel") && !option.equalsIgnoreCase("b")) {
					// Same inverted nesting as the export parser: the final else stores
					// "baseModel", and the innermost branch accepts only "matlab" before rejecting
					// the option.
					if (!option.equalsIgnoreCase("leftSubsystemPath") && !option.equalsIgnoreCase("lsp")) {
						if (!option.equalsIgnoreCase("rightSubsystemPath") && !option.equalsIgnoreCase("rsp")) {
							if (!option.equalsIgnoreCase("baseSubsystemPath") && !option.equalsIgnoreCase("bsp")) {
								if (!option.equalsIgnoreCase("baseLabel") && !option.equalsIgnoreCase("bl")) {
									if (!option.equalsIgnoreCase("leftLabel") && !option.equalsIgnoreCase("ll")) {
										if (!option.equalsIgnoreCase("rightLabel") && !option.equalsIgnoreCase("rl")) {
											if (!option.equalsIgnoreCase("outputLabel") && !option.equalsIgnoreCase("ol")) {
												if (option.equalsIgnoreCase("matlab")) {
													value = args[i + 1];
													// Same rewriting as in the export parser, e.g.
													// "r2020a" becomes "(R2020a)".
													String matlabVersionString = "^(?i)\\(?R?([0-9]+.*?)\\)?$";
													Pattern pattern = Pattern.compile(matlabVersionString);
													Matcher matcher = pattern.matcher(value);
													if (matcher.find()) {
														value = "(R" + matcher.group(1) + ")";
													}

													i += 1;
													map.put("matlab", value);
												} else {
													throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + option + "'"); //$NON-NLS-1$
												}
											} else {
												value = args[i + 1];
												i += 1;
												map.put("outputLabel", value);
											}
										} else {
											value = args[i + 1];
											i += 1;
											map.put("rightLabel", value);
										}
									} else {
										value = args[i + 1];
										i += 1;
										map.put("leftLabel", value);
									}
								} else {
									value = args[i + 1];
									i += 1;
									map.put("baseLabel", value);
								}
							} else {
								value = normalizeSubsystemPath(args[i + 1]);
								i += 1;
								map.put("baseSubsystemPath", value);
							}
						} else {
							value = normalizeSubsystemPath(args[i + 1]);
							i += 1;
							map.put("rightSubsystemPath", value);
						}
					} else {
						value = normalizeSubsystemPath(args[i + 1]);
						i += 1;
						map.put("leftSubsystemPath", value);
					}
				} else {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("baseModel", FilePaths.getPath(file));
				}
			}

			return map;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new UsageException(e);
		} catch (Exception e) {
			if (e instanceof UsageException) {
				throw (UsageException) e;
			} else {
				throw new UsageException(e);
			}
		}
	}

	/**
	 * Trims whitespace and removes at most one leading slash. For example, "  /top/sub " gives
	 * "top/sub", "//a" gives "/a", and an empty or blank string gives "". A null argument throws,
	 * and the callers' catch wraps that in a UsageException.
	 */
	private static String normalizeSubsystemPath(String subsystemPath) {
		String normalizedPath = subsystemPath.trim();
		if (!normalizedPath.isEmpty() && normalizedPath.charAt(0) == '/') {
			normalizedPath = normalizedPath.substring(1);
		}

		return normalizedPath;
	}

	/**
	 * Unlike the other two parsers, this one accepts mode flags (compare, merge, review and
	 * others), "jmi", "loadPeerReview" and an optional "stats" count. It reads "baseModel"
	 * directly and sends "outputModel"/"o" to the final else. It has no "matlab" branch, so that
	 * option is rejected here.
	 */
	public static Map parseCompareArgs(final String[] args) throws UsageException {
		String k = null;
		final Map map = new HashMap();
		try {
			for (int i = 0; i < args.length; i++) {
				k = args[i];
				String option = null;
				String canonicalOption, value;
				if (isOptionFlag(k)) {
					option = k.substring(1);
				} else {
					throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + k + "'"); //$NON-NLS-1$
				}
				// Each mode flag is stored with an empty value; choosing among them, or rejecting
				// conflicting ones, happens outside this method.
				canonicalOption = findOption(option, "h", "compare", "merge", "verbose", "basic", "standard", "professional", "classic", "review", "breakLinks", "listSetupPresets", "olDeactivate");
				if (canonicalOption != null) {
					map.put(canonicalOption, "");
					continue;
				} else if ((canonicalOption = findOption(option, "startCommandString", "jmi", "blSetupFileBase", "blSetupCommandsBase", "blSetupPresetBase", "blSetupFileLeft", "blSetupCommandsLeft", "blSetupPresetLeft", "blSetupFileRight", "blSetupCommandsRight", "blSetupPresetRight", "wsSetupFileBase", "wsSetupCommandsBase", "wsSetupPresetBase", "wsSetupFileLeft", "wsSetupCommandsLeft", "wsSetupPresetLeft", "wsSetupFileRight", "wsSetupCommandsRight", "wsSetupPresetRight", "reportLanguage", "loadPeerReview")) != null) {
					value = args[i + 1];
					i += 1;
					map.put(canonicalOption, value);
				} else if (option.equalsIgnoreCase("stats")) {
					// The stats value is optional and only consumed when it follows the flag
					if (i + 1 < args.length && AppUtils.isInteger(args[i + 1])) {
						// For example, "-stats 5" stores "5" and skips the number, while "-stats
						// -verbose" falls to the else, stores "", and leaves "-verbose" to be
						// parsed on the next pass. The bounds test also lets "-stats" appear as
						// the last argument without an index error.
						value = args[i + 1];
						i += 1;
						map.put("stats", value);
					} else {
						map.put("stats", "");
					}
				} else if (option.equalsIgnoreCase("cmpWorkspace")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "cmpWorkspace"));
					}

					i += 1;
					map.put("cmpWorkspace", value);
				} else if (option.equalsIgnoreCase("htmlScreenshots")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "htmlScreenshots"));
					}

					i += 1;
					map.put("htmlScreenshots", value);
				} else if (option.equalsIgnoreCase("reportShowAdditionDeletionContents")) {
					value = args[i + 1];
					if (!isOnOffValue(value)) {
						showUsageError(LocalizedMessages.formatGlobal(MessageKey.simmerge_usage_option_on_off, "reportShowAdditionDeletionContents"));
					}

					i += 1;
					map.put("reportShowAdditionDeletionContents", value);
				} else if (option.equalsIgnoreCase("baseModel") || option.equalsIgnoreCase("b")) {
					// Because "baseModel" is matched here, the nested chain below ends in
					// "outputModel" rather than "baseModel".
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("baseModel", FilePaths.getPath(file));
				} else if (option.equalsIgnoreCase("leftModel") || option.equalsIgnoreCase("l")) {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("leftModel", FilePaths.getPath(file));
				} else if (option.equalsIgnoreCase("rightModel") || option.equalsIgnoreCase("r")) {
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("rightModel", FilePaths.getPath(file));
				} else if (!option.equalsIgnoreCase("outputModel") && !option.equalsIgnoreCase("o")) {
					if (!option.equalsIgnoreCase("leftSubsystemPath") && !option.equalsIgnoreCase("lsp")) {
						if (!option.equalsIgnoreCase("rightSubsystemPath") && !option.equalsIgnoreCase("rsp")) {
							if (!option.equalsIgnoreCase("baseSubsystemPath") && !option.equalsIgnoreCase("bsp")) {
								if (!option.equalsIgnoreCase("baseLabel") && !option.equalsIgnoreCase("bl")) {
									if (!option.equalsIgnoreCase("leftLabel") && !option.equalsIgnoreCase("ll")) {
										if (!option.equalsIgnoreCase("rightLabel") && !option.equalsIgnoreCase("rl")) {
											if (!option.equalsIgnoreCase("outputLabel") && !option.equalsIgnoreCase("ol")) {
												// The innermost branch has no "matlab" fallback, so
												// an unrecognised option, "-matlab" included, ends
												// parsing with this error.
												throw new UsageException(LocalizedMessages.translateGlobal(MessageKey.simmerge_usage_invalid_option) + " '" + option + "'"); //$NON-NLS-1$
											} else {
												value = args[i + 1];
												i += 1;
												map.put("outputLabel", value);
											}
										} else {
											value = args[i + 1];
											i += 1;
											map.put("rightLabel", value);
										}
									} else {
										value = args[i + 1];
										i += 1;
										map.put("leftLabel", value);
									}
								} else {
									value = args[i + 1];
									i += 1;
									map.put("baseLabel", value);
								}
							} else {
								value = normalizeSubsystemPath(args[i + 1]);
								i += 1;
								map.put("baseSubsystemPath", value);
							}
						} else {
							value = normalizeSubsystemPath(args[i + 1]);
							i += 1;
							map.put("rightSubsystemPath", value);
						}
					} else {
						value = normalizeSubsystemPath(args[i + 1]);
						i += 1;
						map.put("leftSubsystemPath", value);
					}
				} else {
					// The output file is resolved like the input models even though it may not
					// exist yet; only the path text is stored.
					String fileName = args[i + 1];
					File file = new File(fileName);
					i += 1;
					map.put("outputModel", FilePaths.getPath(file));
				}
			}

			return map;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new UsageException(e);
		} catch (Exception e) {
			if (e instanceof UsageException) {
				throw (UsageException) e;
			} else {
				throw new UsageException(e);
			}
		}
	}

	/**
	 * A linear search without regard to case that returns the spelling from the list, not the
	 * user's text, so map keys stay canonical. The first match wins, and null means no entry
	 * matched, which sends the caller on to its later branches.
	 */
	private static String findOption(String option, String... options) {
		for (String s : options) {
			if (option.equalsIgnoreCase(s)) {
				return s;
			}
		}

		return null;
	}
}
