/*
 * Shows a list of matches from a MyGameVO and lets the user enter one already chosen file, the
 * ZoneMusicPO, into a match. Each row shows the match name and its start–end time. Tapping a row's
 * button area opens a confirmation dialog, which checks the match's file type against mFileType
 * before http_submit posts the entry. On a response state of 1, the match is removed from the same
 * list that getCount and getView read, the list is refreshed, and the application is flagged as
 * submitted.
 */
package com.zennofen.zither.zone;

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
import com.zennofen.zither._entity.MyGamePO;
import com.zennofen.zither._entity.MyGameVO;
import com.zennofen.zither._entity.NoDataVO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.group.APPZither;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdapterMyGame extends BaseAdapter {

    /**
     * Backing list for the rows; a match is removed from it after a successful submit.
     */
    private MyGameVO mMyGameVO;
    /**
     * The file being entered; its share URL and file id make up the file_url body parameter.
     */
    private ZoneMusicPO mZoneMusicPO;
    /**
     * File type of the chosen file, accepted in the confirmation check alongside match type 1.
     */
    private int mFileType;

    private Context mContext;
    private ListView mLV;

    /**
     * A new HUD is created on each submit and the request callbacks dismiss it.
     */
    private KProgressHUD mHud;

    /**
     * Installs item listeners on the given ListView; attaching the adapter to the ListView is left
     * to the caller.
     */
    public AdapterMyGame(Context context, ListView lv, MyGameVO myGameVO, ZoneMusicPO zoneMusicPO, int fileType) {
        mLV = lv;
        mLV.setOnItemClickListener(new OnItemClickListener_imp());
        mLV.setOnItemLongClickListener(new OnItemLongClickListener_imp());

        mContext = context;
        mMyGameVO = myGameVO;
        mZoneMusicPO = zoneMusicPO;
        mFileType = fileType;
    }

    @Override
    public int getCount() {
        // Size is read live, so the removal in onSuccess followed by notifyDataSetChanged shrinks
        // the list at once.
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
        Holder_game holder_game = null;

        // View holder pattern: click listeners are attached once per inflated row, and each bind
        // supplies the row's match through a tag.
        if (convertView == null) {
            holder_game = new Holder_game();

            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.zone_lvi_game, parent, false);

            holder_game.lockWrap = convertView.findViewById(R.id.zone_lvi_game_lockWrap);
            holder_game.lockWrap.setOnClickListener(mOnClickListener_imp);
            holder_game.titleTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_titleTV);
            holder_game.timeTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_timeTV);
            holder_game.joinWrap = convertView.findViewById(R.id.zone_lvi_game_btnWrap);
            holder_game.joinWrap.setOnClickListener(mOnClickListener_imp);
            holder_game.joinTV = (TextView) convertView.findViewById(R.id.zone_lvi_game_joinTV);

            convertView.setTag(holder_game);
        } else {
            holder_game = (Holder_game) convertView.getTag();
        }

        MyGamePO myGamePO = mMyGameVO.getData().get(position);
        holder_game.titleTV.setText(myGamePO.getMatch_name());
        holder_game.timeTV.setText(myGamePO.getMatch_start() + " - " + myGamePO.getMatch_end());
        // A recycled row keeps the listener from its creation, so the tag is reset on every bind
        // to point at the current position's match.
        holder_game.joinWrap.setTag(myGamePO);
        holder_game.joinTV.setText("提交");


        return convertView;
    }

    private class Holder_game {
        private View lockWrap;
        private TextView titleTV;
        private TextView timeTV;
        private View joinWrap;
        private TextView joinTV;
    }

    /**
     * One listener instance is shared by all rows and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener_imp = new View.OnClickListener() {    //不是 OnClickListener_imp
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zone_lvi_game_btnWrap:
                    // The tag was set on the button area in getView.
                    final MyGamePO myGamePO = (MyGamePO) v.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("欢迎参加 " + myGamePO.getMatch_name());
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Match type "1" accepts any file; for example, a match of type "3" is
                            // accepted only when mFileType is 3, and anything else gets a toast
                            // instead of a request.
                            if (Integer.parseInt(myGamePO.getMatch_file_type()) == 1 ||
                                    Integer.parseInt(myGamePO.getMatch_file_type()) == mFileType) {
                                http_submit(myGamePO);
                            } else {
                                ToastUtil.showShortToast(mContext, "请选择与文件类型相符的比赛");
                            }
                        }
                    });
                    builder.create().show();
                    break;
            }
        }
    };

    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private class OnItemLongClickListener_imp implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions above 0 consume the long press by returning true; position 0 returns false
            // and leaves it unhandled.
            if (position > 0)
                return true;
            else {
                return false;
            }
        }
    }

    // --------------------------------------------------------------------------

    private void http_submit(final MyGamePO myGamePO) {
        RequestParams params = new RequestParams();
        // The file id is split on '-' and its first part is used as uid; for example, fileId
        // "12-345" gives "&uid=12&id=12-345" appended to the share URL for non-video files.
        String[] fileIdArr = mZoneMusicPO.getFileId().split("-");
        if(mZoneMusicPO.isVideo()){
            params.addBodyParameter("file_url", mZoneMusicPO.getShareUrl());
        }else{
            params.addBodyParameter("file_url", mZoneMusicPO.getShareUrl()+"&uid="+fileIdArr[0]+"&id="+mZoneMusicPO.getFileId());
        }
        // The user id comes from the "account" preferences, with a fallback string when it is
        // absent.
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        // User, match id and match style travel in the query string, while file_url goes in the
        // POST body.
        String url = "http://api.example/index.php?r=api/my-match" + "&user_id=" + uid + "&match_id=" + myGamePO.getMatch_id() + "&match_style=" + myGamePO.getMatch_style();
        params.setUri(url);
        mHud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        mHud.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed into a NoDataVO, whose state 1 means the entry was
                // accepted.
                if (result != null) {
                    LogUtil.d(result);
                    Gson gson = new Gson();
                    TypeToken<NoDataVO> typeToken = new TypeToken<NoDataVO>() {
                    };
                    Type type = typeToken.getType();
                    NoDataVO noDataVO = gson.fromJson(result, type);
                    if (noDataVO.getState() == 1) {
                        ToastUtil.showShortToast(mContext, "参加成功");
                        // Removes by object from the list the adapter displays, so this row
                        // disappears after the refresh.
                        mMyGameVO.getData().remove(myGamePO);
                        notifyDataSetChanged();
                        mHud.dismiss();
                        ((APPZither) ((Activity) mContext).getApplication()).setIsSubmited(true);
                    } else {
                        ToastUtil.showShortToast(mContext, "失败 " + noDataVO.getMessage());
                        mHud.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error it logs, tells the user to check the network and dismisses
                // the spinner.
                LogUtil.d("提交作品请求失败" + ex.toString());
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

}
