/*
 * Declares a closed, ordered set of constant identifiers, grouped by the comments into areas such
 * as dialogs, legends, reports, auditing, filters and command-line usage. The enum has no fields,
 * constructors or methods, so each constant offers only what java.lang.Enum supplies: name()
 * returns the identifier exactly as spelled, ordinal() gives its zero-based position, compareTo
 * follows that position, and equality is by identity. All constants are created together when the
 * class initializes, in declaration order, and values() returns them in that same order. Comments
 * and blank lines between constants change neither names nor ordinals.
 */
package com.garravik.product.simmerge.l10n.messages;

/**
 * An enum that defines unique interned keys for localizable messages.
 * 
 */
public enum MessageKey{
    
    // Product name
    simmerge,

    // Various column headings
    type,
    /**
     * Ordinals count from zero in declaration order: simmerge is 0, type 1, status 2, name 3 and
     * attribute 4. Inserting a constant anywhere above a key raises that key's ordinal and every
     * later one by one, so anything that stores or compares ordinal() values sees different
     * numbers after such an edit. Java serialization of enum constants records only name(), so
     * reordering leaves serialized keys readable, while renaming a constant does not.
     */
    status,
    /**
     * A constant may be called name: it is the static field MessageKey.name, separate from the
     * inherited name() method, and MessageKey.name.name() returns the string "name". Likewise
     * type, left, right, base, output, rename, skip and both are ordinary constants even though
     * the names are generic.
     */
    name,
    attribute,
    
    /**
     * toString() is not overridden, so it returns the same text as name(); concatenating this key
     * into a string yields "tooltip_browse", and no translated wording is attached to the constant
     * itself.
     */
    tooltip_browse,
    tooltip_view_model,
    view_details,
    
    // Column headings in merge logs
    action,
    
    // Impact strings
    added,
    /**
     * added, deleted, changed and unchanged are consecutive, with ordinals 9 to 12, so
     * EnumSet.range(added, unchanged) holds exactly these four and unchanged.ordinal() minus
     * added.ordinal() is 3. The range is computed from ordinals, so a constant inserted between
     * them would silently join it.
     */
    deleted,
    changed,
    unchanged,
    
    /**
     * unexpected_error and msg_unexpected_error, declared further down, are two separate constants
     * with different names and ordinals; valueOf maps each exact string to its own constant, and
     * == between them is always false.
     */
    unexpected_error,
    simmerge_will_close,
    close_system,
    close_system_msg,
    dlg_title_unable_to_show_element,
    /**
     * Digits may appear inside a Java identifier but not at its start. valueOf is case-sensitive,
     * so "cannot_open_model_with_R12" throws IllegalArgumentException rather than returning this
     * constant.
     */
    cannot_open_model_with_r12,
    
    // Error dialogs
    open_documentation_error,
    
    // Language selection dialog
    select_language_for_simmerge,
    /**
     * english and japanese are lowercase identifiers; valueOf("English") throws
     * IllegalArgumentException and valueOf(null) throws NullPointerException, so any text
     * converted to a key must already match the declared spelling exactly.
     */
    english,
    japanese,
    autodetect_bilingual,
    
    save_overwrite,
    confirm_save_as,
    save_overwrite_colored_models,

    // Document bar tooltips
    tooltip_document_btnRefresh,
    /**
     * Mixed case inside an identifier is kept as written: name() here returns
     * tooltip_document_btnRefresh_compare with the capital R, and a lowercased form of that string
     * does not resolve through valueOf.
     */
    tooltip_document_btnRefresh_compare,
    tooltip_document_btnNextDiff,
    tooltip_document_btnPrevDiff,
    tooltip_document_btnNextConflict,
    tooltip_document_btnPrevConflict,
    tooltip_document_btnViewDiff,
    tooltip_document_btnSyncSimulink,
    tooltip_document_btnSyncStateflow,
    tooltip_document_btnMerge,
    tooltip_document_btnHierarchyMerge,
    tooltip_context_menu_HierarchyMerge,
    menu_hierarchy_merge,
    
    // Tab headings
    tab_attributes,
    tab_variables,
    tab_dependencies,
    tab_eventlog,
    
    title_save_system,
    msg_model_modified_external,
    msg_unsaved_changes_on_model,
    
    // Generic label string
    lbl_diff_num,
    lbl_model_base,
    lbl_model_target,
    lbl_model_contrib,
    lbl_model_output,
    lbl_elem_model,
    lbl_elem_root_system,
    lbl_elem_stateflow_machine,
    
    // Column headings
    col_attribute,
    /**
     * col_attribute, col_type and col_action are distinct from the earlier attribute, type and
     * action constants; keys that read alike are still separate enum values, so an EnumMap entry
     * or switch case for one never matches the other.
     */
    col_variable,
    col_type,
    col_time,
    col_action,
    col_message,
    lbl_info_panel,
    lbl_info_panel_about,
    lbl_supports_dark_mode,
    
    // Progress Dialog strings
    job_activity_executing_merge_actions,
    job_activity_collecting_merge_actions,
    job_activity_displaying_element,
    job_activity_opening_model,
    job_activity_opening_matlab,
    job_activity_merging_dependencies,
    job_activity_merging_element,
    job_activity_merge_complete,
     
    /**
     * The blank line above does not split the sequence: job_activity_performing_automerge directly
     * follows job_activity_merge_complete, their ordinals differing by 1.
     */
    job_activity_performing_automerge,
    job_activity_converting_base_model,
    job_activity_converting_contrib_model,
    job_activity_converting_target_model,
    job_activity_looking_up_matlab_paths,
    job_activity_querying_versions,
    job_activity_query_complete,
    job_activity_breaking_links,
    job_activity_breaking_links_on,
    job_activity_creating_model_copies,
    
    automerge_no_merge_actions_dlg_title,
    /**
     * These two keys differ only in their last segment. Removing either one makes every direct
     * reference to it fail to compile, while a lookup by string through valueOf fails only at run
     * time with IllegalArgumentException.
     */
    automerge_no_merge_actions_dlg_msg,
  
    // Merge Log table warnings
    mergelog_warn_conflicts_skipped_desc,
    mergelog_warn_conflicts_skipped_msg,
    mergelog_warn_stateflow_skipped_desc,
    mergelog_warn_stateflow_skipped_msg,
    
    // Start/End of Merge Strings
    mergelog_info_merge_started,
    /**
     * Started and finished keys alternate, so for both the plain and the hierarchy variant the
     * finished key has an ordinal one above its started key.
     */
    mergelog_info_merge_finished,
    mergelog_info_hierarchy_merge_started,
    mergelog_info_hierarchy_merge_finished,
    
    // MergeAction strings
    merge_action_copy_block,
    merge_action_copy_line,
    merge_action_copy_annotation,
    merge_action_copy_stateflow_element,
    merge_action_copy_transition,
    
    /**
     * The delete keys list the same five element kinds in the same order as the copy keys above,
     * so each merge_action_delete_ key has an ordinal exactly 5 above the merge_action_copy_ key
     * with the same suffix. Arithmetic that derives one from the other depends on both groups
     * keeping this order and size.
     */
    merge_action_delete_block,
    merge_action_delete_line,
    merge_action_delete_annotation,
    merge_action_delete_stateflow_element,
    merge_action_delete_transition,

    /**
     * merge_action_overwrite_block stands alone between the delete and update groups, which is why
     * merge_action_update_block_params sits 6 above merge_action_delete_block instead of 5. The
     * update group then keeps the same five-kind order and adds merge_action_update_chart_params
     * as a sixth entry.
     */
    merge_action_overwrite_block,
    
    merge_action_update_block_params,
    merge_action_update_line_params,
    merge_action_update_annotation_params,
    merge_action_update_stateflow_element_params,
    merge_action_update_transition_params,
    merge_action_update_chart_params,

    // markup for existing target elements
    merge_action_target_block_added,
    /**
     * Each of the five target element kinds has three keys, always in the order added, deleted,
     * params_updated, giving fifteen consecutive constants. Keys with the same suffix for
     * neighbouring kinds are therefore 3 ordinals apart: merge_action_target_line_added is 3 above
     * merge_action_target_block_added.
     */
    merge_action_target_block_deleted,
    merge_action_target_block_params_updated,
    merge_action_target_line_added,
    merge_action_target_line_deleted,
    merge_action_target_line_params_updated,
    merge_action_target_ann_added,
    merge_action_target_ann_deleted,
    merge_action_target_ann_params_updated,
    merge_action_target_stateflow_element_added,
    merge_action_target_stateflow_element_deleted,
    merge_action_target_stateflow_element_params_updated,
    merge_action_target_transition_added,
    merge_action_target_transition_deleted,
    merge_action_target_transition_params_updated,

