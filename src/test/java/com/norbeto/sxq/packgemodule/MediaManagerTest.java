/*
 * Drives MediaManager's album and camera paths end to end. The module starts ImagePickerActivity
 * from the host Activity; the test builds that screen from the started intent and acts on it. It
 * then hands the picker's result back to the React context the way the host screen would, and
 * checks the string passed to the JavaScript callback. The album tests seed MediaStore with two
 * images so the picker's grid has items to choose.
 */
package com.norbeto.sxq.packgemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.laojiang.imagepickers.ImagePickerActivity;
import com.norbeto.sxq.ReactTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {
    private final ReactTestHost host = new ReactTestHost();
    /**
     * A single slot the callback writes into; it stays null if the callback never runs.
     */
    private final String[] received = new String[1];

    private Activity picker() {
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // The module starts the picker with request code 100, and deliver passes the same code
        // back.
        assertEquals(100, started.requestCode);
        ActivityController<ImagePickerActivity> c = Robolectric.buildActivity(ImagePickerActivity.class, started.intent);
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            // Inserted through the activity before setup runs its lifecycle, so the rows already
            // exist when the picker loads its images.
            c.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return c.setup().get();
    }

    /** as ReactActivity does */
    private void deliver(Activity picker) {
        host.context.onActivityResult(host.activity, 100, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void openAlbumCallsBackWithTheChosenPaths() throws Exception {
        MediaManager media = host.module("MediaManager");
        media.openAlbum(3, 2, args -> received[0] = (String) args[0]);
        Activity picker = picker();
        // The picker's layout root: child 0 is the view clicked to finish choosing, and child 1 is
        // the image grid.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // Clicking positions 0 and 1 selects both seeded images.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        root.getChildAt(0).performClick();
        deliver(picker);
        // The callback gets a JSON array of the chosen paths in click order, for example ["<item
        // 0>","<item 1>"], built from the grid's own items.
        assertEquals("[\"" + grid.getItemAtPosition(0) + "\",\"" + grid.getItemAtPosition(1) + "\"]", received[0]);
    }

    @Test
    public void emptyChoiceGivesNoCallback() throws Exception {
        MediaManager media = host.module("MediaManager");
        // Nothing is selected before the finishing click, so the result carries no paths.
        media.openAlbum(0, 0, args -> received[0] = (String) args[0]);
        Activity picker = picker();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        deliver(picker);
        // With an empty choice the module never calls back, so the slot is still null.
        assertNull(received[0]);
    }

    @Test
    public void openCameraRecordsVideoThroughTheAppFileProvider() throws Exception {
        // external storage holds the app's files dir, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(host.activity.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        MediaManager media = host.module("MediaManager");
        // The module starts the picker without a grid step, and the picker then starts the system
        // video capture.
        media.openCamera(3000, 2, args -> received[0] = (String) args[0]);
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The capture intent carries a 10-second limit and an output content URI from the app's
        // file provider.
        assertEquals(10, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.norbeto.sxq.fileprovider", output.getAuthority());
        // Returns RESULT_OK with no data to the picker, as a camera that wrote straight to
        // EXTRA_OUTPUT does. The picker's own result is then passed on by deliver.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        deliver(picker);
        // The callback's JSON array ends with the recorded file, whose name is the output URI's
        // last path segment.
        assertTrue(received[0].endsWith(output.getLastPathSegment() + "\"]"));
    }
}
