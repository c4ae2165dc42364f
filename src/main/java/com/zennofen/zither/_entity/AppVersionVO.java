/*
 * Holds one app version record as plain fields read and written through getters and setters, and
 * implements Serializable so instances can pass through Java serialization.
 */
package com.zennofen.zither._entity;

import java.io.Serializable;

public class AppVersionVO implements Serializable {
    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with this
     * class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so it reads 0 until set, while the String fields read null.
     */
    private int intId;
    private String strVersionCode;
    private String strVersionName;
    private String strContent;
    private String strStatus;
    private String strDownloadUrl;

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getStrVersionCode() {
        return strVersionCode;
    }

    public void setStrVersionCode(String strVersionCode) {
        this.strVersionCode = strVersionCode;
    }

    public String getStrVersionName() {
        return strVersionName;
    }

    public void setStrVersionName(String strVersionName) {
        this.strVersionName = strVersionName;
    }

    public String getStrContent() {
        return strContent;
    }

    /**
     * The parameter name differs from the field, but the value is stored in strContent and read
     * back by getStrContent.
     */
    public void setStrContent(String strVersionContent) {
        this.strContent = strVersionContent;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrDownloadUrl() {
        return strDownloadUrl;
    }

    public void setStrDownloadUrl(String strDownloadUrl) {
        this.strDownloadUrl = strDownloadUrl;
    }
}
