/*
 * Builds a profile list in which row 0 shows the user's portrait and name, row 1 is a divider, and
 * every later row shows a key/value pair from mSlviPOList with an optional arrow. When editing is
 * enabled, tapping the portrait offers camera or album through an action sheet. Tapping the name
 * opens an input dialog, and confirming it sends the new name together with identity, province and
 * city read from shared preferences. Photo picking is started through the hosting activity with
 * request code 0 for the camera and 1 for the album, so the context is cast to AcUser and must be
 * one.
 */
package com.zennofen.zither.zone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.inputdialog.InputDialog;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.SlviPO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._entity.ZoneUserPO;
import com.zennofen.zither._sundry.ImageLoaderFn;
import com.zennofen.zither._sundry.ImageLoaderListener;
import com.zennofen.zither._sundry.UtilNet;
import com.zennofen.zither._sundry.UtilPermission;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;

import java.io.File;
import java.util.List;

public class AdapterUser extends BaseAdapter {

    /**
     * The view type ids must run from 0 to getViewTypeCount() - 1 for ListView recycling; the
     * three ids here match the count of 3.
     */
    private static final int ITEM_VIEW_TYPE_user = 0;
    private static final int ITEM_VIEW_TYPE_divider = 1;
    private static final int ITEM_VIEW_TYPE_info = 2;

    /**
     * Defaults to editable; when false, portrait and name taps do nothing.
     */
    private boolean isCanableEdit = true;//默认可编辑

    private ZoneUserPO mZoneUserPO;
    private List<SlviPO> mSlviPOList;
    private Context mContext;

    /**
     * A single listener instance is shared by the header row's portrait, name and info views.
     */
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();


    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options and listener used when the portrait is loaded from a URL.
     */
    private DisplayImageOptions options = ImageLoaderFn.getInstance().setDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new ImageLoaderListener();


    public AdapterUser(Context context, ZoneUserPO zoneUserPO, List<SlviPO> SlviPOList) {
        mContext = context;
        mZoneUserPO = zoneUserPO;
        mSlviPOList = SlviPOList;
    }

    /**
     * Same as the three-argument constructor, but also sets whether the header can be edited.
     */
    public AdapterUser(Context context, ZoneUserPO zoneUserPO, List<SlviPO> SlviPOList, boolean isCanableEdit) {
        mContext = context;
        mZoneUserPO = zoneUserPO;
        mSlviPOList = SlviPOList;
        this.isCanableEdit = isCanableEdit;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the user row, 1 to the divider, and any other position to an info
        // row; for example, position 4 is an info row.
        int ITEM_VIEW_TYPE = ITEM_VIEW_TYPE_info;

        if (position == 0)
            ITEM_VIEW_TYPE = ITEM_VIEW_TYPE_user;
        else if (position == 1)
            ITEM_VIEW_TYPE = ITEM_VIEW_TYPE_divider;

        return ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // Two fixed rows plus one per SlviPO, so an empty list still yields the header and the
        // divider (count 2).
        return mSlviPOList.size() + 2;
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
        Holder_user holder_user = null;
        Holder_divider holder_divider = null;
        Holder_music holder_keyValue = null;
        // A new view is inflated per type; a recycled convertView matches the type of its
        // position, so the later tag cast gets the matching holder.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case ITEM_VIEW_TYPE_user:
                    ((FragmentActivity) mContext).getSupportFragmentManager();

                    holder_user = new Holder_user();
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.user_lvi_user, parent, false);

                    holder_user.portraitIV = (ImageView) convertView.findViewById(R.id.user_lvi_user_portraitIV);
                    holder_user.portraitIV.setOnClickListener(mOnClickListener_imp);

                    holder_user.userNameTV = (TextView) convertView.findViewById(R.id.user_lvi_user_nameTV);
                    holder_user.userNameTV.setOnClickListener(mOnClickListener_imp);

                    holder_user.userInfoTV = (TextView) convertView.findViewById(R.id.user_lvi_user_infoTV);
                    holder_user.userInfoTV.setOnClickListener(mOnClickListener_imp);

