/*
 * Starts xUtils3 and the logger when the process starts, and keeps one static instance. Screens
 * reach that instance through getInstance or getContext to read and write shared flags: whether an
 * upload runs, whether a match entry was submitted, and the partner platform's user id and call,
 * relogin and bind flags. They also share one list of OSS object names.
 */
package com.zennofen.zither.app;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import org.xutils.x;

import java.util.ArrayList;

/**
 * The application: sets up xUtils3 and the logger, and keeps the state several screens share
 * (an upload running, a match entry submitted, the OSS objects still to delete, and the flags of
 * a start by the partner platform).
 */
public class APPZither extends Application {
    /**
     * Set only in onCreate, so getContext and getInstance return null before the application has
     * been created.
     */
    private static APPZither instance;

    private boolean isUploading = false;
    private boolean isSubmited = false;
    /**
     * getDeleteOSSList returns this list itself, not a copy. Callers add and remove names in
     * place, and every screen sees the same entries.
     */
    private ArrayList<String> deleteOSSList = new ArrayList<String>();

    private String ydd_userId;
    private String ydd_identity;
    private boolean ydd_isYddCall = false;
    private boolean ydd_isReLogin = false;
    private boolean ydd_isBindFailed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the libraries are initialised, so anything they call back
        // during init can already reach getContext.
        instance = this;
        x.Ext.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static Context getContext() {
        return instance;
    }

    public static APPZither getInstance() {
        return instance;
    }

    /**
     * Read by screens before they start or leave an upload. setIsUploading must be called again
     * when the upload ends, or the flag stays true.
     */
    public boolean isFileUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public void setIsSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
    }

    public ArrayList<String> getDeleteOSSList() {
        return deleteOSSList;
    }

    public String getYdd_userId() {
        return ydd_userId;
    }

    public void setYdd_userId(String ydd_userId) {
        this.ydd_userId = ydd_userId;
    }

    public void setYdd_identity(String ydd_identity) {
        this.ydd_identity = ydd_identity;
    }

    public boolean isYdd_isYddCall() {
        return ydd_isYddCall;
    }

    public void setYdd_isYddCall(boolean ydd_isYddCall) {
        this.ydd_isYddCall = ydd_isYddCall;
    }

    public boolean isYdd_isReLogin() {
        return ydd_isReLogin;
    }

    public void setYdd_isReLogin(boolean ydd_isReLogin) {
        this.ydd_isReLogin = ydd_isReLogin;
    }

    public void setYdd_isBindFailed(boolean ydd_isBindFailed) {
        this.ydd_isBindFailed = ydd_isBindFailed;
    }
}
