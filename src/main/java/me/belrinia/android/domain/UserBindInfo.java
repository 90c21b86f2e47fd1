/*
 * Holds the profile of an account on an outside service, as nested inside UserBind: a string id,
 * username, urlname, email and a BabyFile avatar. Unlike User, user_id here is a String, so values
 * from the two types need converting before comparison.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class UserBindInfo implements Serializable {

    /**
     * 用户第三方服务账号
     */
    private static final long serialVersionUID = 1L;
    private String user_id;// 用户ID
    private String username;// 用户名
    private String urlname;// 用户调用名
    private String email;// 邮箱
    private BabyFile avatar;// 用户头像

    public UserBindInfo() {
        super();
    }

    /**
     * The four leading parameters are all Strings, so mixing up user_id, username, urlname and
     * email compiles without error.
     */
    public UserBindInfo(String user_id, String username, String urlname, String email, BabyFile avatar) {
        super();
        this.user_id = user_id;
        this.username = username;
        this.urlname = urlname;
        this.email = email;
        this.avatar = avatar;
    }

    /**
     * Returns the fixed serialization constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public BabyFile getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getUrlname() {
        return urlname;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(BabyFile avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Prints every field, with the avatar rendered through its own toString and null fields shown
     * as null.
     */
    @Override
    public String toString() {
        return "UserBindInfo [user_id=" + user_id + ", username=" + username + ", urlname=" + urlname + ", email=" + email + ", avatar=" + avatar + "]";
    }
}
