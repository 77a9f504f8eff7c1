/*
 * DateCounter equality and hashCode follow both the date string and the counter: a fresh pair is
 * equal, and counter++ or another date breaks it.
 */
package app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class DateCounterTest {

    @Test
    fun equalWhenCounterAndDateMatch() {
        val a = DateCounter("2026-12-01")
        val b = DateCounter("2026-12-01")
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())

        b.counter++
        assertNotEquals(a, b)
        assertNotEquals(a, DateCounter("2026-12-02"))
    }
}
