package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.profile.AgeRestriction;
import ru.valvonex.processor.Value;

/**
 * Extends ScreenInitData directly rather than PopupScreenInitData, so isPopup stays false.
 */
public class WelcomeScreenInitData extends ScreenInitData {

    @Value(fieldIsEnum = true)
    public ScenarioType scenarioType;

    @Value
    public AgeRestriction ageRestriction;

    @Value
    public int selectedAgeRestrictionIndex;

    @Value
    public boolean isBoySelected;

    @Value
    public boolean isGirlSelected;

    /**
     * Only the scenario is set. ageRestriction stays null, the index stays 0 and both gender flags
     * stay false.
     */
    public static WelcomeScreenInitData create(final ScenarioType scenarioType) {
        final WelcomeScreenInitData initData = new WelcomeScreenInitData();
        initData.scenarioType = scenarioType;
        return initData;
    }

    public enum ScenarioType {
        /**
         * Процесс регистрации для нового пользователя с возможностью подписаться на пробный период.
         */
        WITH_TRIAL,

        /**
         * Процесс регистрации для нового пользователя.
         */
        WITH_REGISTER,

        /**
         * Сценарий без первого экрана.
         */
        WITHOUT_FIRST_SCREEN
    }
}
