package ru.valvonex.models;

import ru.valvonex.models.adv.Adv;

/** Local record of the ads shown. */
public interface IAdvDatabase {
    void addAdv(Adv adv, String watchId, String siteId);

    void saveLastAdvBlockTime(Adv adv, long time);

    interface Factory {
        IAdvDatabase create();
    }
}
