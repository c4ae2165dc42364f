package com.zennofen.zither.ui.zone.group;

import android.os.Bundle;

import com.zennofen.zither.R;
import com.zennofen.zither.base.SimpleActivity;

/**
 * 积分规则: how points are earned and spent, opened from the header of ScoreActivity.
 */
public class ScoreRuleActivity extends SimpleActivity {

    @Override
    protected String setActionbarTitle() {
        return "积分规则";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score_rule;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
