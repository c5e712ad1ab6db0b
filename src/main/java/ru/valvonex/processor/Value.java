package ru.valvonex.processor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация {@link Value} говорит о том, что поле будет
 * использоваться в (де)сериализации.
 * В параметрах аннотации
 * serverField - указывает, что названия поля на сервере и на клиенте не совпадают.
 * jsonKey - строка из которой парсится json. Задается если serverField == true.
 * isBaseField - указывает, что поле созержит данные, которые показываются в UI.
 * skipReadWrite - указывает, что поле стоит пропустить при (де)сериализации.
 * containsValues - указывает, что поле содержит список/map значений, которые нужно прочтать.
 * Если это true то fieldIsEnum - содержит ли он enum в значениях
 * Если это false то alternatives - дополнительные классы которые нужны для (де)сериализации.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Value {
    /**
     * Annotation elements cannot default to null. EMPTY_KEY and EMPTY_CLASS therefore mark jsonKey
     * and alternatives as not given.
     */
    String EMPTY_KEY = "";
    class EMPTY_CLASS {
    }

    /**
     * You need to specify class for model serialization
     * @return class of model value
     */
    Class[] alternatives() default {EMPTY_CLASS.class};

    boolean serverField() default false;

    boolean containsValues() default false;

    /**
     * Per the description above, only meaningful when serverField is true.
     */
    String jsonKey() default EMPTY_KEY;

    boolean isBaseField() default false;

    boolean skipReadWrite() default false;

    boolean fieldIsEnum() default false;

    boolean uniqueField() default false;
}
