/*
 * Has the same envelope shape as UserInfomation, but with a list of UserInfo records. The list
 * starts as an empty ArrayList, while the constructor and setInfo store the supplied reference,
 * null included.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class UserInfos {
    private int msg;// 返回信息
    private long timestamp;// 时间戳
    private List<UserInfo> info = new ArrayList<UserInfo>();// 用户信息列表

    public UserInfos() {
        super();
    }

    public UserInfos(int msg, long timestamp, List<UserInfo> info) {
        super();
        this.msg = msg;
        this.timestamp = timestamp;
        this.info = info;
    }

    /**
     * Returns the live list, so additions by a caller land in this object.
     */
    public List<UserInfo> getInfo() {
        return info;
    }

    public int getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setInfo(List<UserInfo> info) {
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
        return "UserInfos [msg=" + msg + ", timestamp=" + timestamp + ", info=" + info + "]";
    }

}