    // markup for blocked copy/update of unsupported blocks in Subsystems
    merge_action_blocked_copy,
    /**
     * The blocked keys lie after the fifteen target markup keys, so
     * EnumSet.range(merge_action_copy_block, merge_action_update_chart_params) contains neither
     * them nor any target markup key.
     */
    merge_action_blocked_update,
    
    merge_action_unsupported_area_annotation,

    // MultiColumElement type
    merge_action_system,
    /**
     * merge_action_system.compareTo(merge_action_subsystem) is negative because compareTo follows
     * declaration order; alphabetical order would put merge_action_subsystem first.
     */
    merge_action_subsystem,

    // message to describe unhandled merge types for which there is no error specific message
    tc_merge_action_execution_error,

    // File Chooser descriptions
    model_file_filter_desc,
    m_file_filter_desc,
    m_or_p_file_filter_desc,
  
    /**
     * These tooltip keys run ok, warn, error, while the merge-status legend keys further down run
     * error, warning, ok. Pairing the two sets by position rather than by name would match ok with
     * error.
     */
    sbstree_ma_tooltip_ok,
    sbstree_ma_tooltip_warn,
    sbstree_ma_tooltip_error,
    
    // Messages shown in info panel
    infopanel_rename_msg,
    /**
     * sbstree_flavor_ and classification_ keys are declared among the infopanel_ keys, so a shared
     * prefix does not give a contiguous ordinal range. Selecting keys by prefix needs a test such
     * as name().startsWith rather than an EnumSet.range.
     */
    sbstree_flavor_target,
    sbstree_flavor_contrib,
    infopanel_rename_msg2,
    infopanel_del_both_msg,
    infopanel_add_both_msg,
    /**
     * classification_added, tree_renderer_classification_added, element_added and added are four
     * distinct constants and cannot stand in for one another as EnumMap keys.
     */
    classification_added,
    classification_deleted,
    infopanel_add_del_msg,
    infopanel_add_del_msg2,
    infopanel_single_attr_change_msg,
    infopanel_both_attr_change_msg,
    infopanel_tad_cc,
    infopanel_cad_tc,
    infopanel_blocked_msg,
    infopanel_apply_msg,
    infopanel_apply_msg2,
    /**
     * Only msg3, msg4 and msg5 have a _warn partner, each declared directly after it.
     * infopanel_apply_msg and infopanel_apply_msg2 have none, so passing
     * "infopanel_apply_msg2_warn" to valueOf throws IllegalArgumentException.
     */
    infopanel_apply_msg3,
    infopanel_apply_msg3_warn,
    infopanel_apply_msg4,
    infopanel_apply_msg4_warn,
    infopanel_apply_msg5,
    infopanel_apply_msg5_warn,
    infopanel_apply_indirect_conflict_msg,
    infopanel_cc_info_changed_msg,
    infopanel_cc_info_conflict_msg,
    infopanel_filtered_element,
    infopanel_filtered_attributes,

    // About dialog
    about_dlg_version,
    
    // Start merge dialog
    start_merge_dlg_start_button,
    /**
     * The start button has three tooltip keys: the plain one here, a compare one, and
     * start_merge_dlg_start_button_load_tooltip declared much later, so the three do not form one
     * ordinal range.
     */
    start_merge_dlg_start_button_tooltip,
    start_merge_dlg_start_button_compare_tooltip,
    
    preferences_dlg_title,
    preferences_dlg_restore_defaults_button,
    prefgroup_theme_title,
    prefgroup_theme_system,
    prefgroup_theme_light,
    prefgroup_theme_dark,
    /**
     * Only the system theme option has its own _tooltip key;
     * valueOf("prefgroup_theme_light_tooltip") or the dark form throws IllegalArgumentException.
     */
    prefgroup_theme_system_tooltip,
    prefgroup_comparison_metrics_title,
    
    prefgroup_metrics_consider_contents_of_added_containers,
    /**
     * Each metrics option key is immediately followed by its _tooltip key, so in both pairs an
     * option and its tooltip are exactly one ordinal apart.
     */
    prefgroup_metrics_consider_contents_of_added_containers_tooltip,
    prefgroup_metrics_consider_contents_of_deleted_containers,
    prefgroup_metrics_consider_contents_of_deleted_containers_tooltip,

    prefgroup_backup_title,
    prefgroup_backup_target_backup_chkbox,
    prefgroup_backup_target_backup_chkbox_tooltip,
    
    prefgroup_layout_title,
    prefgroup_layout_window_pos_button,
    
    prefgroup_matlab_title,
    prefgroup_matlab_startup_cmd_label,
    prefgroup_matlab_block_hilite_color_label,
    prefgroup_matlab_autodetect_btn,
    prefgroup_matlab_add_btn,
    prefgroup_matlab_remove_btn,
    prefgroup_matlab_refresh_btn,
    prefgroup_matlab_refresh_activity,
        
    // Dialog titles/msgs
    title_beta_expired,
    /**
     * Titles and messages are often paired as title_X and msg_X, but several msg_ keys in this
     * group have no title_ key with the same remainder. Swapping the prefix of a message key
     * therefore does not always give a declared constant.
     */
    msg_beta_expired,
    title_system_already_open,
    msg_system_already_open,
    msg_matlab_not_found,
    msg_matlab_path_not_valid,
    msg_startup_cmd_error,
    msg_generic_matlab_error,
    msg_dlg_matlab_command_error,
    msg_dlg_unverified_matlab_version,
    
    // Merge action navigation tooltips
    tooltip_document_btnNextMergeAction,
    tooltip_document_btnPrevMergeAction,
    
    // Backup tab items
    lbl_target_backup_location,
    lbl_target_backup_lifespan,
    /**
     * The backup location and lifespan each have a label key and a tooltip key, with both labels
     * first, so lbl_target_backup_location and tooltip_target_backup_location are 2 ordinals
     * apart.
     */
    tooltip_target_backup_location,
    tooltip_target_backup_lifespan,
    btn_restore_default_window_positions,

    // MATLAB Installations Dialog
    col_mi_tbl_release,
    /**
     * The four installation table column keys run release, simver, path, available. Subtracting
     * col_mi_tbl_release.ordinal() maps them to 0 through 3; their raw ordinals are much larger.
     */
    col_mi_tbl_simver,
    col_mi_tbl_path,
    col_mi_tbl_available,
    lbl_mi_tbl_header,
    btn_mi_tbl_autodetect,
    title_mi_tbl_autodetect,
    title_mi_tbl_select_path,

    // Window Positions Dialog
    windowpos_lbl_target,
    windowpos_lbl_contrib,
    windowpos_title_target,
    /**
     * The window-position keys are lbl_target, lbl_contrib, then title_target, title_contrib, so
     * each label is 2 ordinals below its matching title.
     */
    windowpos_title_contrib,
    
    // Progress Dialog
    msg_unexpected_error,
    msg_progressdlg_complete,
    msg_progressdlg_cancelled,
    msg_progressdlg_cancelling,    
    msg_progressdlg_loading_base,
    msg_progressdlg_loading_target,
    msg_progressdlg_loading_contrib,
    /**
     * The base, target and contrib loading keys are followed by the comparing key;
     * msg_progressdlg_loading_models, declared far below, belongs to the same family outside this
     * run.
     */
    msg_progressdlg_loading_comparing,

    // Unable to open System dialog
    title_unable_to_open_model,
    msg_unable_to_open_model,
    msg_unable_to_open_model_missing_file,
    
    // Text field tooltips
    tooltip_textfield_base_desc,
    tooltip_textfield_left_desc,
    tooltip_textfield_right_desc,
    /**
     * The textfield tooltips run base, left, right, output, while the left, right, base and output
     * constants near the end run in a different order. The two groups share members but cannot be
     * mapped onto each other by a fixed ordinal offset.
     */
    tooltip_textfield_output_desc,
    lbl_simver_unknown,
    
    title_dlg_no_known_matlab,
    title_dlg_no_compatible_matlab,
    title_dlg_model_version_mismatch,
    title_dlg_matlab_version_mismatch,

    /**
     * The message keys repeat the four title keys above in the same order, so each msg_dlg_ key is
     * 4 ordinals above the title_dlg_ key with the same remainder. The extra break_links message
     * that follows has no title of its own.
     */
    msg_dlg_no_known_matlab,
    msg_dlg_no_compatible_matlab,
    msg_dlg_model_version_mismatch,
    msg_dlg_matlab_version_mismatch,
    msg_dlg_matlab_version_mismatch_break_links,

