/*
 * Two Robolectric tests drive the face demo app, and each sets up MainActivity first because its
 * onCreate fills the static MainActivity.faceserver that FaceServer.start then receives. start
 * idles the looper, prints the visible text of the launcher and draws its decor view into a PNG
 * through show. attributeAnalysis follows the attribute button's Intent into AttrActivity and
 * hands it a generated PNG through FaceDemoTest.pick. It then clicks analyse, passes
 * FaceDemoTest.await a condition on the latest alert dialog no longer showing, and prints the
 * screen. Both tests share print.
 */
package cn.lansatec.dev.mobilebank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lansatec.server.FaceServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the face demo app (MainActivity) with the face-server stand-in running, prints what the
 * launcher shows and saves it to target/face-demo.png; then runs attribute analysis on a made-up
 * photo and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDemoExample {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // This call must come after setupActivity, because faceserver stays unset until
        // MainActivity.onCreate reads R.string.face_server.
        FaceServer.start(MainActivity.faceserver);
        System.out.println("face server stand-in on " + MainActivity.faceserver);
        show(main, "target/face-demo.png");
    }

    /** Robolectric's native graphics can't decode a photo file here (no --add-opens java.io). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void attributeAnalysis() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FaceServer.start(MainActivity.faceserver);
        main.findViewById(R.id.btn_attr).performClick();
        // The click only records the Intent on the shadow, so AttrActivity is built from that same
        // Intent and receives whatever extras MainActivity put on it.
        Intent started = shadowOf(main).getNextStartedActivity();
        AttrActivity attr = Robolectric.buildActivity(AttrActivity.class, started).setup().get();
        // The made-up photo is 400x300 and white, with a brown oval 120 wide and 160 tall at x
        // 140, so its centre lies at x 200, the middle of the image.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 300);
        g.setColor(new Color(120, 80, 60));
        g.fillOval(140, 60, 120, 160);
        File photo = new File("target/face-photo.png");
        ImageIO.write(img, "png", photo);
        FaceDemoTest.pick(attr, R.id.iv_tianj, photo);
        attr.findViewById(R.id.bt_attr).performClick();
        FaceDemoTest.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        System.out.println("== AttrActivity after analysing " + photo + ":");
        print(attr.getWindow().getDecorView());
    }

    static void show(Activity activity, String png) throws Exception {
        // Running the queued main-looper work first lets layout finish, so the decor view has its
        // final size and text before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it depends on the idle above; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * The walk is depth-first in pre-order, and an INVISIBLE or GONE view ends it for its whole
     * subtree. Only TextViews and their subclasses, such as Button, with non-empty text are
     * printed, each tagged with its simple class name.
     */
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
