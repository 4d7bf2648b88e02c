/*
 * Stand-in for the push service's local message (the push service can't be had here; see
 * XGPushManager): a notification to show at a date (yyyyMMdd), hour and minute.
 */
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    /** The moment to show it, from date, hour and minute in the device's time zone. */
    long getTriggerTime() throws java.text.ParseException {
        String when = date + String.format("%02d%02d", Integer.parseInt(hour), Integer.parseInt(min));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmm", java.util.Locale.US);
        format.setLenient(false);
        return format.parse(when).getTime();
    }
}
