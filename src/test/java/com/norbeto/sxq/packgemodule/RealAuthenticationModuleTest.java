/*
 * Exercises the Authentication module's ID card check. Without camera and storage permissions, the
 * check first requests them. Once they are granted, it hands the scan to the OCR SDK, whose
 * refusal shows up as an error dialog. The second test takes the listener the module registered on
 * the OcrManager singleton and plays the scan screen's success and failure through it.
 */
package com.norbeto.sxq.packgemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.juntu.ocrmanager.OcrManager;
import com.juntu.ocrmanager.OcrResultListener;
import com.juntu.ocrmanager.OcrScanResultEntity;
import com.norbeto.sxq.ReactTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RealAuthenticationModuleTest {
    private final ReactTestHost host = new ReactTestHost();
    /**
     * Holds the last value passed to the check's callback.
     */
    private final Object[] received = new Object[1];

    private void checkIdCard() throws Exception {
        RealAuthenticationModule auth = host.module("Authentication");
        auth.checkIdCard("张三", "1101", args -> received[0] = args[0]);
    }

    private static void grant() {
        // Both permissions are granted together; the test only asserts that CAMERA is the first
        // one requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Joins the latest dialog's title and message as "title: message", the form the assertions
        // compare against.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void asksForCameraPermissionsThenShowsTheOcrSdksRefusal() throws Exception {
        checkIdCard();
        assertEquals(Manifest.permission.CAMERA, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        // No dialog yet, because without permissions the module stops at the request.
        assertNull(ShadowAlertDialog.getLatestDialog());
        grant();
        checkIdCard();
        // With permissions granted, the call reaches the OCR SDK, and its error message becomes
        // the dialog text after the fixed title.
        assertEquals("身份证验证失败: OCR secret unavailable: the OCR service can't be reached", dialogText());
    }

    /** behind the OCR SDK's refusal: the scan screen's success and failure, through the module's listener */
    @Test
    public void scanResultIsCalledBackAsJsonAndFailureShown() throws Exception {
        grant();
        checkIdCard();
        // listener is private on OcrManager, so reflection reads the value set by the checkIdCard
        // call above.
        Field field = OcrManager.class.getDeclaredField("listener");
        field.setAccessible(true);
        OcrResultListener listener = (OcrResultListener) field.get(OcrManager.getInstance());
        Activity scan = Robolectric.buildActivity(Activity.class).setup().get();
        OcrScanResultEntity entity = new OcrScanResultEntity();
        entity.name = "张三";
        entity.idNumber = "1101";
        // The module reports success as JSON with name and idNumber keys and closes the scan
        // screen.
        listener.onSuccess(scan, entity);
        assertEquals("{\"name\":\"张三\",\"idNumber\":\"1101\"}", received[0]);
        assertTrue(scan.isFinishing());
        Activity scan2 = Robolectric.buildActivity(Activity.class).setup().get();
        // A failure's text appears as the dialog message under the same title, and that scan
        // screen is closed too.
        listener.onFail(scan2, "未识别到身份证");
        assertEquals("身份证验证失败: 未识别到身份证", dialogText());
        assertTrue(scan2.isFinishing());
    }
}
