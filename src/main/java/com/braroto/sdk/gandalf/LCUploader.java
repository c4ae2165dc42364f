/*
 * Uploads a local file in two HTTP steps and reports each stage through a BlockCallback. tryUpload
 * checks its arguments, has initUpload or resumeUpload build a signed GET URL via handleParam, and
 * starts a thread that fetches it. requestCallback parses the JSON reply for the upload URL, token
 * and video id, then starts a second thread that POSTs the file as multipart data. callbackPost
 * reads the upload result and either reports the outcome or, on a failing status in the body,
 * restarts the whole flow up to maxFailedCount times. Progress, rate, error code and message live
 * in instance fields written by both threads, and the callback is invoked from those threads.
 */
package com.braroto.sdk.gandalf;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class LCUploader {

    /**
     * Sent in the User-Agent header of both requests as major.minor, here 1.0.
     */
    static int MajorVersion = 1;
    static int MinorVersion = 0;

    /**
     * Result codes passed to handleComplete and returned by tryUpload; other codes given to
     * handleComplete come from the HTTP status or the server's JSON.
     */
    private static int FAILED = -1;
    private static int SUCCESS = 0;

    // 回调函数
    // 阻塞版本
    BlockCallback cbResult = null;

    // 用户唯一上传id
    private String userUnique = "";
    // 用户密钥
    private String secretKey = "";
    // 乐视云API
    private String apiUrl = "http://api.braroto.com/open.php";
    // 上传api
    private String apiInit = "video.upload.init";

    private String apiResume = "video.upload.resume";
    // 上传参数
    private int resumePosition = 0;

    /**
     * Counts upload replies whose JSON status is not 200; once it reaches maxFailedCount (20) the
     * failure is reported instead of restarting.
     */
    private int failedCount = 0;

    private int maxFailedCount = 20;

    /**
     * Reset by fileUpload when the POST begins; getRate measures elapsed time from here.
     */
    long startDate = System.currentTimeMillis();
    private long bytesSent = 0;
    /**
     * Starts at 1 so getProgress never divides by zero before initUpload or resumeUpload stores
     * the real length.
     */
    private long fileSize = 1;
    BaseFile baseFile;
    //下面参数设置请见api文档
    //返回数据类型
    public String format = "json";
    //api版本
    public String apiVersion = "2.0";
   
    //上传成功后返回的结果
    public int errorCode = 0;
    public String message = "";
    /**
     * Set only from the downloadUrl field of a successful upload reply.
     */
    public String downloadUrl = "";

    /**
     * Read only when callbackPost restarts the upload; tryUpload never assigns it, so it stays
     * "0".
     */
    String uploadType = "0";
    //文件路径
    String filePath;
    //客户端ip
    String clientIp;
    //上传地址
    String uploadUrl;
    //上传的token
    String token;
    //视频id
    String videoId;

    public LCUploader(String userUnique, String secretKey) {
        this.userUnique = userUnique;
        this.secretKey = secretKey;
    }

    public static LCUploader create(String userUnique, String secretKey) {
        return new LCUploader(userUnique, secretKey);
    }

    /**
     * 检测文件是否存在
     *
     * @param filePath
     * @return
     */
    private Boolean checkFile(String filePath) {
        File path = new File(filePath);
        if (!path.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Returns "" after calling handleComplete on any local failure, so tryUpload can return
     * without reporting a second time.
     */
    private String initUpload(String filePath, String clientIp, String uploadType) throws Exception {
        //检测文件是否存在
        if (!checkFile(filePath)) {
            cbResult.handleComplete(FAILED, "file is not exists");
            return "";
        }
        baseFile = this.createFile(filePath, uploadType);
        // createFile returns null for any uploadType other than "0".
        if (baseFile == null) {
            cbResult.handleComplete(FAILED, "can't read file");
            return "";
        }
        String videoName = baseFile.Name();
        // Also kept in the field for getProgress and isFinish.
        fileSize = baseFile.Length();
        if (fileSize == 0) {
            cbResult.handleComplete(FAILED, "file size is zero");
            return "";
        }
        //准备参数
        TreeMap<String, String> params = new TreeMap<>();

        params.put("video_name", videoName);
        params.put("file_size", String.valueOf(fileSize));
        params.put("client_ip", clientIp);
        params.put("api", this.apiInit);

        params.put("uploadtype", uploadType);
        params.put("uc1", "0");
        params.put("uc2", "0");
        // handleParam adds timestamp, user, version and format before signing, so these keys need
        // not be set here.
        return handleParam(params);
    }

    /**
     * Like initUpload, but the request carries the given token and the resume api name instead of
     * the file's name and size; fileSize is still refreshed for progress.
     */
    private String resumeUpload(String filePath, String clientIp, String uploadType, String token) throws Exception {
        //检测文件是否存在
        if (!checkFile(filePath)) {
            cbResult.handleComplete(FAILED, "file is not exists");
            return "";
        }
        baseFile = this.createFile(filePath, uploadType);
        if (baseFile == null) {
            cbResult.handleComplete(FAILED, "can't read file");
            return "";
        }
        fileSize = baseFile.Length();
        //准备参数
        TreeMap<String, String> params = new TreeMap<>();

        params.put("token", token);
        params.put("client_ip", clientIp);
        params.put("api", this.apiResume);

        params.put("uploadtype", uploadType);
        return handleParam(params);
    }

    /**
     * Starts a fresh upload; the empty token selects initUpload.
     */
    public int tryUpload(String filePath, String clientIp, String uploadType, BlockCallback cb) {
        return tryUpload(filePath, clientIp, uploadType, cb, "");
    }

    /**
     * Returns SUCCESS as soon as the request thread is started; the real result arrives later
     * through cb.handleComplete. A null cb returns FAILED with no callback, and filePath, clientIp
     * and token must be non-null because isEmpty is called on them.
     */
    public int tryUpload(String filePath, String clientIp, String uploadType, BlockCallback cb, String token) {
        if (cb == null) {
            return FAILED;
        }
        if (userUnique.isEmpty() || secretKey.isEmpty()) {
            cb.handleComplete(FAILED, "userUnique and secretKey can't be nil");
            return FAILED;
        }
        //检查参数正确性
        if (filePath.isEmpty()) {
            cb.handleComplete(FAILED, "file is not exists");
            return FAILED;
        }
        if (clientIp.isEmpty()) {
            cb.handleComplete(FAILED, "clientIp can't be nil");
            return FAILED;
        }
        //本地参数赋值
        this.filePath = filePath;
        this.clientIp = clientIp;
        // Stored before the init call because initUpload, resumeUpload and both worker threads
        // report through this field.
        this.cbResult = cb;

        String strUploadUrl;
        try {
            if (token.isEmpty()) {
                strUploadUrl = this.initUpload(filePath, clientIp, uploadType);
            } else {
                strUploadUrl = this.resumeUpload(filePath, clientIp, uploadType, token);
            }
        } catch (Exception e) {
            this.errorCode = FAILED;
            this.message = e.getMessage();
            cbResult.handleComplete(FAILED, "upload init failed");
            return FAILED;
        }
        // An empty URL means initUpload or resumeUpload already called handleComplete, so only the
        // fields are set here.
        if (strUploadUrl.isEmpty()) {
            this.errorCode = FAILED;
            this.message = "can't get uploadUrl";
            return FAILED;
        }
        this.uploadUrl = strUploadUrl;
        // From here on everything happens on background threads.
        this.tryRequest();
        return SUCCESS;
    }

    Thread threadRequest;
    Thread threadProducer;

    /**
     * The GET runs on its own thread; httpRequestGet catches its own exceptions, so this catch
     * only logs anything that still escapes.
     */
    private void tryRequest() {
        threadRequest = new Thread() {
            public void run() {
                try {
                    httpRequestGet();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        threadRequest.start();
    }

    /**
     * Called from requestCallback, itself on the request thread, so the file POST runs on a second
     * thread.
     */
    private void tryProducer() {
        threadProducer = new Thread() {
            public void run() {
                try {
                    fileUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        threadProducer.start();
    }

    /**
     * True only when the bytes counted by updateProgress exactly equal the file size.
     */
    public Boolean isFinish() {
        return fileSize == bytesSent;
    }

    /**
     * Percent of the file written so far, e.g. 512 of 2048 bytes gives 25.0.
     */
    public double getProgress() {
        return bytesSent * 100.0 / fileSize;
    }

    /**
     * Bytes per second since startDate: 8192 bytes after 2000 ms gives 4096.0; when no millisecond
     * has passed the raw byte count is returned instead of dividing by zero.
     */
    public double getRate() {
        //获取当前时间
        long ts = System.currentTimeMillis();
        //获取当前差时间
        long dis = ts - startDate;
        if (dis == 0) {
            return bytesSent;
        }
        return bytesSent * 1000.0 / dis;
    }

    public void stop() {

    }

    /**
     * 处理参数并生成签名
     *
     * @param params
     * @return url
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public String handleParam(TreeMap<String, String> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        //put必要参数
        params.put("timestamp", String.valueOf(ts.getTime() / 1000));
        params.put("user_unique", this.userUnique);
        params.put("ver", this.apiVersion);
        params.put("format", this.format);
        StringBuilder sb = new StringBuilder();
        StringBuilder sbkey = new StringBuilder();

        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();
            String para;
            // The first pair opens the query with ? and later ones join with &.
            if (sb.length() == 0) {
                para = "?" + key + "=" + URLEncoder.encode(val, "utf-8");
            } else {
                para = "&" + key + "=" + URLEncoder.encode(val, "utf-8");
            }
            sb.append(para);
            // For entries api=a and client_ip=b the signed text becomes apiaclient_ipb while the
            // query reads ?api=a&client_ip=b.
            sbkey.append(key + val);
        }
        // The secret key goes only into the hashed text, never into the URL.
        sbkey.append(this.secretKey);
        //签名
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(sbkey.toString().getBytes());
        byte[] output = md5.digest();
        StringBuilder sig = new StringBuilder();
        for (byte b : output) {
            // Masking with 0xff maps a negative byte to 0..255; a value below 16 such as 0x0a
            // yields "a" and is padded to "0a", giving 32 hex digits in all.
            String lowstr = Integer.toHexString(b & 0xff);
            if (lowstr.length() == 1) {
                lowstr = "0" + lowstr;
            }
            sig.append(lowstr);
        }
        String signStr = sig.toString().toLowerCase();
        sb.append("&sign=" + signStr);
        return this.apiUrl + sb.toString();
    }

    /**
     * 请求获取上传参数
     */
    private void httpRequestGet() {
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "letv_sdk; sds_upload/java/" + MajorVersion + "." + MinorVersion);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            int code = conn.getResponseCode();
            this.requestCallback(code, sb.toString());
        } catch (Exception e) {
            this.errorCode = FAILED;
            this.message = e.getMessage();
            cbResult.handleComplete(this.errorCode, this.message);
        }

    }

    /**
     * POSTs the whole file as one multipart/form-data part and passes status and body to
     * callbackPost. Progress is reset first and then updated per buffer written; any failure,
     * including one inside callbackPost, is logged and reported as FAILED.
     */
    private void fileUpload() throws IOException {
        this.startDate = System.currentTimeMillis();
        this.bytesSent = 0;
        try {
            String crlf = "\r\n";
            String twoHyphens = "--";
            String boundary = "Vsfjyx2ymHFg03esfaKO6jy";

            URL url = new URL(uploadUrl);
            File file = new File(filePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true); //设置是否向HttpURLConnection输出，前提是url.openConnection方法产生打的是HttpURLConnection对象
            conn.setDoInput(true); //设置是否从HttpURLConnection读入，默认情况下是true
            conn.setUseCaches(false); //设置是否使用缓存，postq请求不能用缓存
            conn.setRequestMethod("POST"); //设定请求的方法为post，默认是get
            conn.setRequestProperty("connection", "Keep-Alive"); //持久连接
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("User-Agent", "letv_sdk; sds_upload/java/" + MajorVersion + "." + MinorVersion);
            StringBuilder sb = new StringBuilder();
            sb.append(twoHyphens);
            sb.append(boundary);
            sb.append(crlf);
            // Both the form field name and the filename are the file's own name.
            sb.append("Content-Disposition: form-data; name=" + "\"" + file.getName() + "\";"
                    + "filename=" + "\"" + file.getName() + "\"" + crlf);
            sb.append(crlf);

            StringBuilder sbEnd = new StringBuilder();
            sbEnd.append(crlf);
            sbEnd.append(twoHyphens + boundary + twoHyphens + crlf);
            // Fixed-length streaming needs the exact byte count up front and sends the body
            // without buffering it whole: a 1000-byte file with 150 bytes of header and trailer
            // gives 1150, and writing a different count makes the connection throw.
            long streamLen = file.length() + sb.toString().getBytes().length + sbEnd.toString().getBytes().length;
            conn.setFixedLengthStreamingMode(streamLen);

            try (OutputStream out = new DataOutputStream(conn.getOutputStream());
                 DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                out.write(sb.toString().getBytes());
                int bytes;
                byte[] bufferOut = new byte[4096];
                while ((bytes = in.read(bufferOut)) != -1) {
                    out.write(bufferOut, 0, bytes);
                    // handleProgress fires on this thread after each chunk of up to 4096 bytes.
                    this.updateProgress(bytes);
                }
                out.write(sbEnd.toString().getBytes());
                out.flush();
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            int code = conn.getResponseCode();
            this.callbackPost(code, sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            this.errorCode = FAILED;
            this.message = e.getMessage();
            cbResult.handleComplete(this.errorCode, this.message);
        }

    }

    /**
     * Handles the init or resume reply. A non-200 HTTP status is reported with the message left
     * from earlier; otherwise the JSON code must be 0, after which data supplies the upload URL,
     * token and video id, handleInit is called and the file POST is started. Bad JSON or missing
     * fields end in FAILED with the exception message.
     */
    public void requestCallback(int code, String msg) {
        this.errorCode = code;
        if (this.errorCode != 200) {
            cbResult.handleComplete(this.errorCode, this.message);
        } else {
            try {
                JSONObject jsonObject = JSONObject.parseObject(msg);
                this.errorCode = jsonObject.getInteger("code");
                this.message = jsonObject.getString("message");
                if (this.errorCode != 0) {
                    cbResult.handleComplete(this.errorCode, this.message);
                } else {
                    // The token field is set only when an earlier reply on this instance stored
                    // one.
                    if (this.token != null) {
                        this.resumePosition = jsonObject.getJSONObject("data").getInteger("upload_size");
                    }

                    String strUploadUrl = jsonObject.getJSONObject("data").getString("upload_url");
                    // Drops the last 10 characters of upload_url; the token is then the text
                    // between "token=" and the next "&", e.g. ...?token=abc&x=1 yields abc, and a
                    // URL without "token=" throws into the catch below.
                    this.uploadUrl = strUploadUrl.substring(0, strUploadUrl.length() - 10);
                    this.token = this.uploadUrl.split("token=")[1].split("&")[0];
                    String strVideoId = jsonObject.getJSONObject("data").getString("video_id");
                    this.videoId = strVideoId;
                    // handleInit fires before the upload thread starts.
                    cbResult.handleInit(this.token, this.videoId);
                    this.tryProducer();
                }
            } catch (Exception e) {
                this.errorCode = FAILED;
                this.message = e.getMessage();
                cbResult.handleComplete(this.errorCode, this.message);
            }
        }
    }

    /**
     * Handles the upload reply: success needs HTTP 200 and a JSON status of 200, and then stores
     * downloadUrl and reports SUCCESS. Any other JSON status restarts the whole flow through
     * tryUpload with no token until failedCount reaches 20. It has no catch of its own, so a parse
     * failure lands in fileUpload's catch.
     */
    public void callbackPost(int code, String msg) {
        this.errorCode = code;
        if (this.errorCode != 200) {
            cbResult.handleComplete(this.errorCode, this.message);
        } else {
            JSONObject jsonObject = JSONObject.parseObject(msg);
            this.errorCode = jsonObject.getInteger("status");
            this.message = jsonObject.getString("msg");
            if (this.errorCode != 200) {
                this.failedCount++;
                if (this.failedCount >= this.maxFailedCount) {
                    cbResult.handleComplete(this.errorCode, this.message);
                } else {
                    // The restart sends a new init request on another thread and re-sends the file
                    // from its first byte; failedCount is kept, so it counts across attempts.
                    this.tryUpload(this.filePath, this.clientIp, this.uploadType, this.cbResult);
                }
            } else {
                this.downloadUrl = jsonObject.getString("downloadUrl");
                this.errorCode = SUCCESS;
                this.message = "send success";
                //上传成功回调
                cbResult.handleComplete(this.errorCode, this.message);
            }
        }
    }

    /**
     * The parameter shadows the field, so this.bytesSent is the running total that getProgress and
     * getRate read.
     */
    public void updateProgress(long bytesSent) {
        this.bytesSent += bytesSent;
        //上传进度回调
        cbResult.handleProgress(getProgress(), getRate());
    }

    /**
     * Only uploadType "0" is handled, via WholeFile; any other type yields null.
     */
    private BaseFile createFile(String filePath, String uploadType) throws IOException {
        if (uploadType.equals("0")) {
            return WholeFile.createFile(filePath);
        }
        return null;
    }
}