    title_conversion_progress,
    title_diff_progress,
    title_report_progress,
    title_merge_progress,
    title_automerge_progress,
    /**
     * These six progress-title keys are consecutive, but keys of the same shape such as
     * title_hilite_progress, title_screenshots_progress and title_peer_review_progress are
     * declared elsewhere, so this run does not hold every progress title.
     */
    title_export_hilited_model_progress,

    title_dlg_unable_to_merge,
    title_dlg_already_merged,
    title_dlg_element_deleted,
    title_dlg_unable_to_view_diff,
    
    title_msg_dlg_unable_to_select,

    msg_dlg_unable_to_merge,
    msg_dlg_already_merged,
    msg_dlg_element_deleted,
    msg_dlg_merge_complete_with_warnings,
    msg_dlg_merge_complete_with_errors,
    msg_dlg_automerge_complete_with_warnings,
    msg_dlg_automerge_complete_with_errors,
    msg_merge_refresh_request,
    
    title_msg_dlg_no_selection,
    msg_dlg_no_block_selected,
    msg_dlg_no_sfObj_selected,
    msg_dlg_unable_to_select,
    msg_dlg_no_block_match,
    /**
     * Here a message key precedes its title, reversing the title-first order used just above;
     * position relative to the partner does not show which key is the title.
     */
    title_msg_dlg_no_block_match,
    msg_dlg_no_sfobject_match_cause,
    title_msg_dlg_no_sfobject_match,
    msg_dlg_sfgco_not_supported,
    title_unsupported_operation,
    
    // TreeComparisonRenderer
    tree_renderer_in_parent_path,
    tree_renderer_direct_change,
    tree_renderer_direct_conflict, 
    tree_renderer_container_change,
    tree_renderer_classification_added,
    tree_renderer_classification_deleted,
    tree_renderer_classification_changed,
    tree_renderer_container_str_changes,
    tree_renderer_container_str_either,
    tooltip_searchbox_btnclear_default,
    
    // ModelViewer ToggleButton
    btn_modelview_whole,
    btn_modelview_whole_tooltip,
    btn_subsystemview_whole,
    btn_subsystemview_whole_tooltip,
    btn_modelview_all_changes,
    btn_modelview_all_changes_tooltip,
    btn_modelview_incoming_changes,
    /**
     * Four toggle pairs are declared here, each _tooltip key one above its button key. The left
     * and right change pairs are declared much later, so EnumSet.range(btn_modelview_whole,
     * btn_modelview_incoming_changes_tooltip) yields these eight keys and none of those four.
     */
    btn_modelview_incoming_changes_tooltip,    
    msg_update_ctMapping_warning,
    
    // Merge tab titles
    mergemode_threeway,
    mergemode_twoway,
    operation_mode_comparison,
    operation_mode_merge,
    tooltip_operation_mode_comparison,
    /**
     * The two operation modes are listed before both of their tooltips, so operation_mode_merge
     * and tooltip_operation_mode_merge are 2 ordinals apart. The load_peer_review pair after the
     * blank line is interleaved instead, one ordinal apart.
     */
    tooltip_operation_mode_merge,
    
    operation_mode_load_peer_review,
    tooltip_operation_mode_load_peer_review,

    
    // Start merge dialog labels
    startmerge_lbl_step_select_mode,
    startmerge_lbl_step_select_files,
    startmerge_lbl_save_merge_output_to,
    startmerge_lbl_left_model,
    startmerge_lbl_other_model_file,
    startmerge_lbl_step_begin_merge,
    startmerge_lbl_step_begin_comparison,
    tooltip_swap_models,
    hint_base_textfield,
    lbl_modelview,
    
    msg_element_filtered,
    title_element_filtered,
    
    // Legend groups
    title_legend,
    tooltip_legend,
    legend_group_tree_icons,
    legend_group_icons_and_text_colors,
    legend_group_bar_colors,
    legend_tree_icon_empty,
    legend_tree_icon_filled,
    legend_tree_overlay_changed,
    legend_tree_overlay_added,
    legend_tree_overlay_removed,
    legend_text_color_red_desc,
    legend_text_color_blue_desc,
    legend_text_color_lightred_desc,
    /**
     * Text-color keys are declared red, blue, lightred, lightblue, so each light key is 2 ordinals
     * above the plain key of the same color.
     */
    legend_text_color_lightblue_desc,

    // MergeAction legend
    legend_group_mergeaction_icons,
    legend_mergeaction_icon_modify,
    legend_mergeaction_icon_add,
    legend_mergeaction_icon_remove,
    legend_mergeaction_color_blue,
    legend_mergeaction_color_red,
    legend_mergeaction_color_orange,
    /**
     * legend_mergeaction_overlay_blocked is the only overlay key in this group;
     * legend_mergeaction_icon_filtered shares the prefix but is declared much later, outside this
     * run.
     */
    legend_mergeaction_overlay_blocked,
    
    // MergeStatus legend
    legend_group_mergestatus_icons,
    legend_mergestatus_icon_error,
    legend_mergestatus_icon_warning,
    legend_mergestatus_icon_ok,
    
    // ChartHiliter Model legend
    legend_group_hiliting_color_icons,
    legend_hilite_add,
    legend_hilite_delete,
    legend_hilite_change,
    legend_hilite_conflit,
    
    // Invalid file text for textfields
    msg_err_contrib_not_specified,
    msg_err_target_not_specified,
    msg_err_base_not_specified,
    /**
     * The not_specified keys cover four roles, including output. The families ending in _missing,
     * _not_model, _subsystem_missing and _subsystem_validation_failed cover only contrib, target
     * and base, so "msg_err_output_missing" does not resolve through valueOf.
     */
    msg_err_output_not_specified,
    msg_err_contrib_missing,
    msg_err_target_missing,
    msg_err_base_missing,
    msg_err_contrib_not_model,
    msg_err_target_not_model,
    msg_err_base_not_model,
    msg_err_model_write_protected,
    msg_err_model_not_absolute,
    msg_warn_cyclic_name_dependency,
    msg_err_contrib_subsystem_missing,
    msg_err_target_subsystem_missing,
    /**
     * Within each family the roles appear as contrib, target, base, so the target key is one
     * ordinal above the contrib key and the base key two above it.
     */
    msg_err_base_subsystem_missing,
    msg_err_contrib_subsystem_validation_failed,
    msg_err_target_subsystem_validation_failed,
    msg_err_base_subsystem_validation_failed,
    
    // License server messages
    license_server_generic_message,
    license_server_error_code_454,
    /**
     * The digits in these two names are part of the identifiers only; ordinals depend on position,
     * not on any number in a name.
     */
    license_server_error_code_703,
    license_setup,
    license_type,
    license_label_str,
    expires_label_str,
    never_expires_str,
    maintenance_expires_label_str,
    license_key,
    username_str,
    email_label_str,
    address_str,
    port_str,
    lbl_product,
    host_id_str,
    enter_key_str,
    expired_key_str,
    
    invalid_version_str,
    no_license_address_string,
    invalid_port_str,
    no_product_selected,
    no_email_msg,
    
    
    license_str,
    subscription_license_str,
    
    trial_license_str,
    
    incompatible_product_with_licence_subtype,
    license_request,
    license_connect,
    license_lost,
    msg_change_license_info,
    
    lbl_getting_started,
    tooltip_getting_started_btn,

    // Dialogs for export and pushToTarget ops
    msg_model_file_missing,
    msg_model_file_missing_corrupted,
    msg_model_file_saved_with_unverified_version,

    // Log already exists dialog
    title_merge_log_already_exists,
    msg_merge_log_already_exists,
    
    dlg_title_start_new_session,
    dlg_msg_start_new_session,
    /**
     * One title key and two message keys are declared here. The constants carry no fields, so no
     * message is tied to a title anywhere in this type.
     */
    dlg_msg_cant_start_new_session,

    menuitem_new_session,
    
    // Model Viewer resources
    msg_err_display_element,
    btn_show_details,
    /**
     * btn_show_details and btn_hide_details are adjacent; btn_showhide_details, declared later, is
     * a third and separate key.
     */
    btn_hide_details,
    tooltip_btn_toggle_filtered_attrs,
    tooltip_btn_toggle_unchanged_attrs,
    
