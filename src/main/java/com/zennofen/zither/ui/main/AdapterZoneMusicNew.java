/*
 * Binds the user's recordings to list rows and drives each row's upload, playback, selection and
 * share actions. onBindViewHolder is the hub: it fills the row from a ZoneMusicPO and, for a row
 * not yet uploaded, checks the network and hands the row's donut and share views to startUpload.
 * The ZoneMusicPO objects are the shared state: the adapter writes uploadRate, fileUrl, filePath,
 * the checkbox flag and canShare into them, so the list the caller passed in sees those changes.
 * One static OSS client serves every instance, and an observer lets changes reported to an older
 * adapter reach the one now on the RecyclerView.
 */
package com.zennofen.zither.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.zennofen.zither.R;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilIO;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilUploadOSS;
import com.zennofen.zither.common.utils.UtilUploadYouku;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.ui.zone.others.AcMyGame;
import com.zennofen.zither.ui.zone.others.AcPlay;

import java.io.File;
import java.util.List;

/**
 * 曲单（我的作品）列表的Adapter. A row not uploaded yet starts its upload when it is shown and the
 * network allows it (Wi-Fi, or mobile data with the set/is4UP switch on): audio to OSS, video to
 * Youku; an uploaded row's share icon offers sharing, share on/off and entry to a match. A tap plays
 * the recording (or ticks it in delete mode), a long press goes to the OnItemLongClickListener.
 */
public class AdapterZoneMusicNew extends RecyclerView.Adapter<AdapterZoneMusicNew.MusicViewHolder> {

    /** The recordings' OSS endpoint and bucket; objects are named <fileId>.wav. */
    private static final String OSS_ENDPOINT = "http://oss.zither.example";
    private static final String OSS_BUCKET = "zither-record";
    /**
     * Created on the first audio upload by oss() and then kept for the life of the process, shared
     * by every adapter instance.
     */
    private static OSS sOSS;

