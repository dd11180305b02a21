/*
 * Holds a fixed table of named int IDs, one public static final constant per name, with no methods
 * and no mutable state, so no call order or shared state has to be managed. All 511 values share
 * the upper half 0x7f0f and differ only in the low 16 bits, which count up by one from 0x0000 to
 * 0x01fe in the same order the names appear. The names run in ascending character-code order, so a
 * field's value can be found from its position and its position from its value.
 */
package biz.renvania.videoeditor.maker.picslide;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated from outside; callers only ever read its static fields, as in R$mipmap.all_copy.
 */
public final class R$mipmap {
  /**
   * First entry and the base of the sequence: 0x7f0f0000 is 2131689472 in decimal, which helps
   * when these IDs show up in logs as plain numbers. Every later field is this value plus the
   * number of fields declared before it.
   */
  public static final int all_copy = 0x7f0f0000;

  /**
   * Each field here is a constant variable in the Java sense, a static final int set from a
   * literal. javac therefore copies its number into every class that reads it and allows it as a
   * switch case label, so a changed value only reaches callers after they are recompiled.
   */
  public static final int all_delete = 0x7f0f0001;

  public static final int all_network_no = 0x7f0f0002;

  /**
   * The low 16 bits are the zero-based position in the table: anim_ctrl_free_l is the fourth
   * field, so its value is base plus 3, giving 0x7f0f0003.
   */
  public static final int anim_ctrl_free_l = 0x7f0f0003;

  public static final int anim_ctrl_free_r = 0x7f0f0004;

  public static final int anim_ctrl_in = 0x7f0f0005;

  public static final int anim_ctrl_out = 0x7f0f0006;

  public static final int bottom_delete_1 = 0x7f0f0007;

  public static final int bottom_delete_2 = 0x7f0f0008;

  /**
   * The trailing digits in names such as canvas_scale_icon1 to icon3 do not set the values. This
   * one is 0x7f0f0009 only because nine names sort ahead of it.
   */
  public static final int canvas_scale_icon1 = 0x7f0f0009;

  public static final int canvas_scale_icon2 = 0x7f0f000a;

  public static final int canvas_scale_icon3 = 0x7f0f000b;

  public static final int checked = 0x7f0f000c;

  public static final int downloading_off = 0x7f0f000d;

  public static final int drafts_list_1 = 0x7f0f000e;

  public static final int drafts_list_2 = 0x7f0f000f;

  public static final int drafts_list_3 = 0x7f0f0010;

  /**
   * drafts_list_6 follows drafts_list_3 directly with 0x7f0f0011, one past 0x7f0f0010, so gaps in
   * a name's numeric suffix leave no gaps in the values.
   */
  public static final int drafts_list_6 = 0x7f0f0011;

  public static final int drafts_pop_copy = 0x7f0f0012;

  public static final int drafts_pop_delete = 0x7f0f0013;

  public static final int drafts_pop_rename = 0x7f0f0014;

  public static final int drafts_pop_share = 0x7f0f0015;

  /**
   * Values rise by exactly one per field, so two fields never share an ID. Here edit_add at
   * 0x7f0f0016 is the 23rd entry, since 0x16 is 22.
   */
  public static final int edit_add = 0x7f0f0016;

  public static final int edit_adjust_co1 = 0x7f0f0017;

  public static final int edit_adjust_co2 = 0x7f0f0018;

  public static final int edit_adjust_ex1 = 0x7f0f0019;

  public static final int edit_adjust_ex2 = 0x7f0f001a;

  public static final int edit_adjust_li1 = 0x7f0f001b;

  public static final int edit_adjust_li2 = 0x7f0f001c;

  public static final int edit_adjust_sa1 = 0x7f0f001d;

  public static final int edit_adjust_sa2 = 0x7f0f001e;

  public static final int edit_adjust_sh1 = 0x7f0f001f;

  public static final int edit_adjust_sh2 = 0x7f0f0020;

  public static final int edit_adjust_vi1 = 0x7f0f0021;

  public static final int edit_adjust_vi2 = 0x7f0f0022;

  public static final int edit_adjust_wh1 = 0x7f0f0023;

  public static final int edit_adjust_wh2 = 0x7f0f0024;

  public static final int edit_fade = 0x7f0f0025;

  public static final int edit_music_pd_icon1 = 0x7f0f0026;

  public static final int edit_music_pd_icon2 = 0x7f0f0027;

  public static final int edit_music_pd_icon3 = 0x7f0f0028;

  public static final int edit_pd_extracted = 0x7f0f0029;

  /**
   * edit_pd_speed, edit_pd_speed_kuai and edit_pd_speed_man sit side by side (0x2a, 0x2b, 0x2c)
   * because a name sorts before any longer name that starts with it.
   */
  public static final int edit_pd_speed = 0x7f0f002a;