    simmerge_usage_invalid_option,
    simmerge_usage_option_not_allowed_for_edition,
    simmerge_usage_name_title,
    simmerge_usage_name_message,
    simmerge_usage_name_message_non_interactive,
    simmerge_usage_synopsis_title,
    simmerge_usage_synopsis_1,
    /**
     * Each _cl key is declared directly after its plain partner, so synopsis_1_cl and
     * description_message_p1_cl are each one ordinal above the key without the suffix.
     */
    simmerge_usage_synopsis_1_cl,
    simmerge_usage_description_title,
    simmerge_usage_description_message_p1,
    simmerge_usage_description_message_p1_cl,
    /**
     * simdiff_automation_usage_description_message is declared among the simmerge_usage_ keys, so
     * a filter on the simmerge_usage_ prefix excludes it even though its ordinal lies inside that
     * run.
     */
    simdiff_automation_usage_description_message,
    simmerge_usage_description_base_model,
    simmerge_usage_description_left_model,
    simmerge_usage_description_right_model,
    simmerge_usage_description_output_model,
    simmerge_usage_description_base_label,
    simmerge_usage_description_left_label,
    simmerge_usage_description_right_label,
    /**
     * The base, left, right and output roles each have a _model key and a _label key, with all
     * four _model keys first, so the two keys for one role are 4 ordinals apart.
     */
    simmerge_usage_description_output_label,
    simmerge_usage_description_refer,
    
    simmerge_usage_options_peerreview_export,
    simmerge_usage_options_export_if_different,
    simmerge_usage_options_legacy_export,
    simmerge_usage_options_export_hilited_models,
    simmerge_usage_options_setup_file_label,
    
    simmerge_usage_options_title,
    simmerge_usage_options_load_peer_review_message,
    simmerge_usage_options_compare_message,
    simmerge_usage_options_merge_message,
    simmerge_usage_options_stats_message,
    simmerge_usage_options_verbose_message,
    simmerge_usage_options_version_message,
    simmerge_usage_options_show_help,
    simmerge_usage_force_edition,
    simmerge_usage_options_include_screenshots,
    simmerge_usage_options_report_language,
    simmerge_usage_options_report_include_add_del_contents,

    // Used by both the event log and Exceptions
    tooltip_btn_link_event_log,
    tooltip_btn_save_event_log,
    
    // Various
    asterisk,
    space_open_paren,
    close_paren_space,
    label_show_diff_between,
    attribute_colon,
    variable_colon,
    msg_err_contact_info,
    msg_contact_info_log_file,
    btn_showhide_details,
    url_simmerge_overview,
    about_dlg_copyright,
    btn_open_logfile,
    title_event_details,
    msg_event_details,
    tooltip_searchbox_btnnext_match__default,
    /**
     * Both match-navigation tooltip names contain a doubled underscore before default, unlike
     * tooltip_searchbox_btnclear_default. valueOf needs the exact form, and the single-underscore
     * spelling of these two throws IllegalArgumentException.
     */
    tooltip_searchbox_btnprev_match__default,
    
    // Block Hiliting Legend Labels
    legend_block_color_black,
    legend_block_color_white,
    legend_block_color_red,
    legend_block_color_green,
    legend_block_color_blue,
    legend_block_color_cyan,
    legend_block_color_magenta,
    legend_block_color_yellow,
    legend_block_color_gray,
    /**
     * The twelve block color keys keep camel case in lightBlue and darkGreen, so
     * legend_block_color_lightblue and legend_block_color_darkgreen do not resolve through
     * valueOf.
     */
    legend_block_color_lightBlue,
    legend_block_color_orange,
    legend_block_color_darkGreen,
    
    // ViewLinksAction
    tooltip_document_btnLinkViewerAction,
    
    // Messages for multi-merge
    msg_dlg_confirm_save_changes,
    title_dlg_confirm_save_changes, 
    tooltip_btn_toggle_show_base_column,
    msg_dlg_multimerge_complete_with_warnings,
    msg_dlg_multimerge_complete_with_errors,
    msg_status_number_mergeable_elements_selected,
    mergelog_info_multimerge_started,
    /**
     * The multimerge started and finished keys are one ordinal apart, like the earlier merge and
     * hierarchy merge log keys, but declared far from them.
     */
    mergelog_info_multimerge_finished,
    
    // Messages for multi-diff
    msg_dlg_model_version_mismatch_no_base,
    job_activity_converting_base_model_hidden_from_user,
    // More progress dialog messages
    msg_progressdlg_loading_models,
    /**
     * msg_progressdlg_step_format and msg_progressdlg_loading_models are declared apart from the
     * other msg_progressdlg_ keys, so iterating values() between two earlier progress keys does
     * not reach them.
     */
    msg_progressdlg_step_format,
    tooltip_btn_pop_tab,
    
    // Undo/Redo
    unable_to_undo_merge_action,
    unable_to_redo_merge_action,
    dlg_title_cannot_undo,
    dlg_title_cannot_redo,
    dlg_msg_undo_history_lost,
    /**
     * Undo and redo keys come in pairs listed undo first, for the unable_to_ keys, the
     * dlg_title_cannot_ keys, the history_lost messages and the tooltips below, so each redo key
     * is one ordinal above its undo key.
     */
    dlg_msg_redo_history_lost,
    undo_data_was_lost,
    model_files_synchronized,

    // Entries for experimental undo/redo feature
    tooltip_undo_merge_action,
    tooltip_redo_merge_action,
    label_experimental,
    tooltip_hide_info_panel,
    tooltip_show_info_panel,
    prefgroup_lbl_merge,
    prefgroup_merge_enable_undo,
    msg_disable_undo,
    
    msg_could_not_find_sf_object_sync,
    msg_could_not_find_sf_object_cause_sync,
    msg_params_not_merged,   
    unable_to_merge_line_layout,
    
    potential_port_number_change,
    
    // Preference tooltips
    tooltip_pref_matlab_startup_cmd,
    tooltip_pref_hilight_color,
    tooltip_pref_set_window_positions,
    /**
     * The tooltip_pref_ family continues under the filtering header, at tooltip_pref_undo_redo and
     * among the color preference keys far below, so it spans several runs separated by other keys.
     */
    tooltip_pref_restore_window_positions,
    
    // Filtering Preferences
    tooltip_pref_filter_annotations,   
    tooltip_pref_filter_layout,
    tooltip_pref_filter_visual,
    
    tooltip_pref_undo_redo,
    
    tooltip_expand_all,
    tooltip_collapse_all,
    
    task_connecting_to_matlab,
    
    action_hilite_changes,
    tooltip_hilite_changes,
    
    task_hilite_changes,
    task_unhilite_changes,
    task_hilite_changes_in_model,
    /**
     * Highlight tasks come as hilite and unhilite pairs at two levels, changes and
     * changes_in_model, each unhilite key one above its hilite key. The progress titles and
     * failure messages below repeat the hilite-then-unhilite order.
     */
    task_unhilite_changes_in_model,
    
    title_hilite_progress,
    title_unhilite_progress,
    
    msg_hilite_failed,
    msg_unhilite_failed,
    msg_dlg_hilite_problems,
    title_dlg_hilite_problems,
    msg_dlg_could_not_set_hilite_colors,
    
    // Report-only messages
    report_task_create_resources,
    report_task_generate_html,
    report_task_generating_screenshots,
    
    report_title,
    report_base_model,
    report_target_model,
    report_contrib_model,
    report_output_model,
    report_directory,
    report_subsystem,
    report_simulink_version,
    report_links_broken,
    left_value,
    base_value,
    right_value,
    /**
     * The report model keys list base, target, contrib, output, while the value keys list left,
     * base, right, output. The two sequences differ in naming and order, so a role cannot be
     * carried from one group to the other by an ordinal offset.
     */
    output_value,
    
    report_created_with,
    report_created_by,
    report_section_general_info,
    report_section_legend,
    report_toc_title,
    report_section_config_params,
    report_section_model_props,
    report_section_changes,
    report_section_system,
    report_section_workspace,
    report_section_machine,
    report_elem_type_icons,
    report_elem_status_icons,
    
    report_interpretation_title,
    report_interpretation_msg,
    
    // For element status map
    element_added,
    element_deleted,
    /**
     * element_added, element_deleted and element_changed are separate from added, deleted and
     * changed near the top, so an EnumMap keyed by one trio has no entries for the other.
     */
    element_changed,
    msg_unable_to_hilite_element,
    msg_unable_to_color_element,
    msg_unable_to_prefix_element,
    msg_null_elem_path,
    msg_null_charset,
    msg_null_difference,
    /**
     * The msg_null_ keys and msg_unexpected_elem_type are plain constants; their names describe
     * inputs, but the enum itself performs no null or type checks.
     */
    msg_unexpected_elem_type,
    
    // Rest of report further below
    
    action_generate_report,
    action_export_hilited_models,

