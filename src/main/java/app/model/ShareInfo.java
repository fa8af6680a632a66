/*
 * Response envelope whose data is a ShareContent describing what to share: title, text, images,
 * links, target platforms and a callback.
 */
package app.model;

/**
 * 分享信息
 */
public class ShareInfo extends Envelope<ShareInfo.ShareContent> {
    public static class ShareContent {

        public int type;

        public String title;

        public String text;

        public String imageUrl;

        public String link;

        public int platform;

        public String url;

        public String icon;

        public String content;

        public String callback;

        public String source;

        public int[] platformList;

        public String subtitle;

        public String extra;

        public int[] imageResIds;
    }
}
