/*
 * An envelope holding an int msg, a long timestamp and a list of User records, with the list empty
 * by default. Because it is Serializable with a List field, it serializes only when the list
 * object and every User in it are serializable.
 */
package me.belrinia.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表实体类
 * 
 */
public class Users implements Serializable {

    /**
     * 用户列表
     */
    private static final long serialVersionUID = 1L;
    private int msg;// 请求操作返回的信息，用于判断接口操作返回的结果
    private long timestamp;// 服务器时间戳，用于判断接口返回数据的时间
    private List<User> info = new ArrayList<User>();// 用户信息列表

    public Users() {
        super();
    }

    /**
     * Keeps the passed list by reference rather than copying it.
     */
    public Users(int msg, long timestamp, List<User> info) {
        super();
        this.msg = msg;
        this.timestamp = timestamp;
        this.info = info;
    }

    /**
     * Returns the fixed constant 1L; changing it breaks reading earlier serialized Users.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<User> getInfo() {
        return info;
    }

    public int getMsg() {
        return msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setInfo(List<User> info) {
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
        return "Users [msg=" + msg + ", timestamp=" + timestamp + ", info=" + info + "]";
    }

}
