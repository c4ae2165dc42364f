/*
 * Holds one media entry as plain mutable fields, with no validation in any constructor or setter.
 * Callers fill it through the two argument constructors or the setters and read it back through
 * the getters. The five boolean fields each have two getters, an isX form and a getIsX form, and
 * both read the same field. compareTo sorts entries by recordTime in descending text order. The
 * class is Serializable, and toString prints every field.
 */
package com.zennofen.zither.common.entity;

import java.io.Serializable;

public class ZoneMusicPO implements Serializable, Comparable<ZoneMusicPO> {

    /**
     * The explicit version stops the runtime from deriving one from the class shape; changing this
     * value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Long, so it can be null, unlike the primitive id below, which defaults to 0.
     */
    private Long greendaoId;
    /**
     * Neither argument constructor assigns id, so it stays 0 until setId is called.
     */
    private int id;
    private String userId;
    private String musicName;
    private String filePath;
    private boolean isVideo;
    private boolean isUploaded;
    private boolean isShared;
    /**
     * This is the only sort key used by compareTo, and it is compared as text, so its string
     * format alone decides the order.
     */
    private String recordTime;
    private String fileId;
    private String fileUrl;
    private String shareUrl;
    private String file_download_url;
    private String uploadRate;
    private boolean isShowCheckbox; // 是否显示选择框
    private boolean isCheckboxChecked; // 是否被选中
    private String sundry;
    private String time_length;
    private String intro;
    private boolean canShare;
    /**
     * The count fields are kept as strings and never parsed here, so any numeric checks or
     * arithmetic are up to the caller.
     */
    private String share_count;
    private String collect_count;
    private String like_count;
    private String comment_count;

    @Override
    public String toString() {
        // Every field appears in the output, including id and the checkbox flags. String values
        // are wrapped in single quotes and null references print as null.
        return "ZoneMusicPO{" +
                "greendaoId=" + greendaoId +
                ", id=" + id +
                ", userId='" + userId + '\'' +
                ", musicName='" + musicName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isVideo=" + isVideo +
                ", isUploaded=" + isUploaded +
                ", isShared=" + isShared +
                ", recordTime='" + recordTime + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", file_download_url='" + file_download_url + '\'' +
                ", uploadRate='" + uploadRate + '\'' +
                ", isShowCheckbox=" + isShowCheckbox +
                ", isCheckboxChecked=" + isCheckboxChecked +
                ", sundry='" + sundry + '\'' +
                ", time_length='" + time_length + '\'' +
                ", intro='" + intro + '\'' +
                ", canShare=" + canShare +
                ", share_count='" + share_count + '\'' +
                ", collect_count='" + collect_count + '\'' +
                ", like_count='" + like_count + '\'' +
                ", comment_count='" + comment_count + '\'' +
                '}';
    }

    public Long getGreendaoId() {
        return greendaoId;
    }

    public void setGreendaoId(Long greendaoId) {
        this.greendaoId = greendaoId;
    }

    /**
     * All references start as null, the booleans as false and id as 0.
     */
    public ZoneMusicPO() {
    }

    /**
     * Only these five fields are set; every other reference stays null, the other booleans false
     * and id 0.
     */
    public ZoneMusicPO(String musicName, boolean isUploaded, boolean isShared, String recordTime, String uploadRate) {
        this.musicName = musicName;
        this.isUploaded = isUploaded;
        this.isShared = isShared;
        this.recordTime = recordTime;
        this.uploadRate = uploadRate;
    }

    /**
     * This assigns every field except id, which is left at 0.
     */
    public ZoneMusicPO(Long greendaoId, String userId, String musicName, String filePath, boolean isVideo, boolean isUploaded, boolean isShared, String recordTime, String fileId, String fileUrl, String shareUrl, String file_download_url, String uploadRate, boolean isShowCheckbox, boolean isCheckboxChecked, String sundry, String time_length, String intro, boolean canShare, String share_count, String collect_count, String like_count, String comment_count) {
        this.greendaoId = greendaoId;
        this.userId = userId;
        this.musicName = musicName;
        this.filePath = filePath;
        this.isVideo = isVideo;
        this.isUploaded = isUploaded;
        this.isShared = isShared;
        this.recordTime = recordTime;
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        this.shareUrl = shareUrl;
        this.file_download_url = file_download_url;
        this.uploadRate = uploadRate;
        this.isShowCheckbox = isShowCheckbox;
        this.isCheckboxChecked = isCheckboxChecked;
        this.sundry = sundry;
        this.time_length = time_length;
        this.intro = intro;
        this.canShare = canShare;
        this.share_count = share_count;
        this.collect_count = collect_count;
        this.like_count = like_count;
        this.comment_count = comment_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * This and getIsVideo both return the same field, so keep them consistent when changing either
     * one.
     */
    public boolean isVideo() {
        return isVideo;
    }

    /**
     * The setter is named setIsVideo rather than setVideo, matching the getIsVideo form. The same
     * pattern applies to the other flag setters.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFile_download_url() {
        return file_download_url;
    }

    public void setFile_download_url(String file_download_url) {
        this.file_download_url = file_download_url;
    }

    public String getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(String uploadRate) {
        this.uploadRate = uploadRate;
    }

    /**
     * These checkbox flags hold list selection state alongside the stored data, and they are
     * serialized like any other field.
     */
    public boolean isShowCheckbox() {
        return isShowCheckbox;
    }

    public void setIsShowCheckbox(boolean isShowCheckbox) {
        this.isShowCheckbox = isShowCheckbox;
    }

    public boolean isCheckboxChecked() {
        return isCheckboxChecked;
    }

    public void setIsCheckboxChecked(boolean isCheckboxChecked) {
        this.isCheckboxChecked = isCheckboxChecked;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public String getShare_count() {
        return share_count;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    /**
     * The receiver is reversed: it compares another's recordTime against this one, so sorting
     * yields descending order. For example, if this has "a" and another has "b", then
     * "b".compareTo("a") is positive, so this sorts after another and "b" comes first. If
     * another's recordTime is null, the call throws NullPointerException, and the same happens
     * when this one's is null.
     */
    @Override
    public int compareTo(ZoneMusicPO another) {
        return another.getRecordTime().compareTo(this.getRecordTime());
    }

    public String getSundry() {
        return sundry;
    }

    public void setSundry(String sundry) {
        this.sundry = sundry;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * The getIs* accessors below duplicate the isX getters above and return the same fields.
     */
    public boolean getIsVideo() {
        return this.isVideo;
    }

    public boolean getIsUploaded() {
        return this.isUploaded;
    }

    public boolean getIsShared() {
        return this.isShared;
    }

    public boolean getIsShowCheckbox() {
        return this.isShowCheckbox;
    }

    public boolean getIsCheckboxChecked() {
        return this.isCheckboxChecked;
    }

    /**
     * This returns the same value as isCanShare.
     */
    public boolean getCanShare() {
        return this.canShare;
    }
}
