/*
 * Records one link between a local user and an account on an outside service. It holds the bind
 * id, the local user_id, the service name, token, openid and expiry, plus a UserBindInfo with that
 * account's profile. All fields are plain mutable state; the class neither parses the expiry
 * string nor checks that user_id matches anything in the nested object. UserInfo holds a list of
 * these.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class UserBind implements Serializable {

    /**
     * 用户第三方服务账号绑定
     */
    private static final long serialVersionUID = 1L;
    private long bind_id;// 绑定ID
    private long user_id;// 用户ID
    private String service_name;// 服务名称
    private String service_token;// 服务TOKEN
    private String service_openid;// 服务OPENID
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String service_expires_in;// 服务期限
    /**
     * The nested object's user_id is a String while user_id here is a long, so the two cannot be
     * compared directly.
     */
    private UserBindInfo user;// 第三方服务

    public UserBind() {
        super();
    }

    /**
     * bind_id and user_id are both long and the four service values are all Strings, so argument
     * order is checked only by position.
     */
    public UserBind(long bind_id, long user_id, String service_name, String service_token, String service_openid, String service_expires_in, UserBindInfo user) {
        super();
        this.bind_id = bind_id;
        this.user_id = user_id;
        this.service_name = service_name;
        this.service_token = service_token;
        this.service_openid = service_openid;
        this.service_expires_in = service_expires_in;
        this.user = user;
    }

    /**
     * Returns the serialization constant 1L; changing it stops earlier serialized UserBind data
     * from loading.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getBind_id() {
        return bind_id;
    }

    public String getService_expires_in() {
        return service_expires_in;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_openid() {
        return service_openid;
    }

    public String getService_token() {
        return service_token;
    }

    public UserBindInfo getUser() {
        return user;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setBind_id(long bind_id) {
        this.bind_id = bind_id;
    }

    public void setService_expires_in(String service_expires_in) {
        this.service_expires_in = service_expires_in;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setService_openid(String service_openid) {
        this.service_openid = service_openid;
    }

    public void setService_token(String service_token) {
        this.service_token = service_token;
    }

    public void setUser(UserBindInfo user) {
        this.user = user;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "UserBind [bind_id=" + bind_id + ", user_id=" + user_id + ", service_name=" + service_name + ", service_token=" + service_token + ", service_openid="
                + service_openid + ", service_expires_in=" + service_expires_in + ", user=" + user + "]";
    }
}
