/*
 * Starts the app's activities under Robolectric and checks what happens around storage permissions
 * and screen size. Every test inherits the grant of both storage permissions from
 * AppTestSupport.setUpHost, so a test that wants a refusal must deny them itself before starting
 * an activity. Dialogs, toasts and started intents are read back through Robolectric's shadows,
 * and the main looper is idled by hand wherever a click posts work.
 */
package com.telnevio.videomaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylaro.easypermissions.NvpPermissionActivity;
import com.cylaro.easypermissions.PermissionHelper;
import com.cylaro.easypermissions.PermissionListenerAdapter;
import com.telnevio.videomaker.activity.VideoCreator;
import com.telnevio.videomaker.widget.VideoEffectView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, and the README's start command: each launcher activity of the manifest starts with the
 * storage permissions granted, and what its screen shows is printed.
 */
public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherActivitiesStartAndShowTheirScreens() throws Exception {
        // Restricting the query to this package keeps only the manifest's own entry points; the
        // count of 2 fails as soon as a launcher activity is added or removed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(2, entries.size());
        for (ResolveInfo entry : entries) {
            // The class is loaded by the name the manifest gives, so the loop works for whichever
            // activities are declared.
            Activity activity = start(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), null);
            // The condition is true at once, so this idles the main looper a single time, letting
            // posted work run before the screen is printed.
            waitFor("the screen", 10000, () -> true);
            System.out.println("== " + entry.activityInfo.name + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView(), "");
            // Granted storage: no permission screen comes up, and the screen stays open.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(!activity.isFinishing());
        }
        // FFmpeg was loaded: the binary sits in filesDir, ready to run.
        assertTrue(new File(app.getFilesDir(), "ffmpeg").canExecute());
    }

    /**
     * Prints a line only for views with an id or text, each level indented by two more spaces, but
     * still descends through unnamed groups, so named views keep their depth; views that are not
     * shown are marked as hidden.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text
                    + (view.isShown() ? "" : " (hidden)"));
        }
        if (view instanceof ViewGroup && !(view instanceof VideoEffectView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void refusedStorageShowsTheDenyDialogAndClosesTheScreen() {
        // Denying both permissions undoes the grant from setUpHost, so VideoCreator starts
        // NvpPermissionActivity instead of staying on its own screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoCreator creator = start(VideoCreator.class, null);
        Intent request = shadowOf(creator).getNextStartedActivity();
        assertEquals(NvpPermissionActivity.class.getName(), request.getComponent().getClassName());

        // Robolectric only records started intents, so the permission screen is started by hand
        // from the recorded one.
        NvpPermissionActivity permissionScreen = start(NvpPermissionActivity.class, request);
        String[] asked = shadowOf(permissionScreen).getLastRequestedPermission().requestedPermissions;
        // Answers with the permissions the screen itself requested, as if the user refused both.
        permissionScreen.onRequestPermissionsResult(10, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog denyDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denyDialog.isShowing());
        assertEquals(app.getString(R.string.setting),
                denyDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Idling the main looper after the click lets the posted work run, after which both the
        // creator and the permission screen must be finishing.
        denyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(creator.isFinishing());
        assertTrue(permissionScreen.isFinishing());
    }

    @Test
    public void theRequestNeedsAListenerAndPermissions() {
        // Each request leaves out one required part and must throw IllegalArgumentException; fail
        // is reached only if request() returns normally.
        try {
            PermissionHelper.with(app).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).request();
            fail("no listener");
        } catch (IllegalArgumentException expected) {
        }
        try {
            PermissionHelper.with(app).setPermissionListener(new PermissionListenerAdapter() {
            }).setPermissions().request();
            fail("no permissions");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    @Config(qualifiers = "w300dp-h500dp-mdpi")
    public void aScreenUnder360x640IsNotSupported() {
        VideoCreator creator = start(VideoCreator.class, null);
        assertEquals(app.getString(R.string.msg_not_support_devvice), ShadowToast.getTextOfLatestToast());
        assertTrue(creator.isFinishing());
    }
}
