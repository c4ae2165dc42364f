/*
 * Lists the matches a work can be entered into, and submits the work to the match the user picks.
 * The adapter holds the match list (mMyGameVO), the work being entered (mZoneMusicPO) and that
 * work's file type. getView binds each match to a row and stores it on the row's submit button.
 * The shared click listener reads the match back, asks for confirmation, checks the file type and
 * calls http_submit. On success, http_submit removes that match from the list and refreshes the
 * rows. The Context passed in must be an Activity, because the success path casts it to reach the
 * application object.
 */
package com.zennofen.zither.ui.zone.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.common.entity.MyGamePO;
import com.zennofen.zither.common.entity.MyGameVO;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.LogPrintUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 作品-比赛的Adapter
 */

public class AdapterMyGame extends BaseAdapter{
    /**
     * Backing list for the rows: getCount and getView both read getData(), so it must not be null,
     * and a successful submission removes the entered match from it.
     */
    private MyGameVO               mMyGameVO;
    private Context                mContext;
    /**
     * Progress spinner for the current submission; http_submit creates a new one for each request
     * and the success and error callbacks dismiss it.
     */
    private KProgressHUD           mHud;
    private ZoneMusicPO            mZoneMusicPO;
    private ListView               mLV;
    /**
     * File type of the work being entered, compared with each match's match_file_type before
     * anything is sent.
     */
    private int                    mFileType;

    public AdapterMyGame(Context context, ListView lv, MyGameVO myGameVO, ZoneMusicPO zoneMusicPO,
                         int fileType) {
        mLV = lv;
        // The listeners are set on the ListView here, so building the adapter is what wires them;
        // the item-click listener does nothing.
        mLV.setOnItemClickListener(new OnItemClickListener_imp());
        mLV.setOnItemLongClickListener(new OnItemLongClickListener_imp());
        mContext = context;
        mMyGameVO = myGameVO;
        mZoneMusicPO = zoneMusicPO;
        mFileType = fileType;
    }

    @Override
    public int getCount() {
        return mMyGameVO.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder_game _holderGameLoop;
        // A row is inflated and wired only when no recycled view is given. The click listener is
        // attached once here, while per-row data goes through tags below, so a recycled row never
        // keeps an old match.
        if (convertView == null) {
            _holderGameLoop = new Holder_game();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zone_lvi_game, parent, false);
            _holderGameLoop.lockWrap = convertView.findViewById(R.id.zone_lvi_game_lockWrap);
            _holderGameLoop.lockWrap.setOnClickListener(mOnClickListener_imp);
            _holderGameLoop.titleTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_titleTV);
            _holderGameLoop.timeTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_timeTV);
            _holderGameLoop.joinWrap = convertView.findViewById(R.id.zone_lvi_game_btnWrap);
            _holderGameLoop.joinWrap.setOnClickListener(mOnClickListener_imp);
            _holderGameLoop.joinTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_joinTV);
            convertView.setTag(_holderGameLoop);
        } else {
            _holderGameLoop = (Holder_game) convertView.getTag();
        }

        MyGamePO gamePO = mMyGameVO.getData().get(position);

        _holderGameLoop.titleTV.setText(gamePO.getMatch_name());
        _holderGameLoop.timeTV.setText(gamePO.getMatch_start() + " - " + gamePO.getMatch_end());
        // The button's tag is reset on every bind, so after recycling it points to the match at
        // this position; the click listener reads the match from this tag.
        _holderGameLoop.joinWrap.setTag(gamePO);
        _holderGameLoop.joinTV.setText("提交");
        return convertView;
    }

    private View.OnClickListener mOnClickListener_imp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zone_lvi_game_btnWrap:
                    final MyGamePO myGamePO = (MyGamePO) v.getTag();
                    AlertDialog.Builder gameDialogBuilder = new AlertDialog.Builder(mContext);
                    gameDialogBuilder.setTitle("欢迎参加 " + myGamePO.getMatch_name());
                    gameDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A match_file_type of 1 accepts any work; otherwise it must equal
                            // mFileType. For example, type "3" with mFileType 2 shows the mismatch
                            // toast and sends nothing. A non-numeric value makes parseInt throw
                            // NumberFormatException.
                            if (Integer.parseInt(myGamePO.getMatch_file_type()) == 1 || Integer
                                    .parseInt(myGamePO.getMatch_file_type()) == mFileType) {
                                http_submit(myGamePO);
                            } else
                                ToastUtil.showShortToast(mContext, "请选择与文件类型相符的比赛");
                        }
                    });
                    gameDialogBuilder.create().show();
                    break;
                default:
                    break;
            }
        }
    };

    private void http_submit(final MyGamePO myGamePO) {
        RequestParams params = new RequestParams();
        // The file id is split on '-', and for audio works its first part is sent as uid. For
        // example, fileId "12-34" gives file_url = shareUrl + "&uid=12&id=12-34". Video works send
        // the share URL unchanged.
        final String[] fileIdArr = mZoneMusicPO.getFileId().split("-");
        if (mZoneMusicPO.isVideo()) {
            params.addBodyParameter("file_url", mZoneMusicPO.getShareUrl());
        } else {
            params.addBodyParameter("file_url", mZoneMusicPO.getShareUrl() + "&uid=" + fileIdArr[0]
                    + "&id=" + mZoneMusicPO.getFileId());
        }

        // The user id comes from the SharedPreferences file "account", with a placeholder string
        // when it is absent. The user, match id and style go in the query string, and the file URL
        // goes in the body.
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        String _url = "http://share.app.example/index.php?r=api/my-match&" +
                "user_id=" + uid +"&" +
                "match_id=" + myGamePO.getMatch_id() +"&" +
                "match_style=" + myGamePO.getMatch_style();
        params.setUri(_url);
        mHud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        mHud.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<NoDataVO>() {}.getType();
                    NoDataVO noDataVO = gson.fromJson(result, type);
                    // State 1 means the server accepted the entry; any other state shows the
                    // server's message.
                    if (noDataVO.getState() == 1) {
                        ToastUtil.showShortToast(mContext, "参加成功");
                        // Removing the entered match and notifying the adapter takes its row off
                        // the list, so the same match can't be submitted again from this screen.
                        mMyGameVO.getData().remove(myGamePO);
                        AdapterMyGame.this.notifyDataSetChanged();
                        mHud.dismiss();
                        // The cast requires the adapter's Context to be an Activity. The flag set
                        // on the application object records that a submission went through.
                        APPZither _app = (APPZither) ((Activity) mContext).getApplication();
                        _app.setIsSubmited(true);
                    } else {
                        ToastUtil.showShortToast(mContext, "失败 " + noDataVO.getMessage());
                        mHud.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("提交作品请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                mHud.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Caches a row's views in the row's tag, so getView skips findViewById when it reuses a row.
     */
    private class Holder_game {
        private View     lockWrap;
        private TextView titleTV;
        private TextView timeTV;
        private View     joinWrap;
        private TextView joinTV;
    }

    /**
     * 长按条目时的点击事件
     */
    private class OnItemLongClickListener_imp implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns true, consuming the long press, for every row except position 0, where it
            // returns false and leaves the press unconsumed.
            return position > 0;
        }
    }

    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