  public static final int edit_pd_speed_kuai = 0x7f0f002b;

  public static final int edit_pd_speed_man = 0x7f0f002c;

  public static final int edit_pd_spilt = 0x7f0f002d;

  public static final int edit_pd_transform = 0x7f0f002e;

  public static final int edit_pd_volume_da = 0x7f0f002f;

  public static final int edit_pd_volume_xiao = 0x7f0f0030;

  public static final int edit_tr_flip = 0x7f0f0031;

  public static final int edit_tr_mirror = 0x7f0f0032;

  public static final int edit_tr_rotate = 0x7f0f0033;

  public static final int edit_unfade = 0x7f0f0034;

  public static final int export_fx_icon1 = 0x7f0f0035;

  public static final int export_fx_icon2 = 0x7f0f0036;

  public static final int export_fx_icon3 = 0x7f0f0037;

  public static final int export_fx_icon4 = 0x7f0f0038;

  public static final int export_fx_icon5 = 0x7f0f0039;

  public static final int export_pf_icon1 = 0x7f0f003a;

  public static final int export_pf_icon2 = 0x7f0f003b;

  /**
   * Worked check of the position rule: 0x3c is 60, so file_image has 60 fields before it and is
   * the 61st constant, 2131689532 in decimal.
   */
  public static final int file_image = 0x7f0f003c;

  public static final int gallery_delete_yes = 0x7f0f003d;

  public static final int gallery_guanbi = 0x7f0f003e;

  public static final int gallery_material_down = 0x7f0f003f;

  public static final int gallery_material_down2 = 0x7f0f0040;

  public static final int gallery_shengyin = 0x7f0f0041;

  public static final int giphylogo = 0x7f0f0042;

  public static final int ic_ad = 0x7f0f0043;

  public static final int ic_add_folder = 0x7f0f0044;

  public static final int ic_add_folder_select = 0x7f0f0045;

  public static final int ic_audio_effect = 0x7f0f0046;

  public static final int ic_audio_effect_move = 0x7f0f0047;

  public static final int ic_audio_effect_select = 0x7f0f0048;

  public static final int ic_back = 0x7f0f0049;

  public static final int ic_back_last = 0x7f0f004a;

  public static final int ic_back_last_select = 0x7f0f004b;

  public static final int ic_clear = 0x7f0f004c;

  public static final int ic_create = 0x7f0f004d;

  public static final int ic_delete_black_24px = 0x7f0f004e;

  public static final int ic_folder = 0x7f0f004f;

  public static final int ic_grouping_nointernet = 0x7f0f0050;

  public static final int ic_home_copy = 0x7f0f0051;

  public static final int ic_home_del = 0x7f0f0052;

  public static final int ic_home_del2 = 0x7f0f0053;

  public static final int ic_home_effect = 0x7f0f0054;

  public static final int ic_home_feedback = 0x7f0f0055;

  public static final int ic_home_help = 0x7f0f0056;

  public static final int ic_home_nodrafts = 0x7f0f0057;

  public static final int ic_home_praise = 0x7f0f0058;

  public static final int ic_home_rename = 0x7f0f0059;

  public static final int ic_home_select = 0x7f0f005a;

  public static final int ic_home_select2 = 0x7f0f005b;

  public static final int ic_home_site = 0x7f0f005c;

  /**
   * ic_launcher and ic_launcher_round differ only by a suffix, so ordering puts them next to each
   * other at 0x5d and 0x5e.
   */
  public static final int ic_launcher = 0x7f0f005d;

  public static final int ic_launcher_round = 0x7f0f005e;

  public static final int ic_music_icon1 = 0x7f0f005f;

  public static final int ic_music_icon2 = 0x7f0f0060;

  public static final int ic_music_icon3 = 0x7f0f0061;

  public static final int ic_music_icon4 = 0x7f0f0062;

  public static final int ic_music_icon5 = 0x7f0f0063;

  public static final int ic_music_return = 0x7f0f0064;

  public static final int ic_music_search = 0x7f0f0065;

  public static final int ic_no_music = 0x7f0f0066;

  public static final int ic_nointernet = 0x7f0f0067;

  public static final int ic_phone = 0x7f0f0068;

  public static final int ic_photo_down = 0x7f0f0069;

  public static final int ic_photo_down_disable = 0x7f0f006a;

  public static final int ic_photo_down_enable = 0x7f0f006b;

  public static final int ic_photo_more = 0x7f0f006c;

  public static final int ic_photo_return = 0x7f0f006d;

  public static final int ic_save_pause = 0x7f0f006e;

  public static final int ic_save_play = 0x7f0f006f;

  public static final int ic_sdcard = 0x7f0f0070;

