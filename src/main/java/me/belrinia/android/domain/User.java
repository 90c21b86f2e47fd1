/*
 * Holds a user record with its id, names, creation time, avatar id, email and a BabyFile avatar
 * object, all mutable through getters and setters. It is Serializable, and Users keeps lists of
 * these.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

/**
 * 用户实体类
 * 
 */
public class User implements Serializable {

    /**
     * 用户
     */
    private static final long serialVersionUID = 1L;
    private long user_id;// 用户ID
    private String username;// 用户名
    private String urlname;// 用户调用名
    private long created_at;// 创建时间
    /**
     * avatar_id and avatar are stored separately, and no code here keeps them consistent with each
     * other.
     */
    private long avatar_id;// 头像ID
    private String email;// 邮箱
    private BabyFile avatar;// 头像信息

    public User() {
        super();
    }

    /**
     * user_id, created_at and avatar_id are all long, so swapped arguments compile; the avatar
     * reference is stored as given.
     */
    public User(long user_id, String username, String urlname, long created_at, long avatar_id, String email, BabyFile avatar) {
        super();
        this.user_id = user_id;
        this.username = username;
        this.urlname = urlname;
        this.created_at = created_at;
        this.avatar_id = avatar_id;
        this.email = email;
        this.avatar = avatar;
    }

    /**
     * Returns the fixed constant 1L; a different value would make earlier serialized User data
     * unreadable.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public BabyFile getAvatar() {
        return avatar;
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getEmail() {
        return email;
    }

    public String getUrlname() {
        return urlname;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(BabyFile avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_id(long avatar_id) {
        this.avatar_id = avatar_id;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Includes the avatar through its own toString, so this output depends on BabyFile's.
     */
    @Override
    public String toString() {
        return "User [user_id=" + user_id + ", username=" + username + ", urlname=" + urlname + ", created_at=" + created_at + ", avatar_id=" + avatar_id + ", email=" + email
                + ", avatar=" + avatar + "]";
    }

}
