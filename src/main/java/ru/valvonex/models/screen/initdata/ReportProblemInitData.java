/*
 * Init data for a popup that either reports a problem or proposes something, as chosen by
 * isPropose; both factories go through the private constructor, and withCategory chains on the
 * result.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.processor.Value;

public class ReportProblemInitData extends PopupScreenInitData {

    @Value
    public boolean isPropose;

    @Value
    public int categoryId;

    @Value
    public String categoryTitle;

    public static ReportProblemInitData createForReport() {
        return new ReportProblemInitData(false);
    }

    public static ReportProblemInitData createForPropose() {
        return new ReportProblemInitData(true);
    }

    /**
     * Leaves isPropose false, the same as createForReport.
     */
    public ReportProblemInitData() {
    }

    private ReportProblemInitData(final boolean isPropose) {
        this.isPropose = isPropose;
    }

    public ReportProblemInitData withCategory(final int category, final String categoryTitle) {
        categoryId = category;
        this.categoryTitle = categoryTitle;
        return this;
    }
}
