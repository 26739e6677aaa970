/*
 * Checks that string ids hard-coded as constants in the ResourceIds and AppResources classes still
 * equal the app's generated R.string ids, since those libraries look strings up by these numbers.
 * Each row pairs a library constant with the R field it must equal.
 */
package com.telnevio.videomaker;

import com.cylaro.easypermissions.ResourceIds;
import com.cylaro.slideshow.AppResources;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The strings that the code reads by number keep their numbers.
 */
public class ResourcesTest extends AppTestSupport {

    @Test
    public void pinnedNumbersGiveTheirStrings() {
        // Each row is {pinned constant, generated id}; adding a string the libraries read by
        // number means adding a row here.
        int[][] pinned = {
                {ResourceIds.StringIds.cancel, R.string.cancel},
                {ResourceIds.StringIds.confirm, R.string.confirm},
                {ResourceIds.StringIds.deny_message, R.string.deny_message},
                {ResourceIds.StringIds.setting, R.string.setting},
                {AppResources.Strings.create_slides_from_images, R.string.create_slides_from_images},
                {AppResources.Strings.merge_slides_and_musics, R.string.merge_slides_and_musics},
                {AppResources.Strings.msg_images_are_corrupted_1, R.string.msg_images_are_corrupted_1},
                {AppResources.Strings.msg_images_are_corrupted_2, R.string.msg_images_are_corrupted_2},
                {AppResources.Strings.msg_music_file_corrupted, R.string.msg_music_file_corrupted},
                {AppResources.Strings.resize_images, R.string.resize_images},
                {AppResources.Strings.export_video, R.string.export_video},
                {AppResources.Strings.msg_image_or_music_error, R.string.msg_image_or_music_error},
                {AppResources.Strings.msg_image_error, R.string.msg_image_error},
                {AppResources.Strings.shipped_ffmpeg_version, R.string.shipped_ffmpeg_version},
        };
        for (int[] pair : pinned) {
            // The message is the resource's entry name, so a failure names the string whose id
            // drifted; the expected value is the generated id and the actual value is the pinned
            // one.
            assertEquals(app.getResources().getResourceEntryName(pair[1]), pair[1], pair[0]);
        }
    }
}
