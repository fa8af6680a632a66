/*
 * Declares one factory method that returns a PermissionDelegate.
 */
package app.permission

interface PermissionDelegateProvider {

    fun createPermissionDelegate() : PermissionDelegate
}
