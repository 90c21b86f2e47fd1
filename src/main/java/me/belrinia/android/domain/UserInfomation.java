/*
 * Wraps a single UserInfo with an int msg and a long timestamp as one response envelope. No field
 * is checked, so info may be null whatever msg holds.
 */
package me.belrinia.android.domain;

public class UserInfomation {

    private int msg;// 返回信息
    private long timestamp;// 时间戳
    private UserInfo info;// 用户信息

    public UserInfomation() {
        super();
    }

    /**
     * Stores the given UserInfo reference itself, so later changes made through that reference
     * show up here.
     */
    public UserInfomation(int msg, long timestamp, UserInfo info) {
        super();
        this.msg = msg;
        this.timestamp = timestamp;
        this.info = info;
    }

    public UserInfo getInfo() {
        return info;
    }

    public int getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "UserInfomation [msg=" + msg + ", timestamp=" + timestamp + ", info=" + info + "]";
    }

}