  public static final int ic_select = 0x7f0f0071;

  public static final int ic_select_select = 0x7f0f0072;

  public static final int ic_video_empty = 0x7f0f0073;

  public static final int ic_vip_logo = 0x7f0f0074;

  public static final int ic_works = 0x7f0f0075;

  public static final int ic_works_bg = 0x7f0f0076;

  public static final int ic_works_shot = 0x7f0f0077;

  public static final int icon_video = 0x7f0f0078;

  public static final int img_ad_subscript = 0x7f0f0079;

  public static final int img_add_music = 0x7f0f007a;

  public static final int img_addmovie = 0x7f0f007b;

  public static final int img_addmovie_pressed = 0x7f0f007c;

  public static final int img_addmusic_music = 0x7f0f007d;

  public static final int img_addmusic_play = 0x7f0f007e;

  public static final int img_addmusic_stop = 0x7f0f007f;

  public static final int img_addvideo = 0x7f0f0080;

  public static final int img_adjust = 0x7f0f0081;

  public static final int img_adjust_brightness = 0x7f0f0082;

  public static final int img_adjust_ok_white = 0x7f0f0083;

  /**
   * img_again at 0x84 and img_again_pressed at 0x85 show the general pattern: any base name and
   * its _pressed variant get adjacent IDs, the base name first, unless another name sorts between
   * them.
   */
  public static final int img_again = 0x7f0f0084;

  public static final int img_again_pressed = 0x7f0f0085;

  public static final int img_album_go = 0x7f0f0086;

  public static final int img_album_go_pressed = 0x7f0f0087;

  public static final int img_alignment_01 = 0x7f0f0088;

  public static final int img_alignment_01_pressed = 0x7f0f0089;

  public static final int img_alignment_02 = 0x7f0f008a;

  public static final int img_alignment_02_pressed = 0x7f0f008b;

  public static final int img_alignment_03 = 0x7f0f008c;

  public static final int img_alignment_03_pressed = 0x7f0f008d;

  public static final int img_all_audio_mute = 0x7f0f008e;

  public static final int img_all_audio_muted = 0x7f0f008f;

  public static final int img_arrow_back = 0x7f0f0090;

  public static final int img_arrow_back_pressed = 0x7f0f0091;

  public static final int img_audio_effect = 0x7f0f0092;

  public static final int img_audio_extract = 0x7f0f0093;

  public static final int img_audio_fade = 0x7f0f0094;

  public static final int img_audio_music = 0x7f0f0095;

  public static final int img_audio_recording = 0x7f0f0096;

  public static final int img_back = 0x7f0f0097;

  public static final int img_back_pressed = 0x7f0f0098;

  public static final int img_bar_crop = 0x7f0f0099;

  public static final int img_bar_crop_pressed = 0x7f0f009a;

  /**
   * img_camera_ ends in an underscore and is a prefix of img_camera_adjustment, so it sorts first
   * and takes 0x9b, one below its neighbour at 0x9c.
   */
  public static final int img_camera_ = 0x7f0f009b;

  public static final int img_camera_adjustment = 0x7f0f009c;

  public static final int img_camera_collapse = 0x7f0f009d;

  public static final int img_camera_del = 0x7f0f009e;

  public static final int img_camera_down = 0x7f0f009f;

  public static final int img_camera_drag = 0x7f0f00a0;

  /**
   * Long names such as this one still take the next number in turn, 0xa1, after img_camera_drag at
   * 0xa0. Only the sort order decides the value, not the name's length or form.
   */
  public static final int img_camera_dragimg_camera_camera = 0x7f0f00a1;

  public static final int img_camera_folder_bg = 0x7f0f00a2;

  public static final int img_camera_imported = 0x7f0f00a3;

  public static final int img_camera_mute = 0x7f0f00a4;

  public static final int img_camera_popups = 0x7f0f00a5;

  public static final int img_camera_search = 0x7f0f00a6;

  public static final int img_camera_selectall = 0x7f0f00a7;

  public static final int img_camera_selected = 0x7f0f00a8;

  public static final int img_camera_selected2 = 0x7f0f00a9;

  public static final int img_camera_unselectall = 0x7f0f00aa;

  public static final int img_camera_unselected = 0x7f0f00ab;

  public static final int img_camera_volume = 0x7f0f00ac;

  public static final int img_check_black = 0x7f0f00ad;

  public static final int img_choose = 0x7f0f00ae;

  public static final int img_color = 0x7f0f00af;

  public static final int img_cover_edit = 0x7f0f00b0;

  public static final int img_delete = 0x7f0f00b1;

  public static final int img_dialog_instagram = 0x7f0f00b2;

  public static final int img_diysticker_add = 0x7f0f00b3;

  public static final int img_diysticker_add_pressed = 0x7f0f00b4;