    tooltip_action_generate_report,
    /**
     * Both report action keys are declared before both tooltip keys, so action_generate_report and
     * tooltip_action_generate_report are 2 ordinals apart.
     */
    tooltip_action_export_hilited_models,
    
    /*
     * Report Dialog
     */
    title_dlg_report,
    btn_generate,
    
    resources_directory,
    msg_report_not_html,
    msg_unable_to_delete_resources,
    msg_unable_to_create_resources,
    msg_detailed_unable_to_delete_resources,
    /**
     * Each short unable_to message has a msg_detailed_ partner with the same remainder, both
     * detailed keys following both short ones, so msg_unable_to_delete_resources and
     * msg_detailed_unable_to_delete_resources are 2 ordinals apart.
     */
    msg_detailed_unable_to_create_resources,
    report_file_loc_group,
    msg_missing_directory,
    
    report_options_group,
    report_option_include_screenshots,
    report_option_sync_if_models_changed,
    report_option_include_contents_of_added_deleted_containers,
    tooltip_include_contents_of_added_deleted_containers,
    report_option_format,
    report_language,
    
    tooltip_sync_if_models_changed,
    title_r2006b_required,
    msg_r2006b_required_for_report,
    
    report_msg_no_adds_dels_on_target,
    report_msg_no_adds_dels_on_target_container,
    report_msg_no_adds_dels_on_contrib,
    /**
     * The no_adds_dels keys pair a plain and a _container form for each side, target first, so
     * each _container key is one ordinal above its plain key.
     */
    report_msg_no_adds_dels_on_contrib_container,
    msg_invalid_file,
    
    report_option_include_company_name,
    report_option_include_company_logo,
    
    html_file_filter_desc,
    xml_file_filter_desc,
    report_prune_values_first_part,
    report_prune_values_second_part,
    report_prune_values_tooltip,
    report_prune_value_threshold_tooltip,

    // Syncing files
    msg_unable_to_synchronize,
    msg_nonwritable_directory,
    
    legend_mergeaction_icon_filtered,
    
    // Filtering strings
    msg_dlg_unable_init_filters,
    title_reclassifying_progress,
    msg_dlg_reclassification_failed,
    open_filters_action_name,
    open_filters_context_menu_name,
    open_filters_action_tooltip,
    
    filters_editor_window_title,
    
    filters_editor_area_title, 
    filters_editor_area_msg,
    
    filters_editor_table_column_enabled,
    filters_editor_table_column_name,
    filters_editor_table_column_type,
    /**
     * The four editor table column keys run enabled, name, type, mode; subtracting
     * filters_editor_table_column_enabled.ordinal() maps them to 0 through 3.
     */
    filters_editor_table_column_mode,
    
    filters_editor_help_msg,

    legend_tree_overlay_filtered,

    msg_dlg_unable_save_filter,
    msg_dlg_unable_import_filter,
    msg_dlg_unable_export_filter,
    msg_dlg_filter_name_exist,
    title_dlg_filter_name_exist,
    
    filter_edit_area_title,
    filter_edit_area_msg,
    
    filter_create_area_title,
    filter_create_area_msg,
    filter_create_lbl_name,
    filter_create_lbl_type,
    /**
     * The create labels run name, type, mode, matching the last three table columns in order, and
     * the value keys below offer exactly two choices each: attribute or element, and include or
     * exclude.
     */
    filter_create_lbl_mode,
    
    filter_type_attribute,
    filter_type_element,
    
    filter_mode_include,
    filter_mode_exclude,
    
    filter_file_chooser_desc,
    
    // Popup menu
    popup_add_attribute_to_filter,
    popup_add_element_to_filter,
    
    // Filtering table renderer
    popup_disabled_filters,
    
    // Built-in filters
    built_in_filter_prefix,
    
    // Filters importing menu strings
    title_filter_import_nodefault,
    msg_filter_import_nodefault,
    title_filter_import_renamed,
    /**
     * The import keys pair title_ with msg_, title first, nodefault then renamed, so each msg_ key
     * is one ordinal above its title.
     */
    msg_filter_import_renamed,
    
    title_filter_editor_help,
    
    msg_err_model_save,

    // Link-viewer strings
    title_dlg_unable_to_break_links,
    msg_dlg_unable_to_break_links,
    msg_dlg_generic_unable_to_break_links,
    
    // Truth table related strings
    tooltip_show_matching_row_in_other_table,

    truthtable_header_description,
    truthtable_header_condition,
    truthtable_header_action,
    
    specify_a_row_from_action_table,
    
    // Mask panes
    maskparam_order,
    maskparam_prompt,
    maskparam_variable,
    maskparam_type,
    maskparam_evaluate,
    maskparam_tunable,
    maskparam_callback,
    maskparam_enable,
    maskparam_visible,
    maskparam_tooltip,
    maskparam_varalias,
    maskparam_value,
    maskparam_tabname,
    maskparam_neversave,
    maskparam_hidden,
    maskparam_readonly,
    /**
     * The mask parameter keys are seventeen consecutive constants from maskparam_order to
     * maskparam_constraint, so maskparam_constraint.ordinal() minus maskparam_order.ordinal() is
     * 16.
     */
    maskparam_constraint,
    
    msg_dlg_attr_detail_mask_parse_exception,
    
    tooltip_btn_view_details,
    
    filefilter_logfile,
    btn_save_logfile_copy,
    
    dlg_msg_unable_to_show_disconnected_line,
    
    // Attribute panel strings
    system_colon_space,
    subsystem_colon_space,
    src_block_colon_space,
    src_port_colon_space,
    dst_block_colon_space,
    dst_port_colon_space,
    /**
     * system_colon_space and subsystem_colon_space precede the src and dst pairs, where each _port
     * key is one ordinal above its _block key; missing_line_end closes the group without the
     * colon_space ending.
     */
    missing_line_end,

    // Misc
    comparison_time,
    checkbox_break_library_links,
    checkbox_compare_workspace,
    dlg_title_compare_workspace_setup,
    configure_with_ellipses,
    tooltip_btn_configure,
    
    dlg_title_break_library_links,
    
    file_does_not_exist,
    error_reading_file,
    
    titled_border_base_model,
    titled_border_left_model,
    titled_border_right_model,
    checkbox_use_setup_script,
    tooltip_select_script_file,
    tooltip_type_script_commands,
    tooltip_import_m_code_from_file,
    tooltip_temp_model_file,
    
    // M file chooser title
    m_file_chooser_title,    
    m_or_p_file_chooser_title,    
    
    msg_dlg_generic_unable_to_set_break_links_prefs,
    msg_dlg_generic_unable_to_set_compare_workspace_prefs,
    msg_dlg_cannot_show_file_in_file_manager,

    // Strings for command line options
    simmerge_usage_options_workspace_diff,
    
    simmerge_usage_option_on_off, 
    
    simmerge_usage_options_break_links,
    simmerge_usage_options_break_links_setup_file_base,
    simmerge_usage_options_break_links_setup_cmds_base,
    simmerge_usage_options_break_links_setup_preset_base,
    simmerge_usage_options_break_links_setup_file_left,
    simmerge_usage_options_break_links_setup_cmds_left,
    simmerge_usage_options_break_links_setup_preset_left,
    simmerge_usage_options_break_links_setup_file_right,
    simmerge_usage_options_break_links_setup_cmds_right,
    /**
     * For each role base, left, right the break-links setup keys run file, cmds, preset, nine keys
     * in all. The workspace setup keys below repeat that exact order, so each workspace_setup key
     * is 9 ordinals above the break_links_setup key with the same suffix.
     */
    simmerge_usage_options_break_links_setup_preset_right,
    
    simmerge_usage_options_workspace_setup_file_base,
    simmerge_usage_options_workspace_setup_cmds_base,
    simmerge_usage_options_workspace_setup_preset_base,
    simmerge_usage_options_workspace_setup_file_left,
    simmerge_usage_options_workspace_setup_cmds_left,
    simmerge_usage_options_workspace_setup_preset_left,
    simmerge_usage_options_workspace_setup_file_right,
    simmerge_usage_options_workspace_setup_cmds_right,
    simmerge_usage_options_workspace_setup_preset_right,
    
    simmerge_usage_options_setup_file_can_be_absolute_or_relative,
    
    simmerge_usage_option_cannot_be_specified_with_other_options,
    simmerge_usage_options_setup_matlab_command,
    simmerge_usage_options_setup_matlab_version,
    
    simmerge_usage_options_setup_file_path,
    simmerge_usage_options_directory_path,
    simmerge_usage_options_setup_preset,
    
    tooltip_btn_checkbox_break_library_links,
    tooltip_btn_checkbox_compare_workspace,
    
