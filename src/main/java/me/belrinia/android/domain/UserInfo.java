/*
 * Holds a full user profile as carried by UserInfomation and UserInfos. It has identity fields,
 * counters for boards, pins, likes, followers and followings, a rating, a following value, an
 * avatar, a list of UserBind bindings, a UserProfile and a list of Pin records. Counts are stored
 * as given and are not derived from the lists, so pin_count need not equal pins.size(). Unlike
 * User it is not Serializable. Both lists start empty, but the constructor or setters can replace
 * them, null included.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    private long user_id;// 用户ID
    private String username;// 用户名
    private String urlname;// 用户调用名
    private long created_at;// 加入时间
    private long avatar_id;// 头像ID
    private String email;// 邮箱
    private String location;// 地区
    private long board_count;// 画册总数
    /**
     * Independent of pins; nothing updates it when the list changes.
     */
    private long pin_count;// PIN数
    private long like_count;// 喜欢数
    private long follower_count;// 粉丝数
    private long following_count;// 关注数
    private long rating;// 评价
    /**
     * A long, not a boolean; the class gives its values no meaning beyond storing them.
     */
    private long following;// 是否关注
    private BabyFile avatar;// 用户头像
    /**
     * Starts empty so a default-constructed instance can be iterated without a null check; the
     * full constructor and setBindings replace this list with whatever reference they receive.
     */
    private List<UserBind> bindings = new ArrayList<UserBind>();// 第三方绑定账号
    private UserProfile profile;// 用户信息
    /**
     * Same rule as bindings: empty by default, and replaced by reference through the constructor
     * or setPins.
     */
    private List<Pin> pins = new ArrayList<Pin>();// 用户Pin列表

    public UserInfo() {
        super();
    }

    /**
     * Takes 18 arguments in field order; seven consecutive long parameters run from board_count to
     * following, so a swapped pair such as like_count and follower_count compiles silently.
     */
    public UserInfo(long user_id, String username, String urlname, long created_at, long avatar_id, String email, String location, long board_count, long pin_count, long like_count,
            long follower_count, long following_count, long rating, long following, BabyFile avatar, List<UserBind> bindings, UserProfile profile, List<Pin> pins) {
        super();
        this.user_id = user_id;
        this.username = username;
        this.urlname = urlname;
        this.created_at = created_at;
        this.avatar_id = avatar_id;
        this.email = email;
        this.location = location;
        this.board_count = board_count;
        this.pin_count = pin_count;
        this.like_count = like_count;
        this.follower_count = follower_count;
        this.following_count = following_count;
        this.rating = rating;
        this.following = following;
        this.avatar = avatar;
        this.bindings = bindings;
        this.profile = profile;
        this.pins = pins;
    }

    public BabyFile getAvatar() {
        return avatar;
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    /**
     * Returns the live list, so adding to it changes this UserInfo.
     */
    public List<UserBind> getBindings() {
        return bindings;
    }

    public long getBoard_count() {
        return board_count;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getEmail() {
        return email;
    }

    public long getFollower_count() {
        return follower_count;
    }

    public long getFollowing() {
        return following;
    }

    public long getFollowing_count() {
        return following_count;
    }

    public long getLike_count() {
        return like_count;
    }

    public String getLocation() {
        return location;
    }

    public long getPin_count() {
        return pin_count;
    }

    /**
     * Returns the live list; a caller that modifies it modifies this object.
     */
    public List<Pin> getPins() {
        return pins;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public long getRating() {
        return rating;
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

    public void setBindings(List<UserBind> bindings) {
        this.bindings = bindings;
    }

    public void setBoard_count(long board_count) {
        this.board_count = board_count;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFollower_count(long follower_count) {
        this.follower_count = follower_count;
    }

    public void setFollowing(long following) {
        this.following = following;
    }

    public void setFollowing_count(long following_count) {
        this.following_count = following_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPin_count(long pin_count) {
        this.pin_count = pin_count;
    }

    public void setPins(List<Pin> pins) {
        this.pins = pins;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setRating(long rating) {
        this.rating = rating;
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
     * Concatenates every field, so bindings, profile and every Pin are expanded through their own
     * toString, and the output grows with the list sizes.
     */
    @Override
    public String toString() {
        return "UserInfo [user_id=" + user_id + ", username=" + username + ", urlname=" + urlname + ", created_at=" + created_at + ", avatar_id=" + avatar_id + ", email=" + email
                + ", location=" + location + ", board_count=" + board_count + ", pin_count=" + pin_count + ", like_count=" + like_count + ", follower_count=" + follower_count
                + ", following_count=" + following_count + ", rating=" + rating + ", following=" + following + ", avatar=" + avatar + ", bindings=" + bindings + ", profile=" + profile
                + ", pins=" + pins + "]";
    }

}