  public static final int img_diysticker_del = 0x7f0f00b5;

  public static final int img_done_black2 = 0x7f0f00b6;

  public static final int img_down = 0x7f0f00b7;

  public static final int img_down_pressed = 0x7f0f00b8;

  public static final int img_draft_miss_icon = 0x7f0f00b9;

  public static final int img_edit = 0x7f0f00ba;

  public static final int img_edit_cut_left = 0x7f0f00bb;

  public static final int img_edit_cut_left_pressed = 0x7f0f00bc;

  public static final int img_edit_cut_right = 0x7f0f00bd;

  public static final int img_edit_cut_right_pressed = 0x7f0f00be;

  public static final int img_edit_del = 0x7f0f00bf;

  public static final int img_edit_manager = 0x7f0f00c0;

  public static final int img_edit_reverse = 0x7f0f00c1;

  public static final int img_edit_turn = 0x7f0f00c2;

  public static final int img_effect_edittop = 0x7f0f00c3;

  public static final int img_effect_frame_edittop = 0x7f0f00c4;

  public static final int img_effect_select_left = 0x7f0f00c5;

  public static final int img_effect_select_right = 0x7f0f00c6;

  public static final int img_effect_vip_crown = 0x7f0f00c7;

  public static final int img_export = 0x7f0f00c8;

  public static final int img_export_cancel = 0x7f0f00c9;

  /**
   * Position check in decimal: img_filter is 0x7f0f00ca, and 0xca is 202, so it is the 203rd field
   * and equals 2131689674.
   */
  public static final int img_filter = 0x7f0f00ca;

  public static final int img_filtericon = 0x7f0f00cb;

  public static final int img_folder_air = 0x7f0f00cc;

  public static final int img_folder_folder = 0x7f0f00cd;

  public static final int img_gallery_banner_ad = 0x7f0f00ce;

  public static final int img_gallery_delete = 0x7f0f00cf;

  public static final int img_gallery_delete_confirm = 0x7f0f00d0;

  public static final int img_gallery_folder_search = 0x7f0f00d1;

  public static final int img_gallery_more = 0x7f0f00d2;

  public static final int img_gallery_more_camera = 0x7f0f00d3;

  public static final int img_gallery_more_pressed = 0x7f0f00d4;

  public static final int img_gallery_more_record = 0x7f0f00d5;

  public static final int img_giphy_arrow = 0x7f0f00d6;

  public static final int img_giphy_grabber = 0x7f0f00d7;

  public static final int img_giphy_icon_clear = 0x7f0f00d8;

  public static final int img_giphy_icon_search = 0x7f0f00d9;

  public static final int img_giphy_sticker_search = 0x7f0f00da;

  public static final int img_help_addvideo = 0x7f0f00db;

  public static final int img_help_dir_open = 0x7f0f00dc;

  public static final int img_help_no_network = 0x7f0f00dd;

  public static final int img_help_pause = 0x7f0f00de;

  public static final int img_help_play = 0x7f0f00df;

  public static final int img_hold = 0x7f0f00e0;

  public static final int img_home_vip = 0x7f0f00e1;

  public static final int img_left_stop_thumb = 0x7f0f00e2;

  public static final int img_left_thumb = 0x7f0f00e3;

  public static final int img_left_thumb_m = 0x7f0f00e4;

  public static final int img_light_01 = 0x7f0f00e5;

  public static final int img_loud_cry = 0x7f0f00e6;

  public static final int img_mago_ok = 0x7f0f00e7;

  public static final int img_magoad_icon = 0x7f0f00e8;

  public static final int img_magoad_icon01 = 0x7f0f00e9;

  public static final int img_magoad_seen_icon = 0x7f0f00ea;

  public static final int img_main_ctrl_l = 0x7f0f00eb;

  public static final int img_main_ctrl_l_stop = 0x7f0f00ec;

  public static final int img_main_ctrl_r = 0x7f0f00ed;

  public static final int img_main_ctrl_r_stop = 0x7f0f00ee;

  public static final int img_material_left = 0x7f0f00ef;

  public static final int img_material_right = 0x7f0f00f0;

  public static final int img_move_arrow_d = 0x7f0f00f1;

  public static final int img_move_arrow_u = 0x7f0f00f2;

  public static final int img_music = 0x7f0f00f3;

  public static final int img_music_add = 0x7f0f00f4;

  /**
   * img_music_add_black follows img_music_add (0xf4) at 0xf5 and comes before
   * img_music_delete_black at 0xf6, because the comparison of the two names is settled at the
   * first character where they differ.
   */
  public static final int img_music_add_black = 0x7f0f00f5;

  public static final int img_music_delete_black = 0x7f0f00f6;

  public static final int img_music_down_none = 0x7f0f00f7;

