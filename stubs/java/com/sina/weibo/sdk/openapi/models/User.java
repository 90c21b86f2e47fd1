// Stand-in for the Weibo SDK's User model: the profile fields of users/show.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String name;
    public String screen_name;
    public String domain;
    public String url;
    public String gender;
    public String avatar_hd;

    /**
     * Only these eight fields are read; the SDK's User also parses many more profile fields, such
     * as follower counts.
     */
    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            u.id = o.optString("id");
            u.idstr = o.optString("idstr");
            u.name = o.optString("name");
            u.screen_name = o.optString("screen_name");
            u.domain = o.optString("domain");
            u.url = o.optString("url");
            u.gender = o.optString("gender");
            u.avatar_hd = o.optString("avatar_hd");
            return u;
        } catch (JSONException e) {
            return null;
        }
    }
}
