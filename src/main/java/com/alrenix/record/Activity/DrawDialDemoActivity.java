/*
 * Shows a dial view with two buttons that set its big-dial angle to 0 or 240 degrees and then ask
 * it to redraw. onCreate reads the screen size, looks up the views, raises the dial above the
 * window with a translucent pixel format, and wires the buttons. The dial is hidden on pause and
 * shown and redrawn on resume. The dial is held in a public static field, so code outside this
 * activity can reach the instance set by the latest onCreate.
 */
package com.alrenix.record.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.record.R;

public class DrawDialDemoActivity extends Activity {
    // 建立屏幕的高和宽
    private int screenW, screenH;
    // 获得界面上的View
    public static DialView dialView;
    private RelativeLayout xs, comfirm;
    private Bitmap xsDialBmp, bigDialBmp;// 刻度背景
    private TextView xw, sw;
    private Button relote, relote2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_main);
        // 获取当前屏幕的高和宽
        WindowManager wm = this.getWindowManager();
        // Width and height come from the default display at creation time and are not read again
        // on later lifecycle calls.
        screenW = wm.getDefaultDisplay().getWidth();
        screenH = wm.getDefaultDisplay().getHeight();
        relote = (Button) findViewById(R.id.relote);
        relote2 = (Button) findViewById(R.id.relote2);
        dialView = (DialView) findViewById(R.id.dialView);
        xs = (RelativeLayout) findViewById(R.id.xs);

        sw = (TextView) findViewById(R.id.sw);

        // Placing the dial on top, with a translucent holder format, lets whatever the dial leaves
        // unpainted show the layout behind it.
        dialView.setZOrderOnTop(true);
        dialView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        dialView.setVisibility(View.VISIBLE);


        relote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The angle is set first and invalidate then asks the view to redraw, so the new
                // angle is what gets drawn.
                dialView.setBigDialDegrees(0);
                dialView.invalidate();
            }
        });
        relote2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialView.setBigDialDegrees(240);
                dialView.invalidate();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dial is hidden while the screen is paused, and shown again on resume.
        dialView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialView.setVisibility(View.VISIBLE);
        // Redrawing on resume repaints the dial as soon as it becomes visible again.
        dialView.invalidate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