  public static final int img_music_download = 0x7f0f00f8;

  public static final int img_music_download_done = 0x7f0f00f9;

  public static final int img_music_edit_speed = 0x7f0f00fa;

  public static final int img_music_edittop = 0x7f0f00fb;

  public static final int img_music_finish = 0x7f0f00fc;

  public static final int img_music_finish_pressed = 0x7f0f00fd;

  public static final int img_music_headportrait = 0x7f0f00fe;

  /**
   * Crossing a byte boundary changes nothing: img_music_headportrait2 is 0x7f0f00ff and the next
   * field is 0x7f0f0100, a plain increment, so the upper half 0x7f0f stays the same for every
   * constant.
   */
  public static final int img_music_headportrait2 = 0x7f0f00ff;

  public static final int img_music_headportraitbg = 0x7f0f0100;

  public static final int img_music_left = 0x7f0f0101;

  public static final int img_music_left_pressed = 0x7f0f0102;

  public static final int img_music_placechart = 0x7f0f0103;

  public static final int img_music_play_online = 0x7f0f0104;

  public static final int img_music_point = 0x7f0f0105;

  public static final int img_music_point_pressed = 0x7f0f0106;

  public static final int img_music_queue = 0x7f0f0107;

  public static final int img_music_recording_icon = 0x7f0f0108;

  public static final int img_music_recording_off = 0x7f0f0109;

  public static final int img_music_recording_on = 0x7f0f010a;

  public static final int img_music_recording_yes = 0x7f0f010b;

  public static final int img_music_right = 0x7f0f010c;

  public static final int img_music_right_pressed = 0x7f0f010d;

  public static final int img_music_scan = 0x7f0f010e;

  public static final int img_music_stop = 0x7f0f010f;

  public static final int img_mute_pressed = 0x7f0f0110;

  public static final int img_mymusic_left = 0x7f0f0111;

  public static final int img_mymusic_right = 0x7f0f0112;

  public static final int img_new_text_edittop = 0x7f0f0113;

  public static final int img_new_tips = 0x7f0f0114;

  public static final int img_no_data = 0x7f0f0115;

  public static final int img_notchoose = 0x7f0f0116;

  public static final int img_original_1 = 0x7f0f0117;

  public static final int img_part_key_touch_track = 0x7f0f0118;

  public static final int img_part_key_touch_track_pressed = 0x7f0f0119;

  public static final int img_part_keyframe = 0x7f0f011a;

  public static final int img_part_keyframe_pressed = 0x7f0f011b;

  public static final int img_picedit_animation = 0x7f0f011c;

  public static final int img_picedit_animation_pressed = 0x7f0f011d;

  public static final int img_picedit_time = 0x7f0f011e;

  public static final int img_picedit_time_apply = 0x7f0f011f;

  public static final int img_picedit_time_apply_pressed = 0x7f0f0120;

  public static final int img_picedit_time_pressed = 0x7f0f0121;

  public static final int img_pip = 0x7f0f0122;

  public static final int img_play_add_video = 0x7f0f0123;

  public static final int img_play_left = 0x7f0f0124;

  public static final int img_pull_btn_h = 0x7f0f0125;

  public static final int img_quality_point = 0x7f0f0126;

  public static final int img_quality_point_pressed = 0x7f0f0127;

  public static final int img_record_reset = 0x7f0f0128;

  public static final int img_redo = 0x7f0f0129;

  public static final int img_redo_gone = 0x7f0f012a;

  public static final int img_remind_clip_01 = 0x7f0f012b;

  public static final int img_remind_clip_02 = 0x7f0f012c;

  public static final int img_remind_clip_03 = 0x7f0f012d;

  public static final int img_remind_clip_04 = 0x7f0f012e;

  /**
   * img_remove_freead sits at 0x12f, so 303 fields precede it. A new name sorting before it would
   * move this and every later value up by one, which is why callers should use the field names
   * rather than copy the numbers.
   */
  public static final int img_remove_freead = 0x7f0f012f;

  public static final int img_reversed_addmusic = 0x7f0f0130;

  public static final int img_reversed_addmusic_pressed = 0x7f0f0131;

  public static final int img_revoked = 0x7f0f0132;

  public static final int img_revoked_pressed = 0x7f0f0133;

  public static final int img_right_stop_thumb = 0x7f0f0134;

  public static final int img_right_thumb = 0x7f0f0135;

  public static final int img_right_thumb_m = 0x7f0f0136;

  public static final int img_scanvideo = 0x7f0f0137;

  public static final int img_setting_feedback = 0x7f0f0138;

  public static final int img_setting_redeem = 0x7f0f0139;

  public static final int img_setting_redeem_go = 0x7f0f013a;

