package com.zennofen.zither.common.entity;

/**
 * The newest version r=api/version knows of. version_desc is its integer versionCode (compared
 * with the installed one), version_code the name shown, title the change text, url the APK.
 */
public class VersionPO {

    private String version_desc;
    private String version_code;
    private String title;
    private String url;

    public String getVersion_desc() {
        return version_desc;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "VersionPO{" +
                "version_desc='" + version_desc + '\'' +
                ", version_code='" + version_code + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
