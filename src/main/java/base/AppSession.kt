/*
 * A process-wide singleton holding two separate nullable Transaction references; both are null
 * until something sets them.
 */
package base

/**
 * The current payment: transaction for the payment screens, sessionState for the token and
 * registration requests.
 */
object AppSession {
    var transaction: Transaction? = null
    var sessionState: Transaction? = null
}
