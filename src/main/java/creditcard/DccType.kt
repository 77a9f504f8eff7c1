package creditcard

/**
 * How DCC is asked: for a new card (hidden mode), or for a saved alias with or without it.
 */
enum class DccType { CARD_HIDDEN_MODE, SAVED_PAYMENT, SAVED_PAYMENT_HIDDEN_MODE }
