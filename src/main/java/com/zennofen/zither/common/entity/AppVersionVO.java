/*
 * Holds one app version record as plain fields with getters and setters; unlike most entities here
 * it does not extend BaseABS and is Serializable on its own.
 */
package com.zennofen.zither.common.entity;

import java.io.Serializable;

public class AppVersionVO implements Serializable {

    /**
     * Fixing the serial version at 1 keeps earlier serialized instances readable after compatible
     * field changes; changing it makes old streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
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
     * The parameter name differs from the field, but the value lands in strContent and is read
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
