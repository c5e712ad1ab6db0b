package ru.valvonex.models.phone;

/** How a confirmation code reaches the phone. */
public enum DeliveryMethod {
    SMS("sms"),
    CALL("call");

    private final String mToken;

    DeliveryMethod(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
