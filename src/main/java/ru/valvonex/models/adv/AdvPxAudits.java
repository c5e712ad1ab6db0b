package ru.valvonex.models.adv;

/** Audit pixels to send, and what to run once all of them were sent. */
public class AdvPxAudits {
    public final String[] PxAudits;
    public final Runnable OnSent;

    public AdvPxAudits(String[] pxAudits, Runnable onSent) {
        PxAudits = pxAudits;
        OnSent = onSent;
    }
}