    simmerge_usage_exclusive_options,
    simmerge_usage_option_requires_option,
    simmerge_usage_option_only_available_in_mode,
    simmerge_usage_options_matlab,
    simmerge_usage_options_silent,
    
    // CommandLine Error Messages
    non_interactive_mode_error_30002,
    non_interactive_mode_error_30004,
    /**
     * The numeric parts of these names are part of the identifiers only;
     * non_interactive_mode_error_30004_automation sits directly after the 30004 key and before the
     * 30005 key.
     */
    non_interactive_mode_error_30004_automation,
    non_interactive_mode_error_30005,
    non_interactive_mode_error_30006,
    non_interactive_mode_error_30007,
    non_interactive_mode_error_30008,
    non_interactive_mode_error_30009,
    non_interactive_mode_error_30010,
    non_interactive_mode_error_30011,
    non_interactive_mode_error_30012,
    non_interactive_mode_error_30013,
    non_interactive_mode_error_30015,
    non_interactive_mode_error_30016,
    non_interactive_mode_error_30017,
    non_interactive_mode_error_addl_config_support,
    non_interactive_mode_error_addl_config_support_with_cause,
    non_interactive_mode_error_40001,
    non_interactive_mode_error_40002,
    non_interactive_mode_error_40003,
    non_interactive_mode_error_40004,

    // CommandLine Progress Phase Strings
    non_interactive_mode_exporting_to_file,
    non_interactive_mode_exporting_to_peer_review_file,
    non_interactive_mode_exporting_to_peer_review_file_with_invalid_options,
    non_interactive_mode_exporting_to_peer_review_file_with_non_html_file,
    non_interactive_mode_skipping_peer_review_file_no_differences,
    non_interactive_mode_error_deleting_peer_review_file,
    non_interactive_mode_exporting_hilited_models,
    
    // Color Preferences Dialog
    prefgroup_colors_title,
    prefgroup_colors_added_element,
    prefgroup_colors_deleted_element,
    prefgroup_colors_changed_element,
    prefgroup_colors_sample_diagram,
    tooltip_pref_colors_additions,
    tooltip_pref_colors_deletions,
    /**
     * The labels run added, deleted, changed, then the sample diagram key, then the tooltips
     * additions, deletions, changes, so each color label and its tooltip are 4 ordinals apart.
     */
    tooltip_pref_colors_changes,
    
    // License requirements
    requires_edition,
    requires_editions_2,
    /**
     * Requirement keys exist for one, two and three editions, but the later _sentence forms cover
     * only one and two, so valueOf("requires_editions_3_sentence") throws
     * IllegalArgumentException.
     */
    requires_editions_3,

    // Function Picker
    btn_insert_special_function,
    dlg_title_select_special_function,
    lbl_choose_fn_to_insert,
    lbl_fn_description,
    fn_description_get_model_dir,
    
    edition_X_only_note,
    /**
     * The capital X and Y are part of these names, so lowercase forms of the strings do not
     * resolve through valueOf.
     */
    editions_X_and_Y_only_note,
    
    left,
    right,
    base,
    /**
     * left, right, base and output are declared in that order, so compareTo ranks left below
     * right, right below base and base below output, although alphabetical order would put base
     * first.
     */
    output,

    // Diff dialog
    btn_attr_diff_vs,
    
    // Subsystem diff dialog
    subsystem_diff_dialog_title,
    subsystem_diff_dialog_message,
    subsystem_diff_loading_subsystem_hierarchy,
    msg_err_open_subsystem_dialog,
    hint_subsystem_optional,
    
    // Subsystem diff errors
    subsystem_diff_invalid_subsystem_path_title,
    subsystem_diff_invalid_subsystem_path,
    subsystem_diff_not_a_subsystem_block,
    subsystem_diff_line_deleted_in_parent_subsystem,
    
    btn_modelview_left_changes,
    btn_modelview_left_changes_tooltip,
    btn_modelview_right_changes,
    btn_modelview_right_changes_tooltip,
    
    // License server messages
    hostid_label_str,
    /**
     * license_str_nl and subscription_license_str_nl are separate constants from license_str and
     * subscription_license_str declared earlier; the suffix yields a different key, not a variant
     * of the same one.
     */
    license_str_nl,
    subscription_license_str_nl,
    msg_err_license_maintenance_expired,
    msg_err_key_product_invalid,
    msg_err_key_product_not_accepted,
    msg_err_key_lictype_invalid,
    msg_err_key_lictype_not_accepted,
    msg_err_key_invalid_useremail,
    msg_err_key_invalid_hostid,
    msg_err_key_generic_credentials_err,
    msg_err_key_generic_validation_err,
    msg_err_v4_trial_key,
    msg_err_olicense_key,
   
    
    btn_view_user_host_info,
    title_userhost_info,
    msg_userhost_info,
    btn_copy_to_clipboard,
    
    // Open license timeout errors
    msg_err_ol_timeout,
    msg_err_ol_generic,
    
    // Property Tooltips
    property_tooltip_locale_option,
    property_tooltip_matlab_connectionTypeOrder,
    property_tooltip_targetWindowPosition,
    property_tooltip_contribWindowPosition,
    property_tooltip_blockAddedBGColor,
    property_tooltip_blockChangedBGColor,
    property_tooltip_blockDeletedBGColor,
    property_tooltip_blockHiliteBGColor,
    property_tooltip_breakLinks,
    property_tooltip_companyLogoForReport,
    property_tooltip_compareAnnotations,
    property_tooltip_compareLayoutChanges,
    property_tooltip_includeCompanyLogoInReport,
    property_tooltip_matlabstartupcommand,
    /**
     * The property tooltip keys keep camel case after the prefix, as in
     * property_tooltip_targetWindowPosition, while property_tooltip_locale_option uses
     * underscores; each must be looked up with its declared casing.
     */
    property_tooltip_auditingUserName,
    
    // Save as Slx warning
    mdl_slx_warning_dlg_title,
    mdl_slx_warning_dlg_message,

    // Work space diff strings
    workspacediff_field_column_label,
    workspacediff_value_column_label,
    workspacediff_no_matching_value_label,
    workspacediff_base_workspace_variable_element_label,
    workspacediff_model_workspace_variable_element_label,
    workspacediff_matlab_error,
    workspacediff_matrix_string,
    msg_dlg_close_models_wsDiff,
    title_dlg_close_models_wsDiff,
    
    // MATLAB default install path labels
    matlab_default_install_label,
    matlab_default_install_tooltip,
    matlab_default_install_automatic_choice,
    matlab_default_install_insufficient,
    
    menu_check_single_reviewed,
    menu_uncheck_single_reviewed,
    menu_check_single_reviewed_tooltip,
    /**
     * The single and recursive reviewed menu keys use the same four-key order, check, uncheck,
     * check tooltip, uncheck tooltip, so each recursive key is 4 ordinals above its single
     * counterpart.
     */
    menu_uncheck_single_reviewed_tooltip,
     
    menu_check_recursive_reviewed,
    menu_uncheck_recursive_reviewed,
    menu_check_recursive_reviewed_tooltip,
    menu_uncheck_recursive_reviewed_tooltip,
    
    str_remember_my_decision,
    auditing_reviewed,
    auditing_not_reviewed,
    auditing_open_settings_tooltip,
    auditing_previously_used_comment,
    
    auditing_panel_tags_label,
    auditing_panel_comments_label,
    auditing_panel_user_label,
    auditing_panel_timestamp_label,
    auditing_panel_title,
    auditing_panel_get,
    auditing_panel_error_datetime,
    auditing_panel_error_user,
    auditing_panel_help_msg,
    auditing_panel_help_title,
    auditing_select_tags,
    auditing_various,
    auditing_panel_tooltip,
    auditing_panel_tags_tooltip,
    auditing_panel_tags_editor_tooltip,
    auditing_panel_reviewed_tooltip,
    auditing_panel_comments_tooltip,
    auditing_panel_previous_comment_tooltip,
    auditing_panel_user_tooltip,
    auditing_panel_timestamp_tooltip,
    auditing_panel_get_tooltip,
    auditing_panel_clear_tooltip,
    auditing_panel_apply_tooltip,
    auditing_panel_revert_tooltip,
    auditing_loaded_missing_nodes_1,
    /**
     * The auditing keys here form one uninterrupted run from str_remember_my_decision to
     * auditing_no_data_to_save, but the auditing report, preference-panel and legend keys come
     * after the HTML report header, outside that run.
     */
    auditing_loaded_missing_nodes_2,
    auditing_pref_user_name_system,
    auditing_panel_apply_changes_msg,
    auditing_panel_apply_changes_title,
    auditing_icon_tooltip_column_header,
    auditing_icon_tooltip_data,
    auditing_icon_tooltip_reviewed,
    auditing_icon_tooltip_reviewed_and_data,
    auditing_menu_title,
    auditing_menu_save,
    auditing_menu_load,
    auditing_menu_clear,
    auditing_clear_warning,
    auditing_menu_preferences,
    auditing_preferences_title,
    auditing_tags_pref_group_name,
    auditing_tags_file_filter_name,
    auditing_tags_export_fail,
    auditing_tags_export_success,
    auditing_workflow_pref_group_name,
    auditing_workflow_username_label,
    auditing_workflow_username_tooltip,
    auditing_workflow_unsaved_data_label,
    auditing_workflow_unsaved_data_save,
    auditing_workflow_unsaved_data_discard,
    auditing_workflow_unsaved_data_ask,
    auditing_workflow_autofill_user_date,
    auditing_file_filter_desc,
    auditing_save_before_continue,
    auditing_save_before_continue_title,
    auditing_no_data_to_save,
    
