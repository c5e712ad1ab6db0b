/*
 * Holds an array of EpisodesTabState and a text for when content is unavailable.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class SeasonsState extends BaseValue {
    @Value public EpisodesTabState[] episodesTabs;
    @Value public String unavailableText;
}
