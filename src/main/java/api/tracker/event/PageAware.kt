/*
 * Lets a screen supply its PageInfo, or null, for referrer data.
 */
package api.tracker.event

import app.upload.PageInfo

interface PageAware {
    fun pageInfo(): PageInfo?
}
