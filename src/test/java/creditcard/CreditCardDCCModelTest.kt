/*
 * Tests CreditCardDCCModel.applyResult. A ConversionResult with every field copies them all in and
 * sets status NEEDED, while one with a null amount leaves the earlier fields untouched and only
 * sets NOT_NEEDED. Each test compares the whole model with equals.
 */
package creditcard

import org.junit.Assert.assertEquals
import org.junit.Test
import response.ConversionResult

class CreditCardDCCModelTest {

    @Test
    fun completeResultIsApplied() {
        val model = CreditCardDCCModel()
        model.applyResult(ConversionResult("tx1", "USD", 1225, "1.1275", "3.5"))
        assertEquals(CreditCardDCCModel("tx1", "USD", 1225, "1.1275", "3.5", DccStatus.NEEDED, true), model)
    }

    @Test
    fun partialResultOnlyClearsTheStatus() {
        val model = CreditCardDCCModel("tx0", "EUR", 99, "1.0", "2", DccStatus.NEEDED, true)
        model.applyResult(ConversionResult("tx2", "USD", null, "1.1", "3"))
        assertEquals(CreditCardDCCModel("tx0", "EUR", 99, "1.0", "2", DccStatus.NOT_NEEDED, true), model)
    }
}
