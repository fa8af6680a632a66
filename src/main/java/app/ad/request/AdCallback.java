/*
 * Gets the outcome of one ad request: a failure, or the parsed ad.
 */
package app.ad.request;

import app.ad.AdBean;

public interface AdCallback {

    void onFailure();

    void onSuccess(AdBean ad);
}
