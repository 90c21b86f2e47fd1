/*
 * Wraps a list of UploadInfo records. The list starts as an empty ArrayList, but the constructor
 * and setInfo store the caller's list reference itself, which may be null.
 */
package me.belrinia.android.domain;

import java.util.ArrayList;
import java.util.List;

public class UploadInfoList {

    private List<UploadInfo> info = new ArrayList<UploadInfo>();

    public UploadInfoList() {
        super();
    }

    public UploadInfoList(List<UploadInfo> info) {
        super();
        this.info = info;
    }

    public List<UploadInfo> getInfo() {
        return info;
    }

    public void setInfo(List<UploadInfo> info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "UploadInfoList [info=" + info + "]";
    }

}
