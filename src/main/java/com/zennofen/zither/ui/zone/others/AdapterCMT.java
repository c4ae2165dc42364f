/*
 * Adapts a CMTVO list of comments into list rows, each showing a comment and at most its first
 * reply, with reply and delete actions. Row views are cached in a ViewHolder, and each button
 * carries the CMTPO it acts on as its view tag, so a single shared click listener serves every
 * row. Replying goes through a lazily created input dialog whose submit posts the comment;
 * deleting goes through a confirmation dialog and a GET request. After a successful post or
 * delete, the adapter asks the hosting ACCMT activity to reload comments for that file. A server
 * state of 3 clears the stored token and sends the user to AcBoot.
 */
package com.zennofen.zither.ui.zone.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.Dialog_input;
import com.zennofen.zither.common.entity.BaseVO;
import com.zennofen.zither.common.entity.CMTPO;
import com.zennofen.zither.common.entity.CMTVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilDate;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.zone.group.AcBoot;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdapterCMT extends BaseAdapter {

    /**
     * Read on every getCount and getView call, so replacing its data changes what rows show after
     * the list refreshes.
     */
    private CMTVO mCmtVO;
    /**
     * Must be an ACCMT for the success branches and an Activity for the state-3 branches, because
     * both are cast from this context.
     */
    private Context mContext;
    private Dialog_input mDialog_input;
    /**
     * The comment being replied to, set when a reply button is tapped and read later when the
     * dialog is submitted.
     */
    private CMTPO mReplyCMTPO;
    private String mFileID = "2061703251178450-170105135927";

    public AdapterCMT(Context context, CMTVO cmtVO) {
        this.mContext = context;
        this.mCmtVO = cmtVO;
    }

    @Override
    public int getCount() {
        // A null CMTVO or null data list yields zero rows rather than failing.
        return mCmtVO != null && mCmtVO.getData() != null ? mCmtVO.getData().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views and listeners are set up only when a row is first inflated; recycled rows reuse
        // the holder stored in the tag, and only the data and tags below change per position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cmt_lvi, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.cmt_userThumbIV = (ImageView) convertView.findViewById(R.id.cmt_userThumbIV);
            viewHolder.cmt_userNameTV = (TextView) convertView.findViewById(R.id.cmt_userNameTV);
            viewHolder.cmt_dateTV = (TextView) convertView.findViewById(R.id.cmt_dateTV);

            viewHolder.cmt_deleteIV = (ImageView) convertView.findViewById(R.id.cmt_deleteIV);
            viewHolder.cmt_deleteIV.setOnClickListener(mOnClickListener);

            viewHolder.cmt_replyTV = (TextView) convertView.findViewById(R.id.cmt_replyTV);
            viewHolder.cmt_replyTV.setOnClickListener(mOnClickListener);
            viewHolder.cmt_cmtTV = (TextView) convertView.findViewById(R.id.cmt_cmtTV);

            viewHolder.cmt_reply_wrap = convertView.findViewById(R.id.cmt_reply_wrap);
            viewHolder.cmt_reply_userThumbIV = (ImageView) convertView.findViewById(R.id.cmt_reply_userThumbIV);
            viewHolder.cmt_reply_userNameTV = (TextView) convertView.findViewById(R.id.cmt_reply_userNameTV);
            viewHolder.cmt_reply_dateTV = (TextView) convertView.findViewById(R.id.cmt_reply_dateTV);

            viewHolder.cmt_reply_deleteIV = (ImageView) convertView.findViewById(R.id.cmt_reply_deleteIV);
            viewHolder.cmt_reply_deleteIV.setOnClickListener(mOnClickListener);

            viewHolder.cmt_reply_cmtTV = (TextView) convertView.findViewById(R.id.cmt_reply_cmtTV);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArrayList<CMTPO> cmtPOList = mCmtVO.getData();
        CMTPO cmtPO = cmtPOList.get(i);
        ArrayList<CMTPO> replyCMTPOList = cmtPO.getChild();
        ImageLoader.load(mContext, cmtPO.getPic(), viewHolder.cmt_userThumbIV);
        viewHolder.cmt_userNameTV.setText(cmtPO.getName());
        String cmtDate = "";
        try {
            // Creation time is in seconds, so appending "000" makes milliseconds, e.g.
            // "1500000000" becomes 1500000000000 before formatting. A ParseException leaves the
            // date blank.
            cmtDate = UtilDate.getInstance().longToString(Long.parseLong(cmtPO.getCreate_time() + "000"), "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.cmt_dateTV.setText(cmtDate);
        viewHolder.cmt_cmtTV.setText(cmtPO.getContent());
        // The tags tell the shared listener which comment a tapped button belongs to; they must be
        // reset on every bind because recycled views carry a previous row's tags.
        viewHolder.cmt_replyTV.setTag(cmtPO);
        viewHolder.cmt_deleteIV.setTag(cmtPO);

        //之后只显示一条回复内容
        if (replyCMTPOList != null && replyCMTPOList.size() > 0) {
            // When a reply exists, only the first child is shown and the reply button is hidden.
            // Otherwise the reply block is hidden and replying is offered; both branches set
            // visibility because the row may be recycled.
            viewHolder.cmt_replyTV.setVisibility(View.GONE);
            CMTPO firstReplyCMTPO = replyCMTPOList.get(0);
            viewHolder.cmt_reply_wrap.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, firstReplyCMTPO.getPic(), viewHolder.cmt_reply_userThumbIV);
            viewHolder.cmt_reply_userNameTV.setText(firstReplyCMTPO.getName());
            String replyDate = "";
            try {
                replyDate = UtilDate.getInstance().longToString(Long.parseLong(firstReplyCMTPO.getCreate_time() + "000"), "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.cmt_reply_dateTV.setText(replyDate);
            viewHolder.cmt_reply_cmtTV.setText(firstReplyCMTPO.getContent());
            viewHolder.cmt_reply_deleteIV.setTag(firstReplyCMTPO);
        } else {
            viewHolder.cmt_replyTV.setVisibility(View.VISIBLE);
            viewHolder.cmt_reply_wrap.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Every view wired to this listener carries a CMTPO tag set in getView, so the cast
            // holds.
            CMTPO cmtPO = (CMTPO) view.getTag();
            switch (viewId) {
                case R.id.cmt_replyTV:
                    mReplyCMTPO = cmtPO;
                    // The dialog is built and configured once on first use; later taps clear the
                    // previous text and reshow the same instance, while mReplyCMTPO is updated
                    // each time.
                    if (mDialog_input == null) {
                        mDialog_input = new Dialog_input(mContext, R.style.CusDialogStyle);
                        mDialog_input.setOnButtonClickListener(new OnButtonClickListener_IMP());
                        mDialog_input.show();
                        mDialog_input.setNameWrapVisibility(View.GONE);
                        mDialog_input.setShareCBVisibility(View.GONE);
                        mDialog_input.setIntroETMaxLength(100);
                        mDialog_input.setIntroHint("");
                        mDialog_input.setIntroTitle("回复");
                        mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        });
                    } else {
                        mDialog_input.setIntroPre("");
                        mDialog_input.show();
                    }
                    break;
                case R.id.cmt_deleteIV:
                case R.id.cmt_reply_deleteIV:
                    // Top-level comments and shown replies use the same confirm-and-delete path,
                    // each with its own tagged CMTPO.
                    alertDelete(cmtPO);
                    break;
            }
        }
    };

    private class OnButtonClickListener_IMP implements Dialog_input.OnButtonClickListener {

        @Override
        public void onPositiveButtonClick(String namePre, String introPre, boolean shared) {
            // Empty or null input only shows a toast. Otherwise the reply is posted against the
            // target's file and uses the target's id as the parent id.
            if (introPre == null || introPre.equals("")) {
                ToastUtil.showShortToast(mContext, "请输入内容");
            } else {
                http_publishCMT(mReplyCMTPO.getFile_id(), mReplyCMTPO.getId(), introPre);
            }
        }

        @Override
        public void onNegativeButtonClick() {
        }

    }

    private void http_publishCMT(final String fileId, String pid, final String comment) {
        RequestParams params = new RequestParams();
        // The user id comes from preferences, with an empty default when none is stored.
        params.addBodyParameter("uid", (String) UtilSP.get(mContext, "account", "uid", ""));
        params.addBodyParameter("file_id", fileId);
        params.addBodyParameter("pid", pid);
        params.addBodyParameter("comment", comment);
        // The default GET parameters are appended to the URL, while the comment fields travel in
        // the POST body.
        String url = "http://share.example/index.php?r=api/add-comment&" + UtilZither.getHttpGetDefaultParam(mContext);
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    TypeToken<BaseVO> typeToken = new TypeToken<BaseVO>() {
                    };
                    Type type = typeToken.getType();
                    BaseVO cmtVO = gson.fromJson(result, type);
                    // State 1 reloads the host's comment list for the same file; state 0 only
                    // toasts; state 3 finishes the host, clears the token and opens AcBoot; any
                    // other state does nothing.
                    if (cmtVO.getState() == 1) {
                        ToastUtil.showShortToast(mContext, "发表评论成功");
                        ((ACCMT) mContext).http_cmt(fileId);
                    } else if (cmtVO.getState() == 0) {
                        ToastUtil.showShortToast(mContext, "发表评论失败");
                    } else if (cmtVO.getState() == 3) {
                        ((Activity) mContext).finish();
                        UtilSP.put(mContext, "account", "token", "");
                        Intent skipIntent = new Intent(mContext, AcBoot.class);
                        mContext.startActivity(skipIntent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("发表评论请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void http_deleteCMT(String id, final String fileId, final String createTime) {
        RequestParams params = new RequestParams();
        // The comment id is passed as a query parameter; createTime is accepted but not sent.
        String url = "http://share.example/index.php?r=api/delete-comment&" + UtilZither.getHttpGetDefaultParam(mContext) + "&id=" + id;
        params.setUri(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    TypeToken<BaseVO> typeToken = new TypeToken<BaseVO>() {
                    };
                    Type type = typeToken.getType();
                    BaseVO cmtVO = gson.fromJson(result, type);
                    // The outcomes by state mirror http_publishCMT, so a successful delete reloads
                    // the host list for fileId.
                    if (cmtVO.getState() == 1) {
                        ToastUtil.showShortToast(mContext, "删除成功");
                        ((ACCMT) mContext).http_cmt(fileId);
                    } else if (cmtVO.getState() == 0) {
                        ToastUtil.showShortToast(mContext, "删除失败");
                    } else if (cmtVO.getState() == 3) {
                        ((Activity) mContext).finish();
                        UtilSP.put(mContext, "account", "token", "");
                        Intent skipIntent = new Intent(mContext, AcBoot.class);
                        mContext.startActivity(skipIntent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("删除评论请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Deletion only starts when the confirm button is pressed. The cancel button and a touch
     * outside simply dismiss the dialog, because setCanceledOnTouchOutside is enabled.
     */
    private void alertDelete(final CMTPO cmtPO) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("确定删除？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface,
                                    int i) {
                                http_deleteCMT(cmtPO.getId(), cmtPO.getFile_id(), cmtPO.getCreate_time());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Holds one row's subviews, found once at inflation and reused on each rebind through the
     * convertView tag.
     */
    private class ViewHolder {
        private TextView cmt_reply_cmtTV;
        private TextView cmt_reply_dateTV;
        private ImageView cmt_reply_deleteIV;
        private TextView cmt_reply_userNameTV;
        private ImageView cmt_reply_userThumbIV;
        private View cmt_reply_wrap;
        private TextView cmt_cmtTV;
        private TextView cmt_replyTV;
        private ImageView cmt_deleteIV;
        private TextView cmt_dateTV;
        private TextView cmt_userNameTV;
        private ImageView cmt_userThumbIV;
    }
}
