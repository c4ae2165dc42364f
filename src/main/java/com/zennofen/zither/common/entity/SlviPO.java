/*
 * Holds the display data for one list row: an int type, left and right image ids, up to three text
 * labels and two switch flags. Three constructors fill different subsets, and whatever a
 * constructor skips keeps the Java default of 0, null or false.
 */
package com.zennofen.zither.common.entity;

public class SlviPO {
    private int type;
    private int left1ImageId;
    private String left1TXT;
    private String left2TXT;
    private String right1TXT;
    private int right1ImageId;
    private boolean isSwitchButton, isSwitchButtonOn;

    public SlviPO(int type, int left1ImageId, String left1txt, String left2txt, String right1txt, int right1ImageId, boolean isSwitchButton, boolean isSwitchButtonOn) {
        this.type = type;
        this.left1ImageId = left1ImageId;
        this.left1TXT = left1txt;
        this.left2TXT = left2txt;
        this.right1TXT = right1txt;
        this.right1ImageId = right1ImageId;
        this.isSwitchButton = isSwitchButton;
        this.isSwitchButtonOn = isSwitchButtonOn;
    }

    /**
     * Leaves type, left1ImageId and left2TXT unset and both switch flags false, so such a row
     * reads as type 0 with no switch.
     */
    public SlviPO(String left1TXT, String right1TXT, int right1ImageId) {
        this.left1TXT = left1TXT;
        this.right1TXT = right1TXT;
        this.right1ImageId = right1ImageId;
    }

    /**
     * Takes right1ImageId last, after the two booleans, unlike the full constructor, so arguments
     * must follow this order; left1ImageId stays 0 and left2TXT stays null.
     */
    public SlviPO(int type, String left1TXT, String right1TXT, boolean isSwitchButton, boolean isSwitchButtonOn, int right1ImageId) {

        this.type = type;
        this.left1TXT = left1TXT;
        this.right1TXT = right1TXT;
        this.isSwitchButton = isSwitchButton;
        this.isSwitchButtonOn = isSwitchButtonOn;
        this.right1ImageId = right1ImageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLeft1ImageId() {
        return left1ImageId;
    }

    public void setLeft1ImageId(int left1ImageId) {
        this.left1ImageId = left1ImageId;
    }

    public String getLeft1TXT() {
        return left1TXT;
    }

    public void setLeft1TXT(String left1txt) {
        this.left1TXT = left1txt;
    }

    public String getLeft2TXT() {
        return left2TXT;
    }

    public void setLeft2TXT(String left2txt) {
        this.left2TXT = left2txt;
    }

    public String getRight1TXT() {
        return right1TXT;
    }

    public void setRight1TXT(String right1txt) {
        this.right1TXT = right1txt;
    }

    public int getRight1ImageId() {
        return right1ImageId;
    }

    public void setRight1ImageId(int right1ImageId) {
        this.right1ImageId = right1ImageId;
    }

    /**
     * Bean-style naming drops the is prefix for the setter, so the pair is isSwitchButton and
     * setSwitchButton.
     */
    public boolean isSwitchButton() {
        return isSwitchButton;
    }

    public void setSwitchButton(boolean switchButton) {
        isSwitchButton = switchButton;
    }

    /**
     * Stored independently of isSwitchButton; nothing here stops it being true while
     * isSwitchButton is false.
     */
    public boolean isSwitchButtonOn() {
        return isSwitchButtonOn;
    }

    public void setSwitchButtonOn(boolean switchButtonOn) {
        isSwitchButtonOn = switchButtonOn;
    }

    @Override
    public String toString() {
        return "SlviPO{" +
                "type=" + type +
                ", left1ImageId=" + left1ImageId +
                ", left1TXT='" + left1TXT + '\'' +
                ", left2TXT='" + left2TXT + '\'' +
                ", right1TXT='" + right1TXT + '\'' +
                ", right1ImageId=" + right1ImageId +
                ", isSwitchButton=" + isSwitchButton +
                ", isSwitchButtonOn=" + isSwitchButtonOn +
                '}';
    }
}
