package ru.valvonex.models;

/** Statistics parameters of a page or block. */
public class GrootParams extends BaseValue {
    /** Parameters of blocks that are built locally rather than received; they carry nothing. */
    public static GrootParams test() {
        return new GrootParams();
    }
}
