/*
 * Holds one topic record as plain mutable state: an id, a name, a description, a tag, a
 * topic_weibo string, an int isused value and two long timestamps, each read and written through a
 * matching getter and setter. It implements Serializable, so an instance can go through Java
 * object serialization, and every field here, the strings included, is part of the serialized
 * form.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class Topic implements Serializable {

    /**
     * 话题
     */
    private static final long serialVersionUID = 1L;
    private long topic_id;
    private String topic_name;
    private int isused;
    private String topic_desc;
    private String topic_tag;
    private String topic_weibo;
    private long created_time;
    private long end_time;

    /**
     * Leaves every long and int at 0 and every String at null until the setters run.
     */
    public Topic() {
        super();
    }

    /**
     * Takes all eight values by position; topic_id, created_time and end_time are all long, so
     * passing them in the wrong order still compiles.
     */
    public Topic(long topic_id, String topic_name, int isused, String topic_desc, String topic_tag, String topic_weibo,
            long created_time, long end_time) {
        super();
        this.topic_id = topic_id;
        this.topic_name = topic_name;
        this.isused = isused;
        this.topic_desc = topic_desc;
        this.topic_tag = topic_tag;
        this.topic_weibo = topic_weibo;
        this.created_time = created_time;
        this.end_time = end_time;
    }

    /**
     * Returns the fixed serialization constant 1L, not a per-instance value; changing that
     * constant makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getCreated_time() {
        return created_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getIsused() {
        return isused;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_tag() {
        return topic_tag;
    }

    public String getTopic_weibo() {
        return topic_weibo;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setIsused(int isused) {
        this.isused = isused;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTopic_tag(String topic_tag) {
        this.topic_tag = topic_tag;
    }

    public void setTopic_weibo(String topic_weibo) {
        this.topic_weibo = topic_weibo;
    }

    /**
     * Concatenates every field in declaration order; a null string prints as the word null rather
     * than throwing.
     */
    @Override
    public String toString() {
        return "Topic [topic_id=" + topic_id + ", topic_name=" + topic_name + ", isused=" + isused + ", topic_desc=" + topic_desc + ", topic_tag=" + topic_tag + ", topic_weibo="
                + topic_weibo + ", created_time=" + created_time + ", end_time=" + end_time + "]";
    }

}
