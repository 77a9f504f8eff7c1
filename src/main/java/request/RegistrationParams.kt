/*
 * Pairs an alias with a map of string details.
 */
package request

class RegistrationParams(val alias: String, val details: Map<String, String>)
