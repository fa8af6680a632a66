/*
 * Immutable holder for a phone number, SMS code and optional from value.
 */
package app.login

data class LoginParams(val phoneNumber: String, val smsCode: String, val from: String?)
