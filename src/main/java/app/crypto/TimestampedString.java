/*
 * Holds a string value together with a long timestamp, both public and mutable.
 */
package app.crypto;

/**
 * 带时间戳的字符串
 */
public class TimestampedString {
    public String value;
    public long timestamp;
}
