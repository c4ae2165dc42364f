/*
 * Describes one row of a settings-style list: a type code, left and right text, left and right
 * image ids, and a switch state. Three constructors fill different subsets of these fields. Any
 * field a constructor skips keeps its Java default: 0 for ints, null for Strings and false for
 * booleans.
 */
package com.zennofen.zither._entity;

/**
 * 描述: 个人中心listViews / 分发中心 / 个人界面导航中心 的实体类
 */

public class SlviPO {

    //====================== 一、类变量 ======================

    private int type;                  // 类型 (0为单一 1为用户头像 2为钱包 3为绑定手机 4为修改用户名 5为修改密码 6为出厂设置 7为社区反馈 8为关于我们 9为检查更新/QQ客服/商务合作/注销登录)

    private int left1ImageId;         // 左侧图片的id （分发中心和个人中心 的 左边小图标）
    private String left1TXT;          // 左侧文字1

    private String left2TXT;          // 左侧文字2

    private String right1TXT;         // 右侧文字（我们称为关联文字就好了，不一定是用户输入的文字）

    private int right1ImageId;        // 右侧图片的id （个人界面导航中心 的 右边大图标）

    private boolean isSwitchButton;    // 是否为开关
    private boolean isSwitchButtonOn;  // 开关是否开启


    //====================== 二、其他构造方法 ======================

    // type 0
    public SlviPO(String left1txt, String right1txt, int right1ImageId) {
        // This constructor leaves type at 0, left1ImageId at 0, left2TXT null and both switch
        // flags false, so it yields a row with only text and a right image.
        this.left1TXT = left1txt;
        this.right1TXT = right1txt;
        this.right1ImageId = right1ImageId;
    }

    // type 1
    public SlviPO(int type, String left1TXT, String right1TXT, boolean isSwitchButton, boolean isSwitchButtonOn, int right1ImageId) {
        // Takes type as an argument but leaves left1ImageId at 0 and left2TXT null; for example,
        // new SlviPO(3, a, b, true, false, id) gives type 3 with isSwitchButton true and
        // isSwitchButtonOn false.
        this.type = type;
        this.left1TXT = left1TXT;
        this.right1TXT = right1TXT;
        this.isSwitchButton = isSwitchButton;
        this.isSwitchButtonOn = isSwitchButtonOn;
        this.right1ImageId = right1ImageId;
    }

    //====================== 三、主要构造方法 ======================

    // 为分发中心重建的
    public SlviPO(int type, int left1ImageId, String left1txt, String left2txt, String right1txt, int right1ImageId, boolean isSwitchButton, boolean isSwitchButtonOn) {
        // The only constructor that sets every field, including left1ImageId and left2TXT.
        this.type = type;
        this.left1ImageId = left1ImageId;
        this.left1TXT = left1txt;
        this.left2TXT = left2txt;
        this.right1TXT = right1txt;
        this.right1ImageId = right1ImageId;
        this.isSwitchButton = isSwitchButton;
        this.isSwitchButtonOn = isSwitchButtonOn;
    }

    //====================== 四、getter，setter，toString ======================

    public int getType() {
        return type;
    }

    /**
     * The type can be changed after construction, and nothing checks that the new code is one of
     * those listed on the field.
     */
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

    public boolean isSwitchButton() {
        return isSwitchButton;
    }

    /**
     * The setter names drop the is prefix while the getters keep it, so both switch properties
     * follow the JavaBean boolean naming.
     */
    public void setSwitchButton(boolean switchButton) {
        isSwitchButton = switchButton;
    }

    public boolean isSwitchButtonOn() {
        return isSwitchButtonOn;
    }

    public void setSwitchButtonOn(boolean switchButtonOn) {
        isSwitchButtonOn = switchButtonOn;
    }

    /**
     * Prints all eight fields and quotes the three text fields.
     */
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
