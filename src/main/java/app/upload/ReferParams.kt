/*
 * Pairs a referrer string with a class name, both mutable.
 */
package app.upload

class ReferParams(className: String, referrer: String) {
    var referrer: String = referrer
    var className: String = className
}
