/*
 * Describes an event by page name, event name and category.
 */
package api.tracker.event

interface EventInfo {
    val pageName: String

    val eventName: String

    val category: String
}
