/*
 * Holds three strings that default to empty. The three-argument constructor replaces a default
 * only for non-null arguments, so that constructor never leaves a field null.
 */
package ru.valvonex.models.screen;

import ru.valvonex.processor.Value;

public class LandingInformerModel {
    @Value
    public String text = "";

    @Value
    public String hru = "";

    @Value
    public String color = "";

    public LandingInformerModel() {
    }

    public LandingInformerModel(String text, String hru, String color) {
        if (text != null) this.text = text;
        if (hru != null) this.hru = hru;
        if (color != null) this.color = color;
    }
}
