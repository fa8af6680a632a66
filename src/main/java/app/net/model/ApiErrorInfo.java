/*
 * Serializable holder for an API error's title, message and time, with plain getters and setters.
 * BaseApi carries one in its errorInfo field.
 */
package app.net.model;

import java.io.Serializable;

public class ApiErrorInfo implements Serializable {
    public String message;//描述
    public String title;//名称
    /**
     * This code fixes no unit for time.
     */
    public long time;//时间

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
