package ru.valvonex.models.adv;

import ru.valvonex.adv.ErrorPixels;

/** An error of a VAST answer, with its VAST error code. */
public interface IVastError {
    int getErrorCode();

    String getDescription();

    /** Calls the error pixels of the VAST, with this error's code filled in. */
    void sendToServer(String[] errorPixels);

    void sendToServer(ErrorPixels errorPixels);
}