                    convertView.setTag(holder_user);
                    break;
                case ITEM_VIEW_TYPE_divider:
                    holder_divider = new Holder_divider();

                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.pub_slvi_divider, parent, false);

                    convertView.setTag(holder_divider);
                    break;
                case ITEM_VIEW_TYPE_info:
                    holder_keyValue = new Holder_music();

                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.pub_slvi2, parent, false);

                    holder_keyValue.keyTV = (TextView) convertView.findViewById(R.id.pub_slvi2_left1TV);
                    holder_keyValue.valueTV = (TextView) convertView.findViewById(R.id.pub_slvi2_right1TV);
                    holder_keyValue.arrowIV = (ImageView) convertView.findViewById(R.id.pub_slvi2_rightIV);

                    convertView.setTag(holder_keyValue);
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case ITEM_VIEW_TYPE_user:
                    holder_user = (Holder_user) convertView.getTag();
                    break;
                case ITEM_VIEW_TYPE_divider:
                    holder_divider = (Holder_divider) convertView.getTag();
                    break;
                case ITEM_VIEW_TYPE_info:
                    holder_keyValue = (Holder_music) convertView.getTag();
                    break;
            }
        }

        //按类型填充数据
        switch (getItemViewType(position)) {
            // The header is always filled from mZoneUserPO, not from the list.
            case ITEM_VIEW_TYPE_user:
                ZoneUserPO zoneUserPO = mZoneUserPO;

                String userName = null;
                // An empty user name is replaced by a placeholder text.
                if (zoneUserPO.getUserName().equals(""))
                    userName = "暂无用户名";
                else
                    userName = zoneUserPO.getUserName();
                holder_user.userNameTV.setText(userName);
                // The tag lets the name click handler prefill the edit dialog with the current
                // name.
                holder_user.userNameTV.setTag(zoneUserPO);

                // A non-zero local portrait resource takes precedence; otherwise the saved "pic"
                // URL is loaded, unless it is empty or contains "/null", in which case the app
                // logo is shown.
                if (zoneUserPO.getUserPortraitID() != 0)
                    holder_user.portraitIV.setImageResource(zoneUserPO.getUserPortraitID());
                else {
                    String portraitUrl = (String) UtilSP.get(mContext, "account", "pic", "");
                    if ((portraitUrl != null) && !portraitUrl.contains("/null") && !portraitUrl.equals("")) {
                        imageLoader.displayImage(portraitUrl, holder_user.portraitIV, options, animateFirstListener);
                    } else
                        holder_user.portraitIV.setImageResource(R.drawable.pub_logo);
                }
                break;
            case ITEM_VIEW_TYPE_divider:
                break;
            case ITEM_VIEW_TYPE_info:
                // Subtracts the two fixed rows; for example, position 4 reads mSlviPOList index 2.
                SlviPO SlviPO = mSlviPOList.get(position - 2);
                // A zero right image id hides the arrow; any non-zero id shows the standard arrow
                // drawable rather than that id.
                if (SlviPO.getRight1ImageId() == 0)
                    holder_keyValue.arrowIV.setVisibility(View.GONE);
                else {
                    holder_keyValue.arrowIV.setVisibility(View.VISIBLE);
                    holder_keyValue.arrowIV.setImageResource(R.drawable.pub_arrow);
                }
                // Both text views are set visible on every bind, whatever state the recycled row
                // was in.
                holder_keyValue.keyTV.setVisibility(View.VISIBLE);
                holder_keyValue.valueTV.setVisibility(View.VISIBLE);
                holder_keyValue.keyTV.setText(SlviPO.getLeft1TXT());
                holder_keyValue.valueTV.setText(SlviPO.getRight1TXT());
                break;
        }

        return convertView;
    }

    private class Holder_user {
        private ImageView portraitIV;
        private TextView userNameTV;
        private TextView userInfoTV;
    }

    private class Holder_divider {
    }

    private class Holder_music {
        private TextView keyTV;
        private TextView valueTV;
        private ImageView arrowIV;
    }

    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id.
            switch (v.getId()) {
                case R.id.user_lvi_user_portraitIV:
                    if (isCanableEdit)
                        actionSheetDialogNoTitle_photo();
                    break;
                case R.id.user_lvi_user_nameTV:
                    if (isCanableEdit) {
                        // The tag was set on the name view in getView.
                        ZoneUserPO zoneUserPO = (ZoneUserPO) v.getTag();
                        // Single-line input capped at 16 characters and prefilled with the current
                        // name; the dialog is shown before its title and hint are set.
                        InputDialog dialog_input = new InputDialog(mContext, R.style.CusDialogStyle);
                        dialog_input.setOnButtonClickListener(new OnButtonClickListener_name());
                        dialog_input.show();
                        dialog_input.setTitle("编辑用户名");
                        dialog_input.setETHint("编辑用户名");
                        dialog_input.setETMaxLength(16);
                        dialog_input.setPreEditText(zoneUserPO.getUserName());
                        dialog_input.setInputETSingleLine(true);
                        dialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                    }
                    break;
                case R.id.zone_lvi_music_shareIV:
                    ZoneMusicPO zoneMusicPO = (ZoneMusicPO) v.getTag();
                    break;
            }
        }
    }

    private class OnButtonClickListener_name implements InputDialog.OnButtonClickListener {
        @Override
        public void onPositiveButtonClick(Dialog dialog, String inputStr) {
            // The stored profile fields, with default texts as fallbacks, are sent with the new
            // name so the update carries the full profile; the dialog is passed on to http_upInfo
            // rather than dismissed here.
            String identity = UtilSP.get(mContext, "account", "identity", "未设置身份").toString();
            String province = UtilSP.get(mContext, "account", "province", "省").toString();
            String city = UtilSP.get(mContext, "account", "city", "市").toString();
            UtilNet.getInstance().http_upInfo(mContext, dialog, identity, inputStr, province, city);
        }

        @Override
        public void onNegativeButtonClick(Dialog dialog) {
            // Cancel only closes the dialog and sends nothing.
            dialog.dismiss();
        }
    }


    /**
     * Offers two choices: position 0 for the camera and position 1 for the album.
     */
    private void actionSheetDialogNoTitle_photo() {
        final String[] stringItems = {"相机", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before either choice starts another dialog or activity.
                dialog.dismiss();
                switch (position) {
                    case 0:
                        // Camera permission is requested with code 103; once granted, the capture
                        // intent writes its full image to the path from UtilZither and starts with
                        // request code 0.
                        int requestCode = 103;  //调用申请权限的地方切记设置唯一正确的请求码;
                        String[] permissions = {android.Manifest.permission.CAMERA};

                        UtilPermission.requestPermissions(mContext, requestCode, permissions, new UtilPermission.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UtilZither.getInstance().getPortraitPathNocrop(mContext))));
                                ((AcUser) mContext).startActivityForResult(intentCamera, 0);
                            }

                            @Override
                            public void onPermissionDenied() {
                                UtilPermission.showTipsDialog(mContext);
                            }
                        });
                        break;
                    case 1:
                        // The album pick is limited to images and returns with request code 1.
                        Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
                        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        ((AcUser) mContext).startActivityForResult(intentAlbum, 1);
                        break;
                }
            }
        });
    }
}
