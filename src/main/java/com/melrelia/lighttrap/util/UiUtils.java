package com.melrelia.lighttrap.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Turns model values into the text that the screens show. A missing value shows as empty text.
 */
public final class UiUtils {

    public static String toDisplay(String value) {
        return value == null ? "" : value;
    }

    /**
     * Shows the date and the time, in the device's locale.
     */
    public static String toDisplayTimestamp(Date date) {
        return date == null ? "" : DateFormat.getDateTimeInstance().format(date);
    }

    private UiUtils() {
    }
}
