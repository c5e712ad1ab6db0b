/*
 * State of one block: its ids and version, title and background URL, separate loading, error and
 * empty flags, motivation texts, item states and a BlockType. Each flag is its own boolean, and
 * nothing in this class ties one flag to another.
 */
package ru.valvonex.models.screen.state;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.BlockType;
import ru.valvonex.processor.Value;

public class BlockState extends BaseValue {
    @Value public String backgroundUrl;
    @Value public int blockId;
    @Value public int blockRequestParamsId;
    @Value public int blockVersion;
    @Value public boolean enableBlockScroll;
    /**
     * An int count, unlike the boolean enableBlockScroll next to it.
     */
    @Value public int enableItems;
    @Value public boolean isEmpty;
    @Value public boolean isError;
    @Value public boolean isLoading;
    @Value public boolean isShowMotivation;
    @Value public boolean isShowNewYearDecoration;
    @Value public boolean isSingleBlock;
    @Value public SectionItemScreenState[] items;
    @Value public String motivationButtonText;
    @Value public String motivationDescription;
    @Value public String title;
    @Value public BlockType type;
}