    // HTML Report
    report_option_highlight_diff_in_html_report,
    report_option_highlight_diff_in_html_report_tooltip,
    report_option_include_applied_filters,
    report_option_include_applied_filters_tooltip,
    report_option_include_audit_data,
    report_option_include_group_diffs_by_tags,
    report_option_include_user_timestamp,
    
    auditing_report_tags_label,
    auditing_report_tags_none,
    auditing_report_comments_label,
    auditing_report_comments_empty,
    auditing_report_user_label,
    auditing_report_timestamp_label,
    auditing_report_description_label,
    auditing_report_tags_header,
    auditing_report_system_data,
    auditing_report_base_workspace_data,
    auditing_report_model_workspace_data,
    auditing_report_include_tags,
    auditing_report_include_comments,
    auditing_report_include_reviewed,
    auditing_report_include_user,
    auditing_report_include_timestamp,
    
    // Auditing preference panel
    auditing_pref_tag_name_empty,
    auditing_pref_tag_name_unique,
    auditing_pref_user_name_empty,
    auditing_pref_tag_export,
    auditing_pref_tag_table_name,
    auditing_pref_tag_table_description,
    auditing_pref_tag_table_color,
    
    legend_group_auditing_icons,
    legend_group_auditing_data_present,
    legend_group_auditing_reviewed,
    legend_group_auditing_reviewed_and_data,
    legend_group_auditing_mark_reviewed,
    legend_group_auditing_mark_not_reviewed,
    
    auditing_import_new_tags,
    auditing_import_new_tags_title,
    
    status_bar_auditing_tooltip,
    
    general_preferences_title,
    
    dropdown_button_tooltip,
    msg_progressdlg_generic_unable_to_break_links,
    msg_progressdlg_generic_error_unable_to_complete,
    
    // Filtering 2
    
    lbl_filter_elt_types_all,
    lbl_filter_elt_types_none,
    lbl_filter_elt_types_some,
    btn_filter_elt_types,
    filter_config_title,
    filter_config_area_title,
    filter_config_area_msg,
    attr_filter_apply_mode_include,
    attr_filter_apply_mode_exclude,
    lbl_filter_name,
    txt_elt_type_help_s,
    txt_elt_type_help_q,
    lbl_apply_elt_types,
    lbl_apply_elt_types_tooltip,
    descrip_apply_mode_include,
    /**
     * Include and exclude appear in three key pairs: attr_filter_apply_mode_, descrip_apply_mode_,
     * and filter_mode_ declared earlier. Each is a distinct constant.
     */
    descrip_apply_mode_exclude,
    lbl_apply_mode,
    lbl_elt_types_in_model,
    lbl_elt_types_in_model_tooltip,
    
    // Invalid file text for textfields 2
    msg_err_file_not_specified,
    msg_err_file_does_not_exist,
    msg_err_file_name_invalid,
    msg_err_file_name_invalid_not_a_peer_review,
    msg_err_file_not_writeable,
    msg_err_subsystem_not_found,
    
    model_reference_new_session,
    
    simmerge_usage_options_startup_command,
    
    library_colon_space,
    /**
     * library_colon_space and library_colon differ only in the trailing segment; they are distinct
     * constants, one ordinal apart.
     */
    library_colon,
    
    script_config_preset_load_presets_button,
    script_config_preset_save_preset_button,
    script_config_preset_no_setup_scripts_button,

    script_config_preset_preset_name_label,
    script_config_preset_not_using_setup_scripts_msg,
    script_config_preset_manage_presets_button,
    script_config_preset_script_file_label,
    script_config_preset_script_commands_label,
    script_config_manage_presets_dialog_title,
    script_config_new_preset_dialog_title,
    script_config_preset_setup_script_type_label,
    script_config_presets_preset_script_border_title,
    script_config_new_preset_dialog_status_msg,
    script_config_manage_presets_add_button,
    script_config_manage_presets_remove_button,
    script_config_manage_presets_import_button,
    script_config_manage_presets_export_button,
    script_config_preset_preset_name_table_header,
    script_config_preset_setup_script_type_table_header,
    msg_no_preset_by_that_name,
    filechooser_directory,
    click_to_enlarge,
    to_enlarge_open_in_tab,
    
    // Export Hilited Models dialog
    export_hilited_models_creating_directory,
    export_hilited_models_sync_dlg_msg,
    export_hilited_models_sync_dlg_title,
    export_hilited_models_err_selected_dir_is_file,
    export_hilited_models_err_select_directory,
    export_hilited_models_err_unable_to_create_directory,
    export_hilited_models_err_hilited_models_already_exist,
    
    preset_file_xml,
    
    msg_warn_target_not_writable,
    msg_err_unable_to_create_output_file,
    msg_err_unable_to_create_output_file_detail,
    
    msg_warn_output_model_not_writable,
    dlg_title_output_model_not_writable,
    msg_warn_output_model_not_writable_detail,
    
    msg_err_output_model_is_a_dir_not_a_file,    
    script_config_new_preset_dialog_err_preset_already_exists,
    msg_err_preset_name_cannot_be_blank,
    dlg_msg_title_duplicate_preset_name,
    overwrite_existing,
    rename,
    skip,
    unable_to_save_presets_file,
    /**
     * overwrite_existing, rename and skip are three adjacent choices; rename and skip are ordinary
     * constants referenced as MessageKey.rename and MessageKey.skip.
     */
    unable_to_save_file,
    
    // HTML Report headings
    report_comparison_metrics,
    report_diff_total,
    report_diff_percent,
    report_summary,
    peerreview_summary, 
    
    // Peer Review HTML
    peerreview_audit_process,    
    
    command_line_options_menu_title,
    applied_filters_table_label,
    link_hide_metrics_legend,
    link_show_metrics_legend,
    metrics_table_legend,

    ensoft_logo,
    company_logo,
    
    // Change license info dialog
    
    configtype_license_key,
    configtype_network,
    lbl_network_subtype,
    no_network_subtype_selected,
    network_subtype_named_user,
    network_subtype_node_locked,
    network_subtype_wgf_named_user,
    network_subtype_wgf_node_locked,
    network_subtype_simdiff_review_float,
    msg_err_nl_nodeid_key,
    bordertitle_active_key_details,
    description_label_str,
    button_add_license_key,
    msg_info_license_key_autoselection,
    msg_info_license_key_autoselection_override,
    windowtitle_enter_license_key,
    no_license_port_string,
    auditing_report_no_tag_header,
    
    sltest_harness_detected_warning_title,
    sltest_harness_detected_warning_msg,
    sltest_harness_detected_warning_details,
    
    title_cannot_open_URL,
    msg_cannot_open_URL,
    title_cannot_open_URI,
    msg_cannot_open_URI,
    
    msg_invalid_report_language_option,

    // Miscellaneous technical items that are useful to translate
    title_missing_dependency_detected,
    msg_missing_dependency_csh,
    msg_missing_dependency_wmctrl,
    msg_missing_dependency_xdg_open,
    
    // EULA
    title_dlg_eula,
    msg_dlg_eula_instructions,    
    msg_err_eula_cannot_be_loaded,
    btn_accept_eula,
    
    // MATLAB Confirm Path dialog
    title_invalid_matlab_path,
    msg_invalid_matlab_path,
    title_incompatible_matlab,
    msg_incompatible_matlab_arch_32,
    msg_incompatible_matlab_arch_64,
    title_problem_adding_matlab,
    msg_problem_adding_matlab,
    
