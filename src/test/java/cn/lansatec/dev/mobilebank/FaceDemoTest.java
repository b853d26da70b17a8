/*
 * Robolectric tests drive the demo launcher and each feature screen against a FaceServer started
 * before every test at MainActivity.faceserver. Helpers open a screen through its launcher button
 * and build plain PNG photos with one filled rectangle as the face. Other helpers stand in for the
 * gallery and the camera through the image dialog, then run the main looper until an asynchronous
 * reply has arrived. Two tests point the static faceserver at another address before their
 * requests. Licence-gated paths are tested by calling the callbacks behind the check directly.
 */
package cn.lansatec.dev.mobilebank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.lansatec.dev.mobilebank.view.FaceView;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.jni.IdCardInfo;
import cn.lansatec.libproject.OcrCameraActivity;
import cn.lansatec.libproject.OcrResultActivity;
import cn.lansatec.libproject.camera.CameraPreview;
import cn.lansatec.server.FaceServer;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * Android classes run on the JVM through Robolectric shadows, so ImageIO and an in-process
 * HttpServer can be used next to them.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDemoTest {

    /**
     * Every photo file is created here and removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainActivity main;

    /**
     * Runs before each test, so every test gets a fresh launcher and a running face server.
     */
    @Before
    public void startApp() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's folders
        // sCache is a private static map, so it is made accessible and read with get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setupActivity takes the launcher through create, start and resume before any button is
        // clicked.
        main = Robolectric.setupActivity(MainActivity.class);
        // Uses the address the launcher just read, so the screens' requests reach this server.
        FaceServer.start(MainActivity.faceserver);
    }

    /** Runs the main thread's tasks until a server reply or a decode thread has brought about done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after about 1000 × 10 ms, roughly ten seconds plus the looper work.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks posted to the main thread, such as reply handlers, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Lets background request and decode threads make progress between checks.
            Thread.sleep(10);
        }
        fail("no reply");
    }

    <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
        // Popping the started Intent both checks the target and provides the exact Intent, extras
        // included, to build the screen from.
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup takes the new screen through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** A white photo with a filled rectangle (the "face"). */
    File photo(String name, int x, int y, int w, int h, Color color) throws Exception {
        // The fixed 200 × 160 size lets tests check that the picture width read back is 200.
        BufferedImage img = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        // The white background leaves the rectangle as the only dark area.
        g.fillRect(0, 0, 200, 160);
        g.setColor(color);
        g.fillRect(x, y, w, h);
        File file = tmp.newFile(name + ".png");
        ImageIO.write(img, "png", file);
        return file;
    }

    /** Taps an image, picks a button in its dialog (positive "相册", negative "相机") and returns the Intent it started. */
    static Intent choose(Activity activity, int view, int button) {
        activity.findViewById(view).performClick();
        // BUTTON_POSITIVE opens the gallery and BUTTON_NEGATIVE the camera, as the doc comment
        // says.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The button's handler may post work, so the looper runs before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns and removes the next started Intent, so a later call sees only newer launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps an image, picks "相册" in the dialog and returns the photo from the gallery. */
    static void pick(Activity activity, int view, File photo) {
        Intent gallery = choose(activity, view, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the gallery request as a gallery app would, with the chosen file's URI as the
        // result data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherReadsSettingsAndOpensEveryScreen() {
        // The launcher must take the server address from the face_server string resource.
        assertEquals(main.getString(R.string.face_server), MainActivity.faceserver);
        assertEquals("", cn.lansatec.libproject.Bulider.licence);
        // The two arrays are parallel: button i must open screen i.
        int[] buttons = {R.id.btn_company, R.id.btn_point, R.id.btn_attr, R.id.btn_identify, R.id.btn_ocr};
        Class<?>[] screens = {CompanyActivity.class, PointActivity.class, AttrActivity.class, IdentifyActivity.class, OcrActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click's Intent is popped here, so the next iteration checks only its own
            // launch.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void companyPageLoadsItsUrl() {
        CompanyActivity company = open(R.id.btn_company, CompanyActivity.class).get();
        assertEquals("关于示例公司", text(company, R.id.templated_title));
        WebView web = company.findViewById(R.id.wv_company);
        // The WebView shadow records the last URL passed to it, so the page is checked without any
        // network.
        assertEquals("https://www.company.example/site/about_us", shadowOf(web).getLastLoadedUrl());
        company.findViewById(R.id.templated_left).performClick();
        // The left title button closes the screen.
        assertTrue(company.isFinishing());
    }

    @Test
    public void realtimeAnalysisIsRefusedByLicenceAndDrawsScaledFaceBoxes() throws Exception {
        PointActivity point = open(R.id.btn_point, PointActivity.class).get();
        // The licence check refuses at once on opening, so its dialog is the latest one.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(point.getString(R.string.facedectfail_appid), shadowOf(refused).getMessage().toString());

        // behind the licence check: a camera frame reaches the screen, rotated for portrait
        CameraPreview preview = point.findViewById(R.id.preview);
        // An array, because the lambda can only write into an effectively final variable.
        final int[] frame = new int[3];
        preview.setCWPreviewCallback((buf, w, h, channel, format, rotation) -> {
            frame[0] = w;
            frame[1] = h;
            frame[2] = rotation;
        });
        // 640 × 480 × 3 / 2 = 460,800 bytes, the size of one frame with a full luma plane and
        // half-size chroma.
        preview.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertEquals(640, frame[0]);
        // The 640-wide landscape frame is reported with a 90° rotation for a portrait screen.
        assertEquals(90, frame[2]);
        point.findViewById(R.id.templated_right).performClick(); // switches to the front camera
        // Camera id 1 is the one opened after the switch.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The box is given in the rotated frame, 480 wide and 640 high, which the scale factors
        // below map to the view.
        FaceInfo face = new FaceInfo();
        face.x = 48;
        face.y = 64;
        face.width = 96;
        face.height = 128;
        // The count argument decides how many faces are drawn; this call passes 1.
        point.detectFaceInfo(new FaceInfo[]{face}, 1);
        // Face boxes are passed to the view on the main thread, so the looper must run before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        FaceView faceView = point.findViewById(R.id.faceview);
        // For example, a 960 × 1280 view gives sx = sy = 2, and the box becomes (96, 128, 288,
        // 384).
        float sx = faceView.getLayoutParams().width / 480f, sy = faceView.getLayoutParams().height / 640f;
        List<RectF> boxes = draw(faceView);
        assertEquals(1, boxes.size());
        // The right edge is x + width = 48 + 96 = 144 and the bottom is y + height = 64 + 128 =
        // 192, both scaled.
        assertEquals(new RectF(48 * sx, 64 * sy, 144 * sx, 192 * sy), boxes.get(0));

        // A count of 0 draws nothing, even though the array still holds one face.
        point.detectFaceInfo(new FaceInfo[]{face}, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(draw(faceView).isEmpty());

        // The refusal dialog's negative button closes the screen.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(point.isFinishing());
    }

    /**
     * Collects the rectangles a view draws by overriding drawRect on a Canvas with no bitmap;
     * every other drawing call is ignored.
     */
    static List<RectF> draw(View view) {
        final List<RectF> rects = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                rects.add(new RectF(l, t, r, b));
            }
        });
        return rects;
    }

    @Test
    public void attributeAnalysisShowsGenderAndAgeOfTheFace() throws Exception {
        AttrActivity attr = open(R.id.btn_attr, AttrActivity.class).get();
        // Without a photo, analysis is refused with a toast and no request.
        attr.findViewById(R.id.bt_attr).performClick();
        assertEquals("请上传人脸照", ShadowToast.getTextOfLatestToast());

        pick(attr, R.id.iv_tianj, photo("face", 50, 40, 60, 80, Color.BLACK));
        // The picked file's width, 200, shows the image was decoded.
        assertEquals(200, attr.picW);
        attr.findViewById(R.id.bt_attr).performClick();
        // The progress dialog shown during the request hides once the reply has been handled.
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The expected text comes from the test FaceServer's answer for this photo.
        assertEquals("性别    男    年龄    10\n", text(attr, R.id.tv_info));
        assertNotNull(((ImageView) attr.findViewById(R.id.iv_tianj_rect)).getDrawable());

        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer noFaces = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noFaces.createContext("/", ex -> {
            // 10 is the byte length of {"code":0}, the body written next.
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write("{\"code\":0}".getBytes());
            ex.close();
        });
        noFaces.start();
        // Sends the screen's next request to this server, which answers with no face data.
        MainActivity.faceserver = "http://127.0.0.1:" + noFaces.getAddress().getPort() + "/";
        attr.findViewById(R.id.bt_attr).performClick();
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Stopped only after the reply has been handled, so the request always has a server.
        noFaces.stop(0);
        // A reply without faces leaves the info text empty, clearing the earlier result.
        assertEquals("", text(attr, R.id.tv_info));
    }

    @Test
    public void cameraPhotoIsReadAfterTheScreenIsRecreated() throws Exception {
        File a = photo("a", 50, 40, 60, 80, Color.BLACK);
        ActivityController<AttrActivity> attr = open(R.id.btn_attr, AttrActivity.class);
        // The negative button starts the camera, which will write into cametaImgFile.
        Intent shot = choose(attr.get(), R.id.iv_tianj, DialogInterface.BUTTON_NEGATIVE);
        // Stands in for the camera app by writing the photo to the path the screen gave it.
        Files.copy(a.toPath(), attr.get().cametaImgFile.toPath());
        attr.recreate(); // the system dropped the screen while the camera app was open
        // A camera that writes to EXTRA_OUTPUT returns no data, so the screen must read its own
        // file. After recreate, that path must have been kept in the saved state.
        shadowOf(attr.get()).receiveResult(shot, Activity.RESULT_OK, null);
        // Width 200 shows the photo was found by the new screen instance.
        assertEquals(200, attr.get().picW);

        ActivityController<IdentifyActivity> identify = open(R.id.btn_identify, IdentifyActivity.class);
        shot = choose(identify.get(), R.id.iv_tianjia, DialogInterface.BUTTON_NEGATIVE);
        Files.copy(a.toPath(), identify.get().cametaImgFile.toPath());
        identify.recreate();
        shadowOf(identify.get()).receiveResult(shot, Activity.RESULT_OK, null);
        assertNotNull(identify.get().face1Bitmap);
    }

    @Test
    public void identificationScoresEachRegisteredSlotAndDeletesTheGroup() throws Exception {
        ActivityController<IdentifyActivity> screen = open(R.id.btn_identify, IdentifyActivity.class);
        IdentifyActivity identify = screen.get();
        // The screen creates a face group on the server when it opens; that request is
        // asynchronous.
        await(() -> FaceServer.groups.containsKey(identify.groupId));
        File a = photo("a", 50, 40, 60, 80, Color.BLACK);
        // the probe from the camera: it writes the photo into the file handed to it
        Intent camera = choose(identify, R.id.iv_tianjia, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera Intent must name a file for the camera to write into.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.copy(a.toPath(), identify.cametaImgFile.toPath());
        shadowOf(identify).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(identify.face1Bitmap);
        identify.findViewById(R.id.bt_identify).performClick();
        // A probe photo alone is not enough: identifying needs registered faces.
        assertEquals("请上传人脸", ShadowToast.getTextOfLatestToast());

        // A photo picked into a face slot is sent to the group, and the await covers that request.
        pick(identify, R.id.iv_face1, a);
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A gray, wider rectangle gives a face that differs from photo a.
        pick(identify, R.id.iv_face2, photo("b", 20, 20, 150, 60, Color.GRAY));
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Each filled slot adds one entry to the server's group.
        assertEquals(2, FaceServer.groups.get(identify.groupId).size());
        identify.findViewById(R.id.bt_identify).performClick();
        await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The probe is the same photo as slot 1, which scores 100.
        assertEquals("100", text(identify, R.id.tv_score1));
        // Photo b differs, so its score must be below 80.
        assertTrue(Double.parseDouble(text(identify, R.id.tv_score2)) < 80);
        // Slot 3 was never filled, so its score stays blank.
        assertEquals("", text(identify, R.id.tv_score3));

        // Saved first, because the group is checked on the server after the screen is destroyed.
        String groupId = identify.groupId;
        identify.findViewById(R.id.templated_left).performClick();
        assertTrue(identify.isFinishing());
        // Destroying the screen sends the request that deletes the group.
        screen.destroy();
        await(() -> !FaceServer.groups.containsKey(groupId));
    }

    @Test
    public void identificationClosesWhenTheGroupCannotBeCreated() throws Exception {
        // Nothing listens on port 1, so creating the group fails.
        MainActivity.faceserver = "http://127.0.0.1:1/";
        IdentifyActivity identify = open(R.id.btn_identify, IdentifyActivity.class).get();
        // groupId is null once the failed creation has been handled.
        await(() -> identify.groupId == null);
        // With no group, tapping a slot shows the failure dialog instead of the image chooser.
        identify.findViewById(R.id.iv_face1).performClick();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("人脸组创建失败", shadowOf(failed).getTitle().toString());
        // Confirming the failure closes the screen.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(identify.isFinishing());
    }

    @Test
    public void idCardReadingIsRefusedByLicenceThenShowsAndHandsOnTheFields() throws Exception {
        OcrActivity ocr = open(R.id.btn_ocr, OcrActivity.class).get();
        ocr.findViewById(R.id.bt_ocr).performClick();
        // Reading is refused with a toast until a card photo is present.
        assertEquals("请上传身份证照", ShadowToast.getTextOfLatestToast());

        // With both permissions already granted, tapping the image starts the scan screen
        // directly.
        shadowOf(ocr.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ocr.findViewById(R.id.iv_idfront).performClick();
        Intent scan = shadowOf(ocr).getNextStartedActivity();
        // ocr_flag 1 marks the front side of the card.
        assertEquals(1, scan.getIntExtra("ocr_flag", -1));
        OcrCameraActivity camera = Robolectric.buildActivity(OcrCameraActivity.class, scan).setup().get();
        // The scan screen closes at once with RESULT_CANCELED when its licence check refuses.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());

        // behind the licence check: the scan screen's result
        IdCardInfo info = new IdCardInfo();
        info.name = "张三";
        info.id = "110101199001011234";
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A small all-black JPEG stands in for the card image the scan screen returns.
        ImageIO.write(new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        info.jpgdata = jpg.toByteArray();
        // The result comes back under the "idCardInfo" extra, as the scan screen would send it.
        shadowOf(ocr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("idCardInfo", info));
        // The card image is decoded off the main thread, so the test waits until it is set on the
        // view.
        await(() -> ((ImageView) ocr.findViewById(R.id.iv_idfront)).getDrawable() != null);

        ocr.findViewById(R.id.bt_ocr).performClick();
        // With a card present, the button opens the result screen instead of showing the toast.
        Intent result = shadowOf(ocr).getNextStartedActivity();
        assertEquals(OcrResultActivity.class.getName(), result.getComponent().getClassName());
        OcrResultActivity shown = Robolectric.buildActivity(OcrResultActivity.class, result).setup().get();
        String fields = text(shown, R.id.tv_ocr_result);
        // The fields are shown as "key: value" text; the message argument prints the whole text if
        // the check fails.
        assertTrue(fields, fields.contains("name: 张三") && fields.contains("cardno: 110101199001011234"));
    }
}
