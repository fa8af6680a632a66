package app.upload

/**
 * Both values stay mutable after construction.
 */
class ReferParams(clazzParams: String, referParams: String) {
    var referParams: String = referParams
    var clazzParams: String = clazzParams
}
