/*
 * Mapped page: its background images, blocks, tabs and title, with its statistics parameters, id
 * and limit.
 */
package ru.valvonex.models;

import ru.valvonex.models.promo.PromoImage;
import ru.valvonex.processor.Value;

public class Page extends BaseValue {
    @Value public PromoImage[] background_images;
    @Value public Block[] blocks;
    @Value public GrootParams groot_params;
    @Value public int id;
    @Value public int limit;
    @Value public PageTab[] tabs;
    @Value public String title;
}
