/*
 * The error part of a server answer: an int code, a message, a user message and controls. Each
 * constructor sets message, and some also set the user message or the code.
 */
package ru.valvonex.models.response;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.Controls;
import ru.valvonex.processor.Value;

/** The "error" part of a server answer. */
public class ErrorObject extends BaseValue {
    @Value public int code;
    @Value public String message;
    @Value public String user_message;
    @Value public Controls controls;

    public ErrorObject() {
    }

    public ErrorObject(String message) {
        this.message = message;
    }

    public ErrorObject(String message, String userMessage) {
        this.message = message;
        user_message = userMessage;
    }

    /**
     * Fields not passed in keep Java defaults: code 0, and null for the text fields and controls.
     */
    public ErrorObject(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