    private Context context;
    /**
     * Kept so the change observer can ask which adapter the RecyclerView shows now.
     */
    private RecyclerView recyclerView;
    /**
     * The caller's list, not a copy: entries edited here are the caller's objects, and getData
     * hands the same list back.
     */
    private List<ZoneMusicPO> data;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * The last sheet opened by showShareSheet, kept so dialogDismiss can close it from outside;
     * each new sheet replaces the reference.
     */
    private ActionSheetDialog dialog;

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View v);
    }

    public AdapterZoneMusicNew(Context context, RecyclerView recyclerView, List<ZoneMusicPO> data) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.data = data;
        // FmSongMenu puts a new adapter on each load: a running upload's row changes, reported to
        // the adapter that started it, go on to the row of the adapter shown now.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: an upload started by an older adapter reports position 3; if the shown
                // adapter holds that entry at row 5, row 5 is redrawn there. When this adapter is
                // itself the one shown, nothing extra is done, because its own notify already
                // redraws the row.
                RecyclerView.Adapter<?> shown = AdapterZoneMusicNew.this.recyclerView.getAdapter();
                if (shown instanceof AdapterZoneMusicNew && shown != AdapterZoneMusicNew.this) {
                    // indexOf finds the entry by ZoneMusicPO's equals; positionStart is read from
                    // this adapter's own list, so it must still be in range of that list.
                    int row = ((AdapterZoneMusicNew) shown).data.indexOf(AdapterZoneMusicNew.this.data.get(positionStart));
                    if (row >= 0) {
                        shown.notifyItemChanged(row);
                    }
                }
            }
        });
    }

    /**
     * synchronized so that simultaneous first calls still create a single client; the application
     * context keeps the client from holding on to an activity.
     */
    private static synchronized OSS oss(Context context) {
        if (sOSS == null) {
            sOSS = new OSSClient(context.getApplicationContext(), OSS_ENDPOINT,
                    new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"));
        }
        return sOSS;
    }

    public List<ZoneMusicPO> getData() {
        return data;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Upload progress (0..100) of the row at position. */
    public void updateMusicItem(int position, int progress, ZoneMusicPO zoneMusicPO) {
        // Progress is stored as text in the entry; onBindViewHolder parses it back with
        // Integer.parseInt for the donut, so it must be a plain integer string. A non-null
        // uploadRate also marks the upload as already started.
        zoneMusicPO.setUploadRate(String.valueOf(progress));
        notifyItemChanged(position);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.zone_lvi_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        final ZoneMusicPO po = data.get(position);
        holder.typeIV.setImageResource(po.isVideo() ? R.drawable.zone_music_video : R.drawable.zone_music_audio);
        holder.nameTV.setText(po.getMusicName());
        // recordTime must be a decimal string of epoch milliseconds, or Long.parseLong throws; a
        // null time leaves the date part empty.
        String time = po.getRecordTime() == null ? ""
                : UtilZither.getInstance().getFormatNowDateTime("MM月dd日 HH:mm", Long.parseLong(po.getRecordTime()));
        // The recording length is appended after two spaces only when it is present.
        holder.timeTV.setText(po.getTime_length() == null ? time : time + "  " + po.getTime_length());
        holder.introTV.setText(po.getIntro() == null || po.getIntro().equals("") ? "暂无简介" : po.getIntro());

        // Clearing the listener first matters on a recycled holder: setChecked would otherwise
        // fire the previous row's listener and write this row's state into another entry.
        holder.checkCB.setOnCheckedChangeListener(null);
        holder.checkCB.setChecked(po.isCheckboxChecked());
        // The box shows only while the entry's showCheckbox flag is set, which is also the flag
        // that turns a row tap into a tick.
        holder.checkCB.setVisibility(po.isShowCheckbox() ? View.VISIBLE : View.GONE);
        holder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                po.setIsCheckboxChecked(isChecked);
            }
        });

        // Uploaded rows show the share icon and hide the progress donut; rows not uploaded show
        // the opposite.
        holder.shareIV.setVisibility(po.isUploaded() ? View.VISIBLE : View.GONE);
        holder.rateDonut.setVisibility(po.isUploaded() ? View.GONE : View.VISIBLE);
        if (!po.isUploaded()) {
            // A null rate, meaning the upload has not started in this run, shows as 0 progress.
            holder.rateDonut.setProgress(po.getUploadRate() == null ? 0 : Integer.parseInt(po.getUploadRate()));
            // uploadRate stays null until this run of the app starts the row's upload.
            if (po.getUploadRate() == null && isUploadAllowed()) {
                // Setting "0" before starting keeps later rebinds of the same entry, from
                // scrolling or notifyItemChanged, from starting a second upload. If the network
                // check fails the rate stays null, so the next bind tries again.
                po.setUploadRate("0");
                startUpload(holder, position, po);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (po.isShowCheckbox()) {
                    // Toggling the box fires its listener, which stores the new state in the
                    // entry; in this mode the tap never opens playback.
                    holder.checkCB.setChecked(!holder.checkCB.isChecked());
                    return;
                }
                // A recording kept only on the server plays from its download address.
                if (po.getFilePath() == null || !new File(po.getFilePath()).isFile()) {
                    // The replacement is written into the entry itself, so later taps skip the
                    // file check. The download URL is preferred, and fileUrl is the fallback.
                    po.setFilePath(po.getFile_download_url() != null ? po.getFile_download_url() : po.getFileUrl());
                }
                Intent intent = new Intent(context, AcPlay.class);
                intent.putExtra(AcPlay.INTENT_KET_zoneMusicPO, po);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    // getAdapterPosition is read at press time rather than using the bind-time
                    // position, so the index stays current after rows are inserted or removed.
                    onItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), v);
                }
                // Returning true consumes the press, so the tap handler does not also run.
                return true;
            }
        });
        holder.shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareSheet(holder.getAdapterPosition(), po);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    private boolean isUploadAllowed() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, no upload starts.
        if (network == null || !network.isConnected()) {
            return false;
        }
        // Wi-Fi always allows the upload; any other connected type allows it only when the "is4UP"
        // flag in the "set" preferences is true, and it is false by default.
        return network.getType() == ConnectivityManager.TYPE_WIFI
                || (Boolean) UtilSP.get(context, "set", "is4UP", false);
    }

    private void startUpload(final MusicViewHolder holder, final int position, final ZoneMusicPO po) {
        // Videos go to the video helper with the row's views, this adapter and the entry, and
        // never reach the audio branch below.
        if (po.isVideo()) {
            UtilUploadYouku.getInstance().http_getTokenAndUpAvi(po.getFilePath(), holder.rateDonut, holder.shareIV,
                    this, context, po);
            return;
        }
        // Example: fileId "42" gives the object key "42.wav" and a fileUrl of the endpoint
        // followed by "/42.wav". fileUrl is set before the upload starts, so it is filled even if
        // the upload fails.
        final String objectKey = po.getFileId() + ".wav";
        po.setFileUrl(OSS_ENDPOINT + "/" + objectKey);
        final UtilUploadOSS upload = new UtilUploadOSS(oss(context), OSS_BUCKET, objectKey, po.getFilePath());
        // The upload blocks until it ends, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper gets the bind-time position, this adapter and the entry along with
                // the row's views, and the app's root file path as its record path.
                upload.resumableUploadWithRecordPathSetting(position, UtilIO.getInstance().getRootFilePath(),
                        holder.rateDonut, holder.shareIV, AdapterZoneMusicNew.this, context, po);
            }
        }).start();
    }

    private void showShareSheet(final int position, final ZoneMusicPO po) {
        // The second item's label depends on the current share state, so it names the action that
        // would flip it.
        String[] items = {"分享", po.isCanShare() ? "关闭分享" : "开启分享", "提交到比赛"};
        dialog = new ActionSheetDialog(context, items, null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                dialog.dismiss();
                // Indexes follow the items array: 0 shares, 1 flips sharing, and anything else
                // opens the match entry.
                if (which == 0) {
                    share(po);
                } else if (which == 1) {
                    // FmsongMenuPresenter sends the new state (share_state) and stores the row.
                    po.setCanShare(!po.isCanShare());
                    RxBus.getDefault().post(po);
                } else {
                    Intent intent = new Intent(context, AcMyGame.class);
                    intent.putExtra(AcMyGame.INTENT_KEY_zoneMusicPO, po);
                    // The match screen gets file type 3 for a video and 2 for an audio recording.
                    intent.putExtra(AcMyGame.INTENT_KEY_file_type, po.isVideo() ? 3 : 2);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private void share(ZoneMusicPO po) {
        BaseMediaObject media;
        if (po.isVideo()) {
            UMVideo video = new UMVideo(po.getShareUrl());
            video.setTitle(po.getMusicName());
            media = video;
        } else {
            UMusic music = new UMusic(po.getShareUrl());
            music.setTitle(po.getMusicName());
            // For audio the share URL serves both as the media address and as the target link.
            music.setmTargetUrl(po.getShareUrl());
            media = music;
        }
        // context is cast to Activity, so the adapter must be built with an Activity context for
        // sharing to work; the sheet offers five platforms.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withText(po.getMusicName())
                .withMedia(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a result or an error shows a toast; a start or a cancel shows
                        // nothing.
                        ToastUtil.showShortToast(context, "分享成功啦");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtil.showShortToast(context, "分享失败啦");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .open();
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIV;
        TextView nameTV;
        TextView timeTV;
        TextView introTV;
        CheckBox checkCB;
        DonutProgress rateDonut;
        ImageView shareIV;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        MusicViewHolder(View itemView) {
            super(itemView);
            typeIV = (ImageView) itemView.findViewById(R.id.zone_lvi_music_typeIV);
            nameTV = (TextView) itemView.findViewById(R.id.zone_lvi_music_nameTV);
            timeTV = (TextView) itemView.findViewById(R.id.zone_lvi_music_timeTV);
            introTV = (TextView) itemView.findViewById(R.id.zone_lvi_music_introTV);
            checkCB = (CheckBox) itemView.findViewById(R.id.zone_lvi_music_checkCB);
            rateDonut = (DonutProgress) itemView.findViewById(R.id.zone_lvi_music_rateDonut);
            shareIV = (ImageView) itemView.findViewById(R.id.zone_lvi_music_shareIV);
        }
    }
}
