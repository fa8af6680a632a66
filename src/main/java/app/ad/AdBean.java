package app.ad;

import java.util.List;

/**
 * One loaded ad as the ad service answers it: display ratio (width / height), stacking level, the
 * daily show limit (0 for none) and its creatives.
 */
public final class AdBean {

    /**
     * Gson fills these fields from the ad service's JSON. There are no setters.
     */
    private String adId;
    private float ratio;
    private int level;
    private int showRule;
    /**
     * Null when the answer has no items.
     */
    private List<AdItem> items;

    public float getRatio() {
        return ratio;
    }

    public int getLevel() {
        return level;
    }

    public int getShowRule() {
        return showRule;
    }

    public List<AdItem> getItems() {
        return items;
    }
}
