/*
 * Generic response wrapper holding a code, a message and a typed data payload, plus a link and an
 * image URL.
 */
package app.model;

public class Envelope<T> {

    public String code;

    public String message;

    public T data;

    public String link;

    public String imageUrl;

}
