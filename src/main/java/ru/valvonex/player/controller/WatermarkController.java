package ru.valvonex.player.controller;

import ru.valvonex.models.content.Watermark;

/** Shows the content's watermark over the player, or hides it for null. */
public interface WatermarkController {
    void showHideWatermark(Watermark watermark);
}
