/*
 * Accumulates an XML fragment in one StringBuilder through chained calls. Tag names go in as
 * given, and only values written through writeTag are escaped. A null value produces an empty
 * element.
 */
package com.tornelia.icedroidplus.core.utility.xml;

import android.text.TextUtils;

/**
 * Builds the XML body of an ICS request, escaping tag values.
 */
public class XMLRequestBuilder {
    private final StringBuilder mXml = new StringBuilder();

    public XMLRequestBuilder startTag(String name) {
        mXml.append('<').append(name).append('>');
        return this;
    }

    public XMLRequestBuilder endTag(String name) {
        mXml.append("</").append(name).append('>');
        return this;
    }

    public XMLRequestBuilder writeTag(String name, String value) {
        return startTag(name).append(value).endTag(name);
    }

    private XMLRequestBuilder append(String value) {
        // htmlEncode escapes markup characters; for example, a<b becomes a&lt;b, so a value cannot
        // open or close a tag.
        mXml.append(value == null ? "" : TextUtils.htmlEncode(value));
        return this;
    }

    @Override
    public String toString() {
        return mXml.toString();
    }
}
