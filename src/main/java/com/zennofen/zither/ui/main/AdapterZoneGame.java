/*
 * Binds a list of zone games into ListView rows and handles taps on them. getView fills each
 * recycled row from the game at that position: a game with a rank shows its match name and
 * placing, any other game shows its name and time range, an icon appears when there is an invite
 * code, and the button label and colour come from the numeric message field. A tap on a game
 * without a rank opens ACGameDetail at once when it has no invite code, or first asks for the code
 * through a shared InputDialog whose button listener checks it against the last tapped game. The
 * constructor installs the click listeners on the ListView it is given. The context must be an
 * Activity, because detail screens are started for a result.
 */
package com.zennofen.zither.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.inputdialog.InputDialog;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.media.UMImage;
import com.zennofen.zither.R;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.entity.ZoneGamePO;
import com.zennofen.zither.common.entity.ZoneGameVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.entity.ZoneMusicVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.ui.zone.others.ACGameDetail;

public class AdapterZoneGame extends BaseAdapter {

    private static final int ITEM_VIEW_TYPE_user = 0;
    private static final int ITEM_VIEW_TYPE_game = 1;

    private Context context;
    private ListView mLV;
    private int mLongPosition;

    private ZoneGameVO mZoneGameVO;
    private ZoneMusicVO mZoneMusicVO;
    /**
     * Game of the most recent row tap. It is set before the dialog is shown, so a reused dialog
     * always checks the code of the latest tapped game.
     */
    private ZoneGamePO mJoinZoneGamePO;
    private ZoneMusicPO mShareZoneMusicPO;

    private KProgressHUD mHud;

    private ZoneFavoriteVO mZoneFavoriteVO;

    private UMImage mShareUrlImage = null;
    private String mLastMusicTime;
    private String mSortTime = "MM月dd日";
    /**
     * Built on the first tap on a game that has an invite code, then reused by later taps.
     */
    private InputDialog mDialog_input;

    /**
     * Registers the row click and long-click listeners on lv itself, so building another adapter
     * for the same ListView replaces these handlers.
     */
    public AdapterZoneGame(Context context, ListView lv, ZoneGameVO zoneGameVO, ZoneMusicVO zoneMusicVO) {

        mLV = lv;
        mLV.setOnItemClickListener(new OnItemClickListener_imp());
        mLV.setOnItemLongClickListener(new OnItemLongClickListener_imp());

        this.context = context;
        this.mZoneGameVO = zoneGameVO;
        this.mZoneMusicVO = zoneMusicVO;
    }

    public int getCount() {
        // A null data list counts as zero rows, so the list shows nothing instead of failing.
        return mZoneGameVO.getData() == null ? 0 : mZoneGameVO.getData().size();
    }

    public Object getItem(int position) {
        return mZoneGameVO.getData().get(position);
    }

    /**
     * The position doubles as the id, so ids follow rows, not games, when the data changes.
     */
    public long getItemId(int position) {
        return position;
    }

    // 存放控件
    private class Holder_game {
        private View lockWrap;
        private TextView titleTV;
        private TextView timeTV;
        private ImageView codeIV;
        private View joinWrap;
        private TextView joinTV;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Holder_game holder_game;


