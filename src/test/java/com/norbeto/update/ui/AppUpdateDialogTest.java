/*
 * Shows AppUpdateDialog with a bean whose notes mix ASCII and full-width semicolons. It clicks
 * confirm and then close, and checks the text, the close button's colour and the reported buttons.
 */
package com.norbeto.update.ui;

import static com.norbeto.update.UpdateTestSupport.init;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norbeto.update.R;
import com.norbeto.update.entity.AppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {

    @Test
    public void showsTheNotesInTheThemeColourAndReportsTheButtons() throws Exception {
        // init is still needed here for the theme colour 0xFF43A047 that the close button must
        // take.
        init("http://127.0.0.1:1/check", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBean bean = new Gson().fromJson("{\"introduce\":\"a;b；c\"}", AppBean.class);
        List<Integer> clicks = new ArrayList<>();

        AppUpdateDialog dialog = new AppUpdateDialog(activity).setInfo(bean, (d, which) -> clicks.add(which));
        dialog.show();
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        dialog.findViewById(R.id.tv_dialog_close).performClick();

        // Both separators, ';' and '；', become an ASCII ';' followed by a line break.
        assertEquals("a;\nb;\nc", ((TextView) dialog.findViewById(R.id.tv_app_new_version_desc)).getText().toString());
        assertEquals(0xFF43A047, ((TextView) dialog.findViewById(R.id.tv_dialog_close)).getCurrentTextColor());
        // Confirm reports which = 1 and close reports which = 0, recorded in click order.
        assertEquals(List.of(1, 0), clicks);
    }
}