  public static final int img_setting_redeem_vip = 0x7f0f013b;

  public static final int img_setting_redeem_vipbg = 0x7f0f013c;

  public static final int img_setting_redeem_vipcard = 0x7f0f013d;

  public static final int img_setting_return = 0x7f0f013e;

  public static final int img_setting_tag_off = 0x7f0f013f;

  public static final int img_setting_tag_open = 0x7f0f0140;

  public static final int img_settings_feedback = 0x7f0f0141;

  public static final int img_settings_folder_add = 0x7f0f0142;

  public static final int img_settings_folder_back = 0x7f0f0143;

  public static final int img_settings_folder_phone = 0x7f0f0144;

  public static final int img_settings_folder_select = 0x7f0f0145;

  public static final int img_settings_hashtag = 0x7f0f0146;

  public static final int img_settings_ins = 0x7f0f0147;

  public static final int img_settings_privacy = 0x7f0f0148;

  public static final int img_settings_rate = 0x7f0f0149;

  public static final int img_settings_restore = 0x7f0f014a;

  public static final int img_settings_sd = 0x7f0f014b;

  public static final int img_settings_terms = 0x7f0f014c;

  public static final int img_settings_version = 0x7f0f014d;

  public static final int img_settings_youtube = 0x7f0f014e;

  public static final int img_share_ad_icon = 0x7f0f014f;

  public static final int img_share_ad_next = 0x7f0f0150;

  public static final int img_share_ad_remind = 0x7f0f0151;

  public static final int img_share_share_ad = 0x7f0f0152;

  public static final int img_size_douyin = 0x7f0f0153;

  public static final int img_size_douyin_not = 0x7f0f0154;

  public static final int img_size_ins = 0x7f0f0155;

  /**
   * img_size_ins_select (0x156) comes before img_size_insl (0x157) because underscore, code 0x5F,
   * is lower than the letter l, code 0x6C. The ordering is by character code, not dictionary
   * rules.
   */
  public static final int img_size_ins_select = 0x7f0f0156;

  public static final int img_size_insl = 0x7f0f0157;

  public static final int img_size_insl_not = 0x7f0f0158;

  public static final int img_size_original = 0x7f0f0159;

  /**
   * Three variants of one base name, img_size_original, _no and _not, run 0x159 to 0x15b, with _no
   * before _not because it is a prefix of it.
   */
  public static final int img_size_original_no = 0x7f0f015a;

  public static final int img_size_original_not = 0x7f0f015b;

  public static final int img_size_youtobe = 0x7f0f015c;

  public static final int img_size_youtobe_not = 0x7f0f015d;

  public static final int img_sticker = 0x7f0f015e;

  public static final int img_sticker_drag = 0x7f0f015f;

  public static final int img_sticker_left = 0x7f0f0160;

  public static final int img_sticker_move = 0x7f0f0161;

  public static final int img_sticker_pin = 0x7f0f0162;

  public static final int img_sticker_pin_del = 0x7f0f0163;

  public static final int img_sticker_right = 0x7f0f0164;

  public static final int img_sticker_spin = 0x7f0f0165;

  public static final int img_sticker_spin_flash = 0x7f0f0166;

  public static final int img_stop_thumb = 0x7f0f0167;

  public static final int img_stop_thumb_m = 0x7f0f0168;

  public static final int img_studio_back = 0x7f0f0169;

  public static final int img_studio_del = 0x7f0f016a;

  public static final int img_studio_music_icon = 0x7f0f016b;

  public static final int img_studio_play = 0x7f0f016c;

  public static final int img_studio_play_pressed = 0x7f0f016d;

  public static final int img_studio_share = 0x7f0f016e;

  public static final int img_studio_share_pressed = 0x7f0f016f;

  /**
   * Decimal check in the upper part of the table: img_text is 0x170, which is 368, so it is the
   * 369th field and equals 2131689840.
   */
  public static final int img_text = 0x7f0f0170;

  public static final int img_text_a_icon = 0x7f0f0171;

  public static final int img_text_add_text = 0x7f0f0172;

  public static final int img_text_add_title = 0x7f0f0173;

  public static final int img_text_adjust_icon = 0x7f0f0174;

  public static final int img_text_aligned_up = 0x7f0f0175;

  public static final int img_text_box_edit = 0x7f0f0176;

  public static final int img_text_box_rotate = 0x7f0f0177;

  public static final int img_text_box_size = 0x7f0f0178;

  public static final int img_text_cancel = 0x7f0f0179;

  public static final int img_text_color_icon = 0x7f0f017a;

  public static final int img_text_edit = 0x7f0f017b;

  public static final int img_text_edit_no = 0x7f0f017c;

  public static final int img_text_edit_ok = 0x7f0f017d;

  public static final int img_text_edittop = 0x7f0f017e;

