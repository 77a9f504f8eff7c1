/*
 * Collects child elements as raw text in a StringBuilder and wraps them in the element's own tag
 * only when toString is called.
 */
package app.payment.element

/**
 * An XML element that payment writers fill with child elements. Values are written as they
 * are: a caller that needs escaping or CDATA passes it in.
 */
class XmlElement(private val name: String) {

    private val body = StringBuilder()

    fun element(name: String, value: String?) {
        // A null value adds nothing, so element("refno2", null) writes no tag at all, not even an
        // empty one.
        if (value != null) body.append("<$name>$value</$name>")
    }

    fun valueElement(name: String, attributes: Any?, value: String) {
        // Attributes are written through their toString after one space; null attributes give
        // "<name>value</name>".
        body.append("<$name${attributes?.let { " $it" } ?: ""}>$value</$name>")
    }

    fun xmlRefnos(refno2: String?, refno3: String?) {
        element("refno2", refno2)
        element("refno3", refno3)
    }

    fun xmlExtras(extras: Map<String, String?>) {
        // Children are written in the map's iteration order, and null values are skipped.
        extras.forEach { (key, value) -> element(key, value) }
    }

    override fun toString() = "<$name>$body</$name>"
}
