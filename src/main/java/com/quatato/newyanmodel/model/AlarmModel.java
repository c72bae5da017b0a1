/*
 * Exposes the parent's alarmId, content and createTime under the names id, message and time. Every
 * accessor forwards to the parent, so both names always read and write the same stored value.
 */
package com.quatato.newyanmodel.model;

/**
 * One shock or fence alarm; the app's own AlarmModel holds its fields (id = alarmId,
 * message = content, time = createTime).
 */
public class AlarmModel extends com.mivenix.newyan.model.AlarmModel {

    public int getId() {
        return getAlarmId();
    }

    public void setId(int id) {
        setAlarmId(id);
    }

    public String getMessage() {
        return getContent();
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public String getTime() {
        return getCreateTime();
    }

    public void setTime(String time) {
        setCreateTime(time);
    }
}
