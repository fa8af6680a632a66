package app.device3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Daily frequency rules for ads: a rule is the number of times a day it may pass for one ad id
 * (0 or less for no limit). Each allowed check counts.
 */
public final class FrequencyChecker {

    private static final Map<String, Integer> counts = new HashMap<>();

    private FrequencyChecker() {
    }

    public static synchronized boolean isAllowed(int rule, String adId) {
        if (rule <= 0) {
            return true;
        }
        // The key holds the local day, so counts restart daily. A changed rule starts its own
        // count.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = day + "/" + rule + "/" + adId;
        Integer count = counts.get(key);
        int done = count == null ? 0 : count;
        // With rule 2, the first two checks pass and the third fails. Failed checks add nothing.
        if (done >= rule) {
            return false;
        }
        counts.put(key, done + 1);
        return true;
    }
}
