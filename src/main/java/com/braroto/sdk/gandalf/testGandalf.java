/*
 * Runs one upload end to end: it creates an uploader, registers a callback that prints the init,
 * completion and progress values, and starts the transfer of a single file.
 */
package com.braroto.sdk.gandalf;

import java.io.IOException;

public class testGandalf {

    public static void main(String[] args) throws IOException {
        //创建上传实例
        LCUploader lc = LCUploader.create("userUnique", "secretKey");
        //注册回调方法
        BlockCallback bcb = new BlockCallback() {

            public void handleInit(String strToken, String strVideoId) {
                System.out.println(String.format("token = %s, video_id = %s", strToken, strVideoId));
            }

            public void handleComplete(int result_code, String result) {
                System.out.println(String.format("%d, %s", result_code, result));
            }

            public void handleProgress(double progress, double rate) {
                System.out.println(String.format("%f, %f", progress, rate));
            }
        };
        //开启上传器 传入文件路径 用户ip
        lc.tryUpload("/Users/test.mp4", "203.0.113.22", "0", bcb);
        // Blocks main until a byte arrives on standard input while the background threads upload.
        System.in.read();
    }
}
