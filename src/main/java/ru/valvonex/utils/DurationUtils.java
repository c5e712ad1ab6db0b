/*
 * Formats a duration for display, using a parsed clock label for values under 10 and the numeric
 * default template otherwise.
 */
package ru.valvonex.utils;

public class DurationUtils {
    private DurationUtils() {

    }

    public static String parseDuration(final int duration,
                                       final String durationLabel,
                                       final String defaultDurationTemplate,
                                       final String uiDurationTemplate) {
        // Example: duration 5 with label "3:07" fills uiDurationTemplate with "3" and "07"; a
        // label with four or more parts, or a duration of 10, uses defaultDurationTemplate
        // instead.
        if (duration < 10 && !StringUtils.isEmpty(durationLabel)) {
            final String[] split = durationLabel.split(":");
            if (split.length == 1) {
                //ss
                return String.format(uiDurationTemplate, "00", split[0]);
            } else if (split.length == 2) {
                //mm:ss
                return String.format(uiDurationTemplate, split[0], split[1]);
            } else if (split.length == 3) {
                //hh:mm:ss
                return String.format(uiDurationTemplate, split[1], split[2]);
            }
        }
        return String.format(defaultDurationTemplate, duration);
    }
}