  public static final int img_text_effect = 0x7f0f017f;

  public static final int img_text_effect_icon = 0x7f0f0180;

  public static final int img_text_keyboard = 0x7f0f0181;

  public static final int img_text_label_adjust = 0x7f0f0182;

  public static final int img_text_ok = 0x7f0f0183;

  public static final int img_text_retext = 0x7f0f0184;

  public static final int img_text_retext_icon = 0x7f0f0185;

  public static final int img_text_shadow_light = 0x7f0f0186;

  public static final int img_text_shadow_none = 0x7f0f0187;

  public static final int img_text_sidebar_alignment = 0x7f0f0188;

  public static final int img_text_sidebar_alignment_pressed = 0x7f0f0189;

  public static final int img_text_sidebar_border = 0x7f0f018a;

  public static final int img_text_sidebar_border_pressed = 0x7f0f018b;

  public static final int img_text_sidebar_shadow = 0x7f0f018c;

  public static final int img_text_sidebar_shadow_pressed = 0x7f0f018d;

  public static final int img_text_sidebar_text = 0x7f0f018e;

  public static final int img_text_sidebar_text_pressed = 0x7f0f018f;

  public static final int img_text_small = 0x7f0f0190;

  public static final int img_tiem_studio_share = 0x7f0f0191;

  public static final int img_title_star = 0x7f0f0192;

  public static final int img_top_back = 0x7f0f0193;

  public static final int img_transition_status_unable = 0x7f0f0194;

  public static final int img_videoad_andmore = 0x7f0f0195;

  public static final int img_videoicon = 0x7f0f0196;

  public static final int img_vip_crown = 0x7f0f0197;

  public static final int img_vip_freead = 0x7f0f0198;

  public static final int img_vip_popup_get = 0x7f0f0199;

  public static final int img_watermark_cancel = 0x7f0f019a;

  /**
   * img_watermark_cancel_zh (0x19b) follows img_watermark_cancel (0x19a) under the same prefix
   * rule as the _pressed pairs.
   */
  public static final int img_watermark_cancel_zh = 0x7f0f019b;

  public static final int img_watermark_del = 0x7f0f019c;

  public static final int loading = 0x7f0f019d;

  public static final int loadings = 0x7f0f019e;

  public static final int logo_mago = 0x7f0f019f;

  public static final int manager_more_pressed = 0x7f0f01a0;

  public static final int mixer_blending = 0x7f0f01a1;

  public static final int music_effect = 0x7f0f01a2;

  public static final int music_effect_add = 0x7f0f01a3;

  public static final int music_effect_erji = 0x7f0f01a4;

  public static final int music_local = 0x7f0f01a5;

  public static final int music_no = 0x7f0f01a6;

  public static final int music_online = 0x7f0f01a7;

  public static final int music_online_list1 = 0x7f0f01a8;

  public static final int music_online_list2 = 0x7f0f01a9;

  /**
   * music_online_list4 follows music_online_list2 directly at 0x1aa, so list indices in names do
   * not line up with IDs.
   */
  public static final int music_online_list4 = 0x7f0f01aa;

  public static final int not_net = 0x7f0f01ab;

  /**
   * The p_ names form one block, 0x1ac to 0x1e3, only because they share a first letter and so
   * sort together. Nothing in the class marks them as a group.
   */
  public static final int p_all_copy = 0x7f0f01ac;

  public static final int p_all_delete = 0x7f0f01ad;

  public static final int p_all_rename = 0x7f0f01ae;

  public static final int p_edit_canvas = 0x7f0f01af;

  public static final int p_edit_chexiao = 0x7f0f01b0;

  public static final int p_edit_chongzuo = 0x7f0f01b1;

  public static final int p_edit_effect = 0x7f0f01b2;

  public static final int p_edit_effect_pd_icon1 = 0x7f0f01b3;

  public static final int p_edit_filter = 0x7f0f01b4;

  public static final int p_edit_kadian1 = 0x7f0f01b5;

  public static final int p_edit_kadian2 = 0x7f0f01b6;

  public static final int p_edit_mixer = 0x7f0f01b7;

  public static final int p_edit_music = 0x7f0f01b8;

  public static final int p_edit_music_pd_icon1 = 0x7f0f01b9;

  public static final int p_edit_music_pd_icon2 = 0x7f0f01ba;

  public static final int p_edit_music_pd_icon3 = 0x7f0f01bb;

  public static final int p_edit_music_pd_icon4 = 0x7f0f01bc;

  public static final int p_edit_out = 0x7f0f01bd;

  public static final int p_edit_pd_adiust = 0x7f0f01be;

  public static final int p_edit_pd_gjz1 = 0x7f0f01bf;

  public static final int p_edit_pd_gjz2 = 0x7f0f01c0;

