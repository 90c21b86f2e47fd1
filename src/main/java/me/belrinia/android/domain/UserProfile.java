package me.belrinia.android.domain;

/**
 * The profile part of UserInfo, as the API sends it.
 */
public class UserProfile {
    private String about;// 个人简介

    public String getAbout() {
        return about;
    }
}
