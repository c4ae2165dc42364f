/*
 * Shows the activity_zither_elect layout under a custom action bar, and sends clicks on both of
 * its buttons to this activity's onClick.
 */
package com.zennofen.zither.ui.tools.others.zitherElect;

import android.os.Bundle;
import android.view.View;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;

public class ZitherElectActivity extends BaseActivity implements View.OnClickListener {
	private ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zither_elect);
		initActionBar();
		
		
	}
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar_zitherElect);
		actionBar.right1IVLIN.setOnClickListener(this);
		actionBar.left1IVLIN.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the left button does anything: it finishes the activity. A click on the right
		// button falls to default and is ignored.
		switch (v.getId()) {
		case R.id.cusactionbar_left1IV_LIN:
			finish();
			break;
		default:
			break;
		}
	}
}