        // Views are looked up only when a row is inflated; the holder stored as the tag lets
        // recycled rows skip findViewById.
        if (convertView == null) {
            // 正常view的处理，无任何变化
            holder_game = new Holder_game();

            convertView = LayoutInflater.from(context).inflate(R.layout.zone_lvi_game, parent, false);

            holder_game.lockWrap = convertView.findViewById(R.id.zone_lvi_game_lockWrap);
            holder_game.lockWrap.setOnClickListener(mOnClickListener_imp);

            holder_game.titleTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_titleTV);
            holder_game.timeTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_timeTV);
            holder_game.codeIV = (ImageView) convertView.findViewById(R.id.zone_lvi_game_codeIV);
            holder_game.joinWrap = convertView.findViewById(R.id.zone_lvi_game_btnWrap);
            holder_game.joinTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_joinTV);

            convertView.setTag(holder_game);
        } else {
            // 正常view处理，无任何变化
            holder_game = (Holder_game) convertView.getTag();

        }

        // A non-null rank switches the row to result form: the title becomes the match name and
        // the second line the placing, so rank 3 reads 你获得了第3名.
        ZoneGamePO zoneGamePO = mZoneGameVO.getData().get(position);
        if (zoneGamePO.getRank()!= null)
        {
            holder_game.titleTV.setText(zoneGamePO.getMatch_name());
            holder_game.timeTV.setText("你获得了第"+zoneGamePO.getRank()+"名");
        }else {
            holder_game.titleTV.setText(zoneGamePO.getName());
            String startTime = zoneGamePO.getStart_time();
            String endTime = zoneGamePO.getEnd_time();
            holder_game.timeTV.setText(startTime + " - " + endTime);
        }

        // A null code and "0" both mean no code; the click handler uses the same test to decide
        // whether to ask for one.
        if (zoneGamePO.getInvite_code() == null || zoneGamePO.getInvite_code().equals("0")) {
            holder_game.codeIV.setVisibility(View.GONE);
        } else {
            holder_game.codeIV.setVisibility(View.VISIBLE);
        }

        String btnText = null;
        // A null message gives a grey 结束 button. Otherwise the message is parsed as an integer: 0
        // and 3 give grey 已参加 and 已报名, and 1 and 2 both give blue 参加. A non-numeric message makes
        // parseInt throw NumberFormatException.
        if (zoneGamePO.getMessage() == null) {
            btnText = "结束";
            holder_game.joinWrap.setBackgroundResource(R.color.bg_gray);
        } else {
            switch (Integer.parseInt(zoneGamePO.getMessage())) {
                case 0:
                    btnText = "已参加";
                    holder_game.joinWrap.setBackgroundResource(R.color.bg_gray);
                    break;
                case 1:
                    btnText = "参加";
                    holder_game.joinWrap.setBackgroundResource(R.color.bg_blue);
                    break;
                case 2:
                    btnText = "参加";
                    holder_game.joinWrap.setBackgroundResource(R.color.bg_blue);
                    break;
                case 3:
                    btnText = "已报名";
                    holder_game.joinWrap.setBackgroundResource(R.color.bg_gray);
                    break;
            }
        }
        holder_game.joinWrap.setTag(zoneGamePO);
        holder_game.joinTV.setText(btnText);

        return convertView;
    }

    private class OnItemLongClickListener_imp implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // Negative positions are not consumed. For any other row, returning true consumes the
            // long press, so the ListView does not also deliver a click for it.
            if (position < 0) {
                return false;
            }

            return true;
        }
    }

    private View.OnClickListener mOnClickListener_imp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

            }

        }
    };

    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows that carry a rank ignore taps entirely.
            mJoinZoneGamePO = mZoneGameVO.getData().get(position);
            if (mJoinZoneGamePO.getRank() == null) {

                if (mJoinZoneGamePO.getInvite_code() == null || mJoinZoneGamePO.getInvite_code().equals("0")) {
                    // Request code 10010 marks this launch for the Activity's onActivityResult.
                    // The cast throws ClassCastException if the adapter was built with a
                    // non-Activity context.
                    Intent gameIntent = new Intent(context, ACGameDetail.class);
                    gameIntent.putExtra("zoneGamePO",mJoinZoneGamePO);
                    ((Activity)context).startActivityForResult(gameIntent,10010);
                } else {
                    // The title, hint and listeners are set only on first creation; later taps
                    // just show the same dialog again, so they persist.
                    if (mDialog_input == null) {
                        mDialog_input = new InputDialog(context,R.style.CusDialogStyle);
                        mDialog_input.setOnButtonClickListener(new OnButtonClickListener_IMP());
                        mDialog_input.show();
                        mDialog_input.setTitle("请输入邀请码");
                        mDialog_input.setETHint("邀请码");
                        mDialog_input.setInputETSingleLine(true);

                        mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                    } else {
                        mDialog_input.show();
                    }

                }
            }
        }
    }

    private class OnButtonClickListener_IMP implements InputDialog.OnButtonClickListener {
        @Override
        public void onPositiveButtonClick(Dialog dialog, String nameStr) {

            // The code is matched with an exact, case-sensitive String.equals, so extra spaces or
            // a different case count as wrong.
            if (nameStr.equals(mJoinZoneGamePO.getInvite_code())) {
                Intent gameIntent = new Intent(context, ACGameDetail.class);
                gameIntent.putExtra("zoneGamePO",mJoinZoneGamePO);
                ((Activity)context).startActivityForResult(gameIntent,10010);
            } else {
                ToastUtil.showShortToast(context, "邀请码错误");
            }
        }

        @Override
        public void onNegativeButtonClick(Dialog dialog) {

            dialog.dismiss();
        }
    }
}
