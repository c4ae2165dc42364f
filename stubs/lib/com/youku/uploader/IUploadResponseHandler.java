// Stand-in for the Youku uploader SDK's callback interface (see YoukuUploader).
package com.youku.uploader;

import org.json.JSONObject;

public interface IUploadResponseHandler {

    void onStart();

    /** Percent of the file sent, 0..100. */
    void onProgressUpdate(int percent);

    /** {"video_id": "..."} */
    void onSuccess(JSONObject response);

    /** {"code": ..., "type": ..., "description": ...} */
    void onFailure(JSONObject errorResponse);

    void onFinished();
}
