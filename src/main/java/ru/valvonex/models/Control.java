/*
 * Holds one action control of a block: a caption, an Action enum with its ActionParams, and a
 * groot_identifier, each mapped to a JSON key through @Value.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class Control extends BaseValue {
    @Value(jsonKey = CAPTION)
    public String caption;
    @Value(fieldIsEnum = true, jsonKey = ACTION)
    public Action action;
    @Value(jsonKey = ACTION_PARAMS)
    public ActionParams action_params;
    @Value(jsonKey = GROOT_IDENTIFIER)
    public String groot_identifier;

    private final static String CAPTION = "caption";
    private final static String ACTION = "action";
    private final static String ACTION_PARAMS = "action_params";
    private final static String GROOT_IDENTIFIER = "groot_identifier";

    /**
     * The constructors differ only in which fields they fill. Any field not passed stays null; for
     * example, Control("x") has no action and no action_params.
     */
    public Control() {
    }

    public Control(Action action, ActionParams action_params, String caption) {
        this.action = action;
        this.action_params = action_params;
        this.caption = caption;
    }

    public Control(Action action, ActionParams action_params, String caption, String groot_identifier) {
        this.action = action;
        this.action_params = action_params;
        this.caption = caption;
        this.groot_identifier = groot_identifier;
    }

    public Control(String caption) {
        this.caption = caption;
    }

    public Control(String caption, String grootIdentifier) {
        this.caption = caption;
        this.groot_identifier = grootIdentifier;
    }
}
