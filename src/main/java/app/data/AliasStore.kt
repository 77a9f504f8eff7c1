/*
 * Saves each alias's counter and date as one encrypted "count|yyyy-MM-dd" string; getCounter
 * parses it back, setCounter writes it and clear deletes it. Every key is the session's storage
 * key, or "dcc" when that is null, then a dot and the alias.
 */
package app.data

import ch.datatrans.payment.api.DCCShowMode
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a DateCounter per saved alias in the encrypted storage, under the session's storage key:
 * how often DCC was offered for the alias, and when last.
 */
class AliasStore(private val storage: EncryptedStorage, private val storageKey: String?) {

    var showMode = DCCShowMode.SMART

    /**
     * The US locale keeps the written digits ASCII whatever the device locale is.
     */
    val dateFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The stored counter, or a new one (1, today) for an alias seen the first time. */
    fun getCounter(alias: String): DateCounter {
        // Null when nothing is stored; otherwise index 0 holds the count and index 1 the date, in
        // the order setCounter writes them.
        val stored = storage.getString(key(alias))?.split('|')
        return DateCounter(stored?.get(1) ?: dateFormatter.format(Date())).apply {
            // Only a stored entry overrides the counter; a first-seen alias keeps the value
            // DateCounter starts with.
            if (stored != null) counter = stored[0].toInt()
        }
    }

    fun setCounter(alias: String, counter: DateCounter) = storage.putString(key(alias), "${counter.counter}|${counter.date}")

    fun clear(alias: String) = storage.remove(key(alias))

    /**
     * The alias is used as is: alias "a.b" under storage key "s" gives "s.a.b".
     */
    private fun key(alias: String) = "${storageKey ?: "dcc"}.$alias"
}
