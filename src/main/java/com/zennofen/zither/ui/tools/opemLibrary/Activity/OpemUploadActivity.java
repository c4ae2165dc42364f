/*
 * Lets the user name a score, pick one or more page images and send both as one multipart POST.
 * Picks accumulate in picUris across several trips to the picker, and the count label is refreshed
 * after each trip. On upload the name and picks are checked, each picked image is copied into the
 * cache folder so it can be sent as a file, and the request runs while a progress dialog covers
 * the screen. A reply state of 1 closes the screen; any other state shows the server's message.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennofen.zither.R;
import com.zennofen.zither.base.SimpleActivity;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Upload a score: its name and its page images picked from the gallery go to music-upload, after
 * which the score is in the user's own library.
 */
public class OpemUploadActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the picker's answer.
     */
    private static final int REQUEST_PICK_PIC = 1;

    private EditText editOpemName;
    private TextView textPicCount;

    /**
     * Never cleared, so each pick adds to the list; picking the same image twice sends it twice.
     */
    private List<Uri> picUris = new ArrayList<>();

    @Override
    protected String setActionbarTitle() {
        return "上传曲谱";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_opem_upload;
    }

    @Override
    public void initView() {
        editOpemName = (EditText) findViewById(R.id.edit_opem_name);
        textPicCount = (TextView) findViewById(R.id.text_opem_piccount);
        ((Button) findViewById(R.id.btn_opem_pickpic)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_opem_upload)).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows a count of 0 before any pick.
        showPicCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_opem_pickpic) {
            // EXTRA_ALLOW_MULTIPLE lets pickers that support it return several images; other
            // pickers return one.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK_PIC);
        } else if (v.getId() == R.id.btn_opem_upload) {
            upload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PIC && resultCode == RESULT_OK && data != null) {
            // Several images arrive as ClipData, while a single pick may come only through
            // getData, so both are handled; a cancelled pick changes nothing.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    picUris.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picUris.add(data.getData());
            }
            showPicCount();
        }
    }

    private void showPicCount() {
        textPicCount.setText("已选择 " + picUris.size() + " 张曲谱图片");
    }

    private void upload() {
        String name = editOpemName.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.showShortToast(this, "请填写曲谱名称");
            return;
        }
        if (picUris.isEmpty()) {
            ToastUtil.showShortToast(this, "请选择曲谱图片");
            return;
        }

        RequestParams params = new RequestParams("http://share.example/index.php?r=api/music-upload");
        params.setMultipart(true);
        // The token comes from the "account" preferences, or an empty string if it is absent.
        params.addBodyParameter("token", (String) UtilSP.get(this, "account", "token", ""));
        params.addBodyParameter("music_name", name);
        try {
            for (int i = 0; i < picUris.size(); i++) {
                // Parts are named pic0, pic1 and so on in pick order: three images give fields
                // pic0 to pic2 and cache files opem_upload_0.jpg to opem_upload_2.jpg, overwriting
                // files of those names from an earlier upload.
                params.addBodyParameter("pic" + i, copyToCache(picUris.get(i), "opem_upload_" + i + ".jpg"));
            }
        } catch (IOException e) {
            // If any image cannot be read, nothing is sent and no dialog is shown.
            ToastUtil.showShortToast(this, "读取图片失败");
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传中...");
        // Touching outside does not close the dialog; only onFinished does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                NoDataVO result = new Gson().fromJson(s, NoDataVO.class);
                if (result.getState() == 1) {
                    ToastUtil.showShortToast(OpemUploadActivity.this, "上传成功");
                    // The screen closes only on success, so after a failure the name and picks
                    // remain for another try.
                    finish();
                } else {
                    ToastUtil.showShortToast(OpemUploadActivity.this, result.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.showShortToast(OpemUploadActivity.this, "网络请求错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel alike, so the dialog is dismissed
                // in every case.
                progressDialog.dismiss();
            }
        });
    }

    /** The picked picture's bytes in a file of the cache folder, for the multipart upload. */
    private File copyToCache(Uri uri, String fileName) throws IOException {
        // Names are fixed per index, and the file keeps a jpg name whatever the picked image's
        // format.
        File file = new File(getCacheDir(), fileName);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed in finally even when copying fails; the exception still
            // reaches upload.
            in.close();
            out.close();
        }
        return file;
    }
}
