package mobi.alriro.lib.sticker;

/** String resource identifiers.
 * 
 * Fields:
 * <ul>
 * <li> {@link #abc_action_bar_home_description}</li>
 * <li> {@link #abc_action_bar_up_description}</li>
 * <li> {@link #abc_action_menu_overflow_description}</li>
 * <li> {@link #abc_action_mode_done}</li>
 * <li> {@link #abc_activity_chooser_view_see_all}</li>
 * <li> {@link #abc_activitychooserview_choose_application}</li>
 * <li> {@link #abc_capital_off}</li>
 * <li> {@link #abc_capital_on}</li>
 * <li> {@link #abc_menu_alt_shortcut_label}</li>
 * <li> {@link #abc_menu_ctrl_shortcut_label}</li>
 * <li> {@link #abc_menu_delete_shortcut_label}</li>
 * <li> {@link #abc_menu_enter_shortcut_label}</li>
 * <li> {@link #abc_menu_function_shortcut_label}</li>
 * <li> {@link #abc_menu_meta_shortcut_label}</li>
 * <li> {@link #abc_menu_shift_shortcut_label}</li>
 * <li> {@link #abc_menu_space_shortcut_label}</li>
 * <li> {@link #abc_menu_sym_shortcut_label}</li>
 * <li> {@link #abc_prepend_shortcut_label}</li>
 * <li> {@link #abc_search_hint}</li>
 * <li> {@link #abc_searchview_description_clear}</li>
 * <li> {@link #abc_searchview_description_query}</li>
 * <li> {@link #abc_searchview_description_search}</li>
 * <li> {@link #abc_searchview_description_submit}</li>
 * <li> {@link #abc_searchview_description_voice}</li>
 * <li> {@link #abc_shareactionprovider_share_with}</li>
 * <li> {@link #abc_shareactionprovider_share_with_application}</li>
 * <li> {@link #abc_toolbar_collapse_description}</li>
 * <li> {@link #alert_dialog_cancel}</li>
 * <li> {@link #alert_dialog_ok}</li>
 * <li> {@link #app_name}</li>
 * <li> {@link #dlg_processing}</li>
 * <li> {@link #menu_settings}</li>
 * <li> {@link #search_menu_title}</li>
 * <li> {@link #status_bar_notification_info_overflow}</li>
 * <li> {@link #tag_made_with}</li>
 * <li> {@link #warning_failed_connectnet}</li>
 * <li> {@link #warning_failed_download}</li>
 * <li> {@link #warning_failed_save}</li>
 * <li> {@link #warning_failed_wallpaper}</li>
 * <li> {@link #warning_no_camera}</li>
 * <li> {@link #warning_no_gallery}</li>
 * <li> {@link #warning_no_image}</li>
 * <li> {@link #warning_no_installed}</li>
 * <li> {@link #warning_no_memory}</li>
 * <li> {@link #warning_no_sd}</li>
 * <li> {@link #warning_no_sdmemory}</li>
 * </ul>
 * 
 */
public final class R$string {
	/**
	 * The private constructor keeps the class from being instantiated; it only holds static ids.
	 */
	private R$string() {}

	/**
	 * Every field here is a compile-time constant, so Java copies its value into each class that
	 * reads it. If a value changes, those classes must be recompiled, or they keep looking up the
	 * old number. Each value is the id passed to Android resource lookups such as getString. A
	 * number with no matching entry in the packaged resources makes the lookup throw
	 * Resources.NotFoundException.
	 */
	public static final int abc_action_bar_home_description = 2131886096;

	public static final int abc_action_bar_up_description = 2131886097;

	public static final int abc_action_menu_overflow_description = 2131886098;

	public static final int abc_action_mode_done = 2131886099;

	public static final int abc_activity_chooser_view_see_all = 2131886100;

	public static final int abc_activitychooserview_choose_application = 2131886101;

	public static final int abc_capital_off = 2131886102;

	public static final int abc_capital_on = 2131886103;

	public static final int abc_menu_alt_shortcut_label = 2131886104;

	public static final int abc_menu_ctrl_shortcut_label = 2131886105;

	public static final int abc_menu_delete_shortcut_label = 2131886106;

	public static final int abc_menu_enter_shortcut_label = 2131886107;

	public static final int abc_menu_function_shortcut_label = 2131886108;

	public static final int abc_menu_meta_shortcut_label = 2131886109;

	public static final int abc_menu_shift_shortcut_label = 2131886110;

	public static final int abc_menu_space_shortcut_label = 2131886111;

	public static final int abc_menu_sym_shortcut_label = 2131886112;

	public static final int abc_prepend_shortcut_label = 2131886113;

	public static final int abc_search_hint = 2131886114;

	public static final int abc_searchview_description_clear = 2131886115;

	public static final int abc_searchview_description_query = 2131886116;

	public static final int abc_searchview_description_search = 2131886117;

	public static final int abc_searchview_description_submit = 2131886118;

	public static final int abc_searchview_description_voice = 2131886119;

	public static final int abc_shareactionprovider_share_with = 2131886120;

	public static final int abc_shareactionprovider_share_with_application = 2131886121;

	public static final int abc_toolbar_collapse_description = 2131886122;

	/**
	 * The ids are consecutive only within a run. The run above ends at 2131886122 and this one
	 * starts at 2131886203, so never derive one id by adding an offset to another.
	 */
	public static final int alert_dialog_cancel = 2131886203;

	public static final int alert_dialog_ok = 2131886204;

	public static final int app_name = 2131886215;

	public static final int dlg_processing = 2131886341;

	public static final int menu_settings = 2131886579;

	public static final int search_menu_title = 2131886823;

	public static final int status_bar_notification_info_overflow = 2131886872;

	public static final int tag_made_with = 2131886899;

	/**
	 * This run climbs by one from 2131886112 to 2131886122. Adding or removing a warning string
	 * would renumber every later entry, so compare by field name, never by stored number.
	 */
	public static final int warning_failed_connectnet = 2131887112;

	public static final int warning_failed_download = 2131887113;

	public static final int warning_failed_save = 2131887114;

	public static final int warning_failed_wallpaper = 2131887115;

	public static final int warning_no_camera = 2131887116;

	public static final int warning_no_gallery = 2131887117;

	public static final int warning_no_image = 2131887118;

	public static final int warning_no_installed = 2131887119;

	public static final int warning_no_memory = 2131887120;

	public static final int warning_no_sd = 2131887121;

	public static final int warning_no_sdmemory = 2131887122;

}
