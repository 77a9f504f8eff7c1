/*
 * One process-wide flag that starts false and lasts as long as the process.
 */
package paymentui

object KlarnaSdkSetup {
    var loggingConfigured = false
}
