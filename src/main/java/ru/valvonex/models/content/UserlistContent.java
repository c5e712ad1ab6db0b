package ru.valvonex.models.content;

/** Content as an element of the user's lists. */
public class UserlistContent extends Content {
}
