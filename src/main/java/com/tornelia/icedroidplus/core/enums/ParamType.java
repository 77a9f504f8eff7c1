/*
 * Each constant carries its token text, which equals the constant's name. A URL placeholder such
 * as [ROOM] therefore matches ROOM through getParamType, compared without regard to case.
 */
package com.tornelia.icedroidplus.core.enums;

/**
 * The placeholders a browser URL may hold, written as [TOKEN]; the token is compared ignoring case.
 */
public enum ParamType {
    FIRST_NAME("FIRST_NAME"),
    LAST_NAME("LAST_NAME"),
    ROOM("ROOM"),
    RESERVATION_ID("RESERVATION_ID"),
    ARRIVAL_DATE("ARRIVAL_DATE"),
    DEPARTURE_DATE("DEPARTURE_DATE"),
    CONFIRMATION_NUMBER("CONFIRMATION_NUMBER");

    private final String paramType;

    ParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamType() {
        return paramType;
    }
}
