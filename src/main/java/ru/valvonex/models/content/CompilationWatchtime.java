/*
 * A BaseValue subclass with no members of its own.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;

public class CompilationWatchtime extends BaseValue {
}
