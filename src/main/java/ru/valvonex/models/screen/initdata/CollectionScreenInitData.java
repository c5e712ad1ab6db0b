package ru.valvonex.models.screen.initdata;

import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.processor.Value;

public class CollectionScreenInitData extends ScreenInitData {
    @Value
    public CollectionInfo collectionInfo;

    @Value
    public boolean isNeedLoadCollectionInfo;

    /**
     * collectionInfo must not be null, because its title and branding are read here.
     */
    public static CollectionScreenInitData create(CollectionInfo collectionInfo) {
        final CollectionScreenInitData data = new CollectionScreenInitData();
        data.collectionInfo = collectionInfo;
        //в полном ответе коллекции есть заполненные title и branding
        //перезагрузим данные, если полного ответа не было
        data.isNeedLoadCollectionInfo = collectionInfo.title == null || collectionInfo.branding == null;
        return data;
    }
}
