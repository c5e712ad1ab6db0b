/*
 * Carries a modal informer's type plus optional parent page and content details; create sets only
 * the type, and the withParent overloads chain on the same instance.
 */
package ru.valvonex.models.screen.initdata;

import ru.valvonex.constants.ModalInformerTypes;
import ru.valvonex.processor.Value;

public class ModalInformerScreenInitData extends PopupScreenInitData {
    @Value
    public ModalInformerTypes modalInformerType;

    @Value
    public String parentUiId;

    @Value
    public String parentUiTitle;

    @Value
    public int contentId;

    @Value
    public boolean isCompilation;

    public static ModalInformerScreenInitData create(final ModalInformerTypes type) {
        final ModalInformerScreenInitData data = new ModalInformerScreenInitData();
        data.modalInformerType = type;
        return data;
    }

    public ModalInformerScreenInitData withParent(final String parentUiId, final String parentUiTitle) {
        this.parentUiId = parentUiId;
        this.parentUiTitle = parentUiTitle;
        return this;
    }

    /**
     * Stores the content id and compilation flag, then delegates to the two-argument overload so
     * the parent fields are set in one place.
     */
    public ModalInformerScreenInitData withParent(final String pageUiId, final String pageUiTitle, final int contentId, final boolean isCompilation) {
        this.contentId = contentId;
        this.isCompilation = isCompilation;
        return withParent(pageUiId, pageUiTitle);
    }
}
