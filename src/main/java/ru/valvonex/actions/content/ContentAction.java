package ru.valvonex.actions.content;

import ru.valvonex.models.BaseValue;

/**
 * What the content screen does once it opens (play, buy, download...); concrete actions extend it.
 */
public class ContentAction extends BaseValue<ContentAction> {
}
