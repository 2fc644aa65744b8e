package com.hd.cavewallpapers.cave.images;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shows the "captured" message for the "chhandak" delay in milliseconds, then answers RESULT_OK
 * so that AdManager.onActivityResult shows the ad. Leaving earlier gives no result.
 */
public class ayush extends Activity {
    private Handler handler;
    private Runnable done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("captured"));
        setContentView(message);
        handler = new Handler();
        done = new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        };
        handler.postDelayed(done, getIntent().getLongExtra("chhandak", 0));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
