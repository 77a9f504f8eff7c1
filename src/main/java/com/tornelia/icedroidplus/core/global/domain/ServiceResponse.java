/*
 * Carries one ICS reply, whose status and body are filled by the caller. success accepts only a
 * 2xx status with a body present; for example, a 204 with no body counts as a failure.
 */
package com.tornelia.icedroidplus.core.global.domain;

/**
 * The outcome of one ICS call: the HTTP status, the body, and for XML calls the parsed result.
 */
public class ServiceResponse {
    public int mCode;
    public String mResponse;
    /**
     * Always present, so mXmlResponse.getResult() can be called without a null check. Its value
     * stays null unless it is set.
     */
    public XmlResult mXmlResponse = new XmlResult();

    public boolean success() {
        return mCode >= 200 && mCode < 300 && mResponse != null;
    }

    /**
     * The text of the reply's root element read as a boolean, e.g. &lt;boolean&gt;true&lt;/boolean&gt;;
     * null when the reply held no such value.
     */
    public static class XmlResult {
        public Boolean mResult;

        public Boolean getResult() {
            return mResult;
        }
    }
}
