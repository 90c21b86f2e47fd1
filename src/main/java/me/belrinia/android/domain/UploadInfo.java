/*
 * Carries the state of one pending upload as a mutable bean: image and video path strings, a
 * format string, file_progress and file_isupload ints, two long times, the target user and board,
 * the post text with its at_uid and tags, and a row of int flags for privacy, three share_ values,
 * draft and publish. Nothing here validates or links the fields. Callers set them one by one
 * through setters, or all at once through the 21-argument constructor, and read them back
 * unchanged. It is Serializable, so an instance can pass through Java object serialization with
 * all fields included.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

/**
 * 上传信息实体类
 * 
 */
public class UploadInfo implements Serializable {

    /**
     * Keep this at 1L unless old serialized instances should stop loading; a changed value makes
     * reading them throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The two image fields and the two video fields are independent strings; setting one never
     * updates another.
     */
    private String file_image_original;
    private String file_image_path;
    private String file_video_path;
    private String file_video_obj;
    private String file_format;
    /**
     * Stored exactly as given; the class does not clamp or validate it.
     */
    private int file_progress;
    private long file_time;
    private long file_video_time;
    private int file_isupload;

    /**
     * user_id and board_id are both long, as are file_time and file_video_time, so the compiler
     * cannot catch one being passed for another.
     */
    private long user_id;

    private long board_id;
    private String board_name;

    private String raw_text;
    private String at_uid;
    private String tags;
    /**
     * The int flags from is_private through is_publish are 0 after the no-arg constructor; any
     * other value passed in is kept as is.
     */
    private int is_private;
    private int share_qq;
    private int share_wb;
    private int share_wx;
    private int is_draft;
    private int is_publish;

    /**
     * Produces an all-default instance, with ints and longs at 0 and strings at null; callers then
     * fill it through the setters.
     */
    public UploadInfo() {
        super();
    }

    /**
     * Parameters follow field declaration order exactly; for example, argument 10 is user_id and
     * argument 11 is board_id. Adding a field means updating this signature, the assignments below
     * and toString together.
     */
    public UploadInfo(String file_image_original, String file_image_path, String file_video_path, String file_video_obj, String file_format, int file_progress, long file_time,
            long file_video_time, int file_isupload, long user_id, long board_id, String board_name, String raw_text, String at_uid, String tags, int is_private, int share_qq,
            int share_wb, int share_wx, int is_draft, int is_publish) {
        super();
        this.file_image_original = file_image_original;
        this.file_image_path = file_image_path;
        this.file_video_path = file_video_path;
        this.file_video_obj = file_video_obj;
        this.file_format = file_format;
        this.file_progress = file_progress;
        this.file_time = file_time;
        this.file_video_time = file_video_time;
        this.file_isupload = file_isupload;
        this.user_id = user_id;
        this.board_id = board_id;
        this.board_name = board_name;
        this.raw_text = raw_text;
        this.at_uid = at_uid;
        this.tags = tags;
        this.is_private = is_private;
        this.share_qq = share_qq;
        this.share_wb = share_wb;
        this.share_wx = share_wx;
        this.is_draft = is_draft;
        this.is_publish = is_publish;
    }

    /**
     * Static accessor for the serialization constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAt_uid() {
        return at_uid;
    }

    public long getBoard_id() {
        return board_id;
    }

    public String getBoard_name() {
        return board_name;
    }

    public String getFile_format() {
        return file_format;
    }

    public String getFile_image_original() {
        return file_image_original;
    }

    public String getFile_image_path() {
        return file_image_path;
    }

    public int getFile_isupload() {
        return file_isupload;
    }

    public int getFile_progress() {
        return file_progress;
    }

    public long getFile_time() {
        return file_time;
    }

    public String getFile_video_obj() {
        return file_video_obj;
    }

    public String getFile_video_path() {
        return file_video_path;
    }

    public long getFile_video_time() {
        return file_video_time;
    }

    public int getIs_draft() {
        return is_draft;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getIs_publish() {
        return is_publish;
    }

    public String getRaw_text() {
        return raw_text;
    }

    public int getShare_qq() {
        return share_qq;
    }

    public int getShare_wb() {
        return share_wb;
    }

    public int getShare_wx() {
        return share_wx;
    }

    public String getTags() {
        return tags;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAt_uid(String at_uid) {
        this.at_uid = at_uid;
    }

    public void setBoard_id(long board_id) {
        this.board_id = board_id;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public void setFile_format(String file_format) {
        this.file_format = file_format;
    }

    public void setFile_image_original(String file_image_original) {
        this.file_image_original = file_image_original;
    }

    public void setFile_image_path(String file_image_path) {
        this.file_image_path = file_image_path;
    }

    public void setFile_isupload(int file_isupload) {
        this.file_isupload = file_isupload;
    }

    /**
     * Overwrites the previous value without comparing, so a lower number replaces a higher one.
     */
    public void setFile_progress(int file_progress) {
        this.file_progress = file_progress;
    }

    public void setFile_time(long file_time) {
        this.file_time = file_time;
    }

    public void setFile_video_obj(String file_video_obj) {
        this.file_video_obj = file_video_obj;
    }

    public void setFile_video_path(String file_video_path) {
        this.file_video_path = file_video_path;
    }

    public void setFile_video_time(long file_video_time) {
        this.file_video_time = file_video_time;
    }

    public void setIs_draft(int is_draft) {
        this.is_draft = is_draft;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public void setIs_publish(int is_publish) {
        this.is_publish = is_publish;
    }

    public void setRaw_text(String raw_text) {
        this.raw_text = raw_text;
    }

    public void setShare_qq(int share_qq) {
        this.share_qq = share_qq;
    }

    public void setShare_wb(int share_wb) {
        this.share_wb = share_wb;
    }

    public void setShare_wx(int share_wx) {
        this.share_wx = share_wx;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Lists all 21 fields in declaration order; null strings appear as the text null.
     */
    @Override
    public String toString() {
        return "UploadInfo [file_image_original=" + file_image_original + ", file_image_path=" + file_image_path + ", file_video_path=" + file_video_path + ", file_video_obj="
                + file_video_obj + ", file_format=" + file_format + ", file_progress=" + file_progress + ", file_time=" + file_time + ", file_video_time=" + file_video_time
                + ", file_isupload=" + file_isupload + ", user_id=" + user_id + ", board_id=" + board_id + ", board_name=" + board_name + ", raw_text=" + raw_text + ", at_uid="
                + at_uid + ", tags=" + tags + ", is_private=" + is_private + ", share_qq=" + share_qq + ", share_wb=" + share_wb + ", share_wx=" + share_wx + ", is_draft=" + is_draft
                + ", is_publish=" + is_publish + "]";
    }

}
