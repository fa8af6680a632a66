/* Stand-in for Umeng's share SDK (not served here): a WeChat mini program to share. */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String url) { super(url); }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
