/*
 * Holds int constants that the slideshow tasks pass to Activity.getString to fetch the text of
 * status and error messages, grouped in the nested Strings class. The values are fixed literals,
 * so each one must match the identifier that the resource table gives the string of the same name.
 * Changing a number here changes which text is shown, not the text itself.
 */
package com.cylaro.slideshow;

public final class AppResources {
    public static final class Strings {
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_search_hint = 2131623956;
        public static final int abc_searchview_description_clear = 2131623957;
        public static final int abc_searchview_description_query = 2131623958;
        public static final int abc_searchview_description_search = 2131623959;
        public static final int abc_searchview_description_submit = 2131623960;
        public static final int abc_searchview_description_voice = 2131623961;
        public static final int abc_shareactionprovider_share_with = 2131623962;
        public static final int abc_shareactionprovider_share_with_application = 2131623963;
        public static final int abc_toolbar_collapse_description = 2131623964;
        public static final int search_menu_title = 2131624032;
        public static final int status_bar_notification_info_overflow = 2131624042;
        /**
         * The tasks show these status texts in order: resize_images from doInBackground, then
         * create_slides_from_images or export_video when the first FFmpeg run starts, then
         * merge_slides_and_musics for the audio pass.
         */
        public static final int create_slides_from_images = 2131623977;
        public static final int merge_slides_and_musics = 2131623991;
        /**
         * The two msg_images_are_corrupted parts wrap the list of 1-based image positions that
         * failed to resize. For example, text1 + " [2, 5]. " + text2.
         */
        public static final int msg_images_are_corrupted_1 = 2131623997;
        public static final int msg_images_are_corrupted_2 = 2131623998;
        public static final int msg_music_file_corrupted = 2131624001;
        public static final int resize_images = 2131624023;
        public static final int export_video = 2131623987;
        /**
         * msg_image_or_music_error is used by the single-pass tasks. msg_image_error is used when
         * the first of the two passes fails or the rename fails. msg_music_file_corrupted is used
         * when the audio merge fails.
         */
        public static final int msg_image_or_music_error = 2131623996;
        public static final int msg_image_error = 2131623995;
        public static final int shipped_ffmpeg_version = 2131624037;
    }
}
