package ui

/**
 * An error that the payment screen shows.
 */
interface ErrorModel
