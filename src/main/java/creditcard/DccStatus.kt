/*
 * States whether DCC is needed, with exactly two values.
 */
package creditcard

enum class DccStatus { NEEDED, NOT_NEEDED }
