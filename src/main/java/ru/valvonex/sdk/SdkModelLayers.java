package ru.valvonex.sdk;

import ru.valvonex.adv.AdvLayer;
import ru.valvonex.statistics.StatisticsLayer;
import ru.valvonex.tools.EventBus;

/**
 * The model layers IviSdk.init hands to the EventBus: ad loading and statistics pixels.
 */
public final class SdkModelLayers {

    public static final EventBus.ModelLayerInterface[] MODEL_LAYERS = {
            new AdvLayer(),
            new StatisticsLayer()
    };

    private SdkModelLayers() {
    }
}
