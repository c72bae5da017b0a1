/*
 * Holds an alarm's numeric id, its text content and its creation time as a string, with plain
 * accessors and no checks.
 */
package com.mivenix.newyan.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a primitive or a String, so default Java serialization covers
 * the whole object.
 */
public class AlarmModel implements Serializable {
    private int alarmId;
    private String content;
    private String createTime;

    public int getAlarmId() {
        return alarmId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
