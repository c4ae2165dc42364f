/*
 * Shown by STAActivity1 when configuration times out with no results. The screen offers two
 * buttons: one closes it and returns to the previous screen, the other opens ApconfigActivity and
 * then closes this screen.
 */
package com.zennofen.zither.ui.tools.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;

public class TimeroutActivity extends BaseActivity {
    Button APconfigure ,Reconfigure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timerout);
        Reconfigure = (Button)findViewById(R.id.reconfigure);
        Reconfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeroutActivity.this.finish();
            }
        });
        APconfigure = (Button)findViewById(R.id.apconfigure);
        APconfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting ApconfigActivity removes this screen from the back
                // stack, so Back from there skips it.
                Intent intent2 = new Intent();
                intent2.setClass(TimeroutActivity.this, ApconfigActivity.class);
                startActivity(intent2);
                TimeroutActivity.this.finish();
            }
        });

    }
}
