package com.zennofen.zither.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.zennofen.zither.R;

/** Test host of the profile tab, holding FmZoneNew the way AcMain's pager does. */
public class ZoneHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.tabcontent);
        setContentView(frame);
        getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, new FmZoneNew()).commitNow();
    }
}
