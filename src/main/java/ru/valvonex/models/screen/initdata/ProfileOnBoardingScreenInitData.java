package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

/** Init data of the screens that introduce profiles, with the place they were opened from. */
public class ProfileOnBoardingScreenInitData extends ScreenInitData {
    public enum From {
        WHO_IS_WATCHING,
        PROFILES_SETTINGS,
        CREATE_PROFILE
    }

    @Value(fieldIsEnum = true) public From from;
}