    // OpenLM dialogs
    title_ol_deactivation_request,
    msg_ol_deactivation_request_submitted,
    msg_ol_deactivation_request_unavailable,
    
    lbl_mi_tbl_unused_config_warning,
    title_dlg_no_compatible_matlab_possible,
    msg_dlg_no_compatible_matlab_possible,
    
    lbl_userhost_username,
    lbl_userhost_hostname,
    lbl_userhost_hostid,
    lbl_userhost_uuid,
    simmerge_usage_options_subsystem_path,
    simmerge_usage_description_left_subsystem_path,
    simmerge_usage_description_right_subsystem_path,
    simmerge_usage_description_base_subsystem_path,
    layout_filter_name,
    visual_preferences_filter_name,
    msg_status_bar_differences,
    tooltip_status_bar_differences,
    tooltip_status_bar_differences_unavailable,
    msg_err_license_maintenance_required,

    lbl_edition_team,
    lbl_edition_professional,
    lbl_edition_standard,
    lbl_edition_automation,
    /**
     * The five edition label keys are consecutive with lbl_edition_team first, so sorting them by
     * natural order gives the declared sequence, whereas alphabetical order would put
     * lbl_edition_automation first.
     */
    lbl_edition_review,
    title_batch_mode_license_missing,
    msg_batch_mode_license_missing,
    
    // Startup command failure
    dlg_title_startup_command_failure,
    dlg_msg_startup_command_failure,
    
    html_tooltip_row_moved,
    tab_popout_tooltip,
        
    // MATLAB dispatch args validation
    simmerge_usage_options_license,
    simmerge_usage_options_matlab_setup,
    title_license_setup_in_headless,
    msg_license_setup_in_headless,
    title_matlab_setup_in_headless,
    msg_matlab_setup_in_headless,
    msg_automation_license_missing,
    title_automation_license_missing,
    simmerge_get_help_message_non_interractive,
    simmerge_usage_option_valid_screenshot_extension,
    simmerge_usage_options_screenshot_format,
    simmerge_usage_options_export_assets_dir,
    simmerge_invalid_screenshot_format_option,
    
    // Screenshots
    action_generate_snapshot,
    title_screenshots_progress,
    title_dlg_snapshot,
    left_colon, 
    right_colon,
    /**
     * left_colon is a different constant from left declared earlier; both is a plain identifier,
     * used as MessageKey.both.
     */
    both,
    snapshot_dlg_sash_tooltip,
    snapshot_dlg_select_screenshot,
    snapshot_dlg_drag_thumbnail_lbl,
    snapshot_dlg_path_lbl,
    snapshot_dlg_error_loading_screenshot,
    snapshot_thumbnail_tooltip,
    snapshot_action_tooltip, 
    requires_edition_sentence,
    requires_editions_2_sentence,
    
    snapshot_exception_title,
    snapshot_exception_message,
    complimentary_upgrade_oct2025,
    complimentary_feature_oct2025,

    index_select_file_dialog_title,
    index_filename_extension_filter_description,
    index_import_malformed_error_dialog_title,
    /**
     * The index import keys come as title and description pairs, each _description key one ordinal
     * above its _title key.
     */
    index_import_malformed_error_dialog_description,
    index_import_version_error_dialog_title,
    index_import_version_error_dialog_description,
    offline_models_viewer_title,
    offline_models_viewer_fit_content_tooltip,

    // Peer Review HTMl
    action_generate_peer_review,
    peer_review_15a_required_title,
    peer_review_15a_required_msg,
    peer_review_generation_not_enabled_by_edition_tooltip,
    peer_review_generation_not_enabled_by_mode_tooltip,
    peerreview_file_filter_desc,
    title_peerreview_file_already_exists,
    msg_peerreview_file_already_exists,
    peerreview_task_generate_html,
    title_peer_review_progress,
    peer_review_generation_failed_title,
    peer_review_generation_failed_msg,
    peer_review_update_failed_title,
    peer_review_update_failed_msg,
    peer_review_load_failed_title,
    peer_review_load_failed_msg,
    peer_review_load_invalid_uri_title,
    peer_review_load_invalid_uri_msg,
    peer_review_load_progress_title,
    /**
     * Peer review failure keys pair _title and _msg for generation, update, load and invalid URI,
     * each _msg one above its _title; the load progress title and activity keys follow the same
     * adjacency.
     */
    peer_review_load_progress_activity,

    // PeerReview Info
    peerreview_open_in_simdiff,
    peerreview_created_on,
    peerreview_last_updated_on,
    peerreview_repository,
    peerreview_model,
    peerreview_left_revision,
    peerreview_right_revision,
    peerreview_revision,
    startmerge_lbl_step_select_peer_review_file,
    lbl_peer_review_file,
    startmerge_lbl_step_begin_load,
    
    start_merge_dlg_start_button_load_tooltip,
    
    prf_upgrade_dlg_title,
    prf_upgrade_warning_dlg_message,
    prf_upgrade_error_dlg_title,
    prf_upgrade_error_dlg_message,

    msg_change_theme,
    title_change_theme,

    model_viewer_shortcuts_card_controls_show_hide,
    model_viewer_shortcuts_card_pan,
    model_viewer_shortcuts_card_pan_vertically,
    model_viewer_shortcuts_card_pan_horizontally,
    model_viewer_shortcuts_card_zoom,
    model_viewer_shortcuts_card_zoom_in_out,
    model_viewer_shortcuts_card_zoom_in,
    model_viewer_shortcuts_card_zoom_out,
    model_viewer_shortcuts_card_zoom_100,
    model_viewer_shortcuts_card_fit_Selection,
    model_viewer_shortcuts_card_fit_view,
    /**
     * The shortcut keys form one run of twelve, but model_viewer_shortcuts_pin_minimap lacks the
     * card segment, so a prefix test on model_viewer_shortcuts_card_ matches only eleven.
     */
    model_viewer_shortcuts_pin_minimap,

    dlg_title_unable_to_show_disconnected_line,
    dlg_msg_unable_to_show_disconnected_line_from_source,
    dlg_msg_unable_to_show_disconnected_line_from_destination,
    /**
     * One title and three messages, for source, destination and both, in that order;
     * dlg_msg_unable_to_show_disconnected_line declared earlier in the enum is another, separate
     * key.
     */
    dlg_msg_unable_to_show_disconnected_line_from_both,
    
    builtin_layout_filter_name,
    builtin_visual_preferences_filter_name,
    builtin_annotations_filter_name,
    builtin_commented_elements_filter_name,
    builtin_layout_filter_tooltip,
    builtin_visual_preferences_filter_tooltip,
    builtin_annotations_filter_tooltip,
    /**
     * Four filter names are followed by four tooltips in the same filter order, so each tooltip
     * key is 4 ordinals above its name key. layout_filter_name and visual_preferences_filter_name,
     * declared earlier without the builtin_ prefix, are separate constants.
     */
    builtin_commented_elements_filter_tooltip,
    
    // Matlab batch mode

    msg_matlab_batch_unable_to_find_on_path,
    msg_matlab_batch_path_r2019a_required_v2,
    /**
     * The _v1 and _v2 suffixes are only part of the names: the path keys list _v2 before _v1 while
     * the next pair lists _v1 first, so the suffix digit does not tell which key has the lower
     * ordinal.
     */
    msg_matlab_batch_path_r2019a_required_v1,
    msg_matlab_batch_r2019a_required_v1,
    msg_matlab_batch_r2019a_required_v2,
    msg_matlab_batch_model_newer_than_matlab,
    msg_matlab_batch_error_starting_matlab,
    msg_matlab_batch_failed_to_resolve_symlink,
    msg_error_screenshots_and_headless,
    msg_error_screenshots_and_headless_suggest_xvfb,
    msg_matlab_batch_unable_to_parse_version_info,
    msg_matlab_batch_unable_to_find_configuration_file,
    msg_matlab_batch_error_loading_configuration_file,
    msg_matlab_batch_installations_have_same_version,
    msg_matlab_batch_no_compatible_release_configured,
    msg_matlab_batch_error_missing_matlab_exe,
    msg_matlab_batch_error_missing_matlab_batch_exe,
    msg_matlab_batch_error_matlabroot_does_not_exist,
    msg_matlab_batch_error_matlabroot_not_dir,

    /**
     * As the last constant it has the highest ordinal, values().length minus one. Appending new
     * keys after it leaves every existing ordinal unchanged, which inserting elsewhere does not.
     * The trailing comma is legal, but adding fields or methods needs a semicolon after the final
     * constant, before the member declarations.
     */
    simmerge_usage_option_valid_viewer_context,
}