  public static final int p_edit_pd_gjz3 = 0x7f0f01c1;

  public static final int p_edit_pd_gjz4 = 0x7f0f01c2;

  public static final int p_edit_play = 0x7f0f01c3;

  public static final int p_edit_return = 0x7f0f01c4;

  public static final int p_edit_sticker = 0x7f0f01c5;

  public static final int p_edit_text = 0x7f0f01c6;

  public static final int p_edit_text_pd_icon = 0x7f0f01c7;

  public static final int p_export_play = 0x7f0f01c8;

  public static final int p_gallery_delete_yes = 0x7f0f01c9;

  public static final int p_gallery_pop_xuanze = 0x7f0f01ca;

  public static final int p_gallery_video_no = 0x7f0f01cb;

  public static final int p_gallery_xuanfu = 0x7f0f01cc;

  public static final int p_gallery_zhankai = 0x7f0f01cd;

  public static final int p_gallery_zhedie = 0x7f0f01ce;

  public static final int p_giphy = 0x7f0f01cf;

  public static final int p_home_bg = 0x7f0f01d0;

  public static final int p_home_help = 0x7f0f01d1;

  public static final int p_home_home = 0x7f0f01d2;

  public static final int p_home_logo = 0x7f0f01d3;

  public static final int p_home_settings = 0x7f0f01d4;

  public static final int p_home_start = 0x7f0f01d5;

  public static final int p_home_works = 0x7f0f01d6;

  public static final int p_img_camera_mute = 0x7f0f01d7;

  public static final int p_img_camera_volume = 0x7f0f01d8;

  public static final int p_myworks_guanli = 0x7f0f01d9;

  public static final int p_myworks_guanli_off = 0x7f0f01da;

  public static final int p_myworks_moren = 0x7f0f01db;

  public static final int p_myworks_no = 0x7f0f01dc;

  public static final int p_myworks_xuanze = 0x7f0f01dd;

  public static final int p_nav_export = 0x7f0f01de;

  public static final int p_settings_feedback = 0x7f0f01df;

  public static final int p_settings_privacy = 0x7f0f01e0;

  public static final int p_settings_rate = 0x7f0f01e1;

  public static final int p_settings_terms = 0x7f0f01e2;

  public static final int p_settings_version = 0x7f0f01e3;

  public static final int pic_anim = 0x7f0f01e4;

  public static final int text_animation = 0x7f0f01e5;

  public static final int text_edit = 0x7f0f01e6;

  public static final int text_font1 = 0x7f0f01e7;

  public static final int text_font2 = 0x7f0f01e8;

  public static final int text_pop_off = 0x7f0f01e9;

  public static final int text_pop_yes = 0x7f0f01ea;

  /**
   * text_style1 and text_style2 (0x1eb, 0x1ec) come before text_style_a1 at 0x1ed because the
   * digits 1 and 2, codes 0x31 and 0x32, sort below underscore at 0x5F.
   */
  public static final int text_style1 = 0x7f0f01eb;

  public static final int text_style2 = 0x7f0f01ec;

  public static final int text_style_a1 = 0x7f0f01ed;

  public static final int text_style_a2 = 0x7f0f01ee;

  public static final int text_style_a3 = 0x7f0f01ef;

  public static final int text_style_a4 = 0x7f0f01f0;

  public static final int text_style_a5 = 0x7f0f01f1;

  /**
   * text_style_a8 is 0x1f2, one past text_style_a5 at 0x1f1. As with the b series, the skipped
   * suffixes leave no holes in the values.
   */
  public static final int text_style_a8 = 0x7f0f01f2;

  public static final int text_style_b1 = 0x7f0f01f3;

  public static final int text_style_b2 = 0x7f0f01f4;

  public static final int text_style_b3 = 0x7f0f01f5;

  public static final int text_style_b4 = 0x7f0f01f6;

  public static final int text_style_b5 = 0x7f0f01f7;

  public static final int text_style_b8 = 0x7f0f01f8;

  public static final int top_bar_1 = 0x7f0f01f9;

  public static final int top_bar_2 = 0x7f0f01fa;

  public static final int uncheck = 0x7f0f01fb;

  public static final int update_warn_bg = 0x7f0f01fc;

  public static final int video_edit_add = 0x7f0f01fd;

  /**
   * Last and highest constant: low half 0x1fe is 510, so this is the 511th field and equals
   * 2131689982. The IDs in this class therefore span the closed range 2131689472 to 2131689982.
   */
  public static final int video_play = 0x7f0f01fe;

  /**
   * A private no-argument constructor stops code outside the class from creating instances. The
   * class has no instance fields, so an object of it would carry nothing the static constants do
   * not already give.
   */
  private R$mipmap() {
  }
}
