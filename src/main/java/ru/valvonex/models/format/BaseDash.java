/*
 * Common parent of the DASH families; it only forwards the family and the quality.
 */
package ru.valvonex.models.format;

/** Formats delivered as MPEG-DASH. */
public abstract class BaseDash extends MediaFormat {
    protected BaseDash(String family, ContentQuality quality) {
        super(family, quality);
    }
}
