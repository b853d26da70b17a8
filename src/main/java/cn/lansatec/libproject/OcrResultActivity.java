/*
 * Lists the recognized ID card fields as plain text in one TextView under the title bar: the front
 * section first, then the back, one "key: value" per line.
 */
package cn.lansatec.libproject;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 身份证识别结果：显示 frontJb（正面）与 backJb（反面）的各项
 */
public class OcrResultActivity extends TemplatedActivity {

    /**
     * Static fields the caller sets before starting this page; a null side is left out of the
     * text.
     */
    public static JSONObject frontJb;
    public static JSONObject backJb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        setTitle("识别结果");
        StringBuilder sb = new StringBuilder();
        append(sb, "正面", frontJb);
        append(sb, "反面", backJb);
        ((TextView) findViewById(R.id.tv_ocr_result)).setText(sb.toString());
    }

    private static void append(StringBuilder sb, String side, JSONObject jb) {
        if (jb == null) {
            return;
        }
        sb.append(side).append('\n');
        for (Iterator<String> keys = jb.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers and booleans into text, so every field prints.
            sb.append(key).append(": ").append(jb.optString(key)).append('\n');
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
