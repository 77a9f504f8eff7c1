/*
 * Pairs a date string with a counter that starts at 1, and compares and hashes instances by both
 * fields.
 */
package app.data

class DateCounter(date: String) {

    var counter = 1
    var date = date

    override fun toString() = "Data(counter=$counter, date=$date)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DateCounter) return false

        if (counter != other.counter) return false

        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {

        var result = counter.hashCode()
        // Combines both fields: counter 2 and a date hash of 10 give 31*2+10 = 72.
        result = 31 * result + date.hashCode()

        return result

    }

}
