/*
 * Enumerates payment-system keys, each tied through TokenizedEnum to the string token used in
 * mapped data; getDefault names UNKNOWN as the fallback constant.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum PsKey implements TokenizedEnum<PsKey> {

    IVI("ivi"),
    CARDS("cards"),
    MEGAFON("megafon"),
    MTS("mts"),
    BEELINE("beeline"),
    TELE2("tele2"),
    YOTA("yota"),
    ROSTELECOM("rostelecom"),
    SMARTS("smarts"),
    MOTIV("motiv"),
    YANDEX("yandex"),
    QIWI("qiwi"),
    IOS("ios"),
    ANDROID("android"),
    MTS_TARIFF_OPTION("mtstariffoption"),
    MTS_TARIFISCHE("mts_huge_tariff"),
    UNKNOWN("");

    /**
     * Public, so it can be read directly as well as through getToken.
     */
    public final String Token;

    PsKey(final String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PsKey getDefault() {
        return UNKNOWN;
    }
}
