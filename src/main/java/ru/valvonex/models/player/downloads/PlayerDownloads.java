/*
 * Gathers static format tables for downloads: one array of MediaFormat classes to exclude and
 * three BaseContentFormatPriority lists that order format classes. Each list uses double-brace
 * initialization, an anonymous subclass whose instance initializer calls add once per class. Both
 * download lists hold the same thirteen classes and differ only in whether DashWidevine or
 * DashWidevineSingle comes second.
 */
package ru.valvonex.models.player.downloads;

import ru.valvonex.models.format.Dash;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashHevc;
import ru.valvonex.models.format.DashHevcDd;
import ru.valvonex.models.format.DashPlayready;
import ru.valvonex.models.format.DashSingle;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.DashWidevineSingle;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.models.player.BaseContentFormatPriority;

public class PlayerDownloads {

    /**
     * Of the classes ranked below, only Mp4, DashWidevine and DashWidevineSingle are left out of
     * this array.
     */
    public static final Class<? extends MediaFormat>[] EXCLUDED_TO_DOWNLOAD = new Class[]{
            DashWidevineAdaptive.class,
            DashAdaptive.class,
            Widevine.class,
            DashAdaptive.class,
            DashHevcDd.class,
            DashHevc.class,
            HlsAes.class,
            Hls.class,
            DashWidevineAdaptive.class,
            Widevine.class,
            DashPlayready.class,
            Dash.class,
            DashSingle.class
    };

    /**
     * Mp4 leads, then DashWidevine ahead of DashWidevineSingle; from DashAdaptive on, the order
     * matches the list without DRM.
     */
    public static final BaseContentFormatPriority DOWNLOAD_PRIORITY_WITH_DRM = new BaseContentFormatPriority() {{
        add(Mp4.class);
        add(DashWidevine.class);
        add(DashWidevineSingle.class);
        add(DashAdaptive.class);
        add(DashHevcDd.class);
        add(DashHevc.class);
        add(HlsAes.class);
        add(Hls.class);
        add(DashWidevineAdaptive.class);
        add(Widevine.class);
        add(DashPlayready.class);
        add(DashSingle.class);
        add(Dash.class);
    }};

    /**
     * Same classes as the DRM list, but DashWidevineSingle is placed before DashWidevine.
     */
    public static final BaseContentFormatPriority DOWNLOAD_PRIORITY_WITHOUT_DRM = new BaseContentFormatPriority() {{
        add(Mp4.class);
        add(DashWidevineSingle.class);
        add(DashWidevine.class);
        add(DashAdaptive.class);
        add(DashHevcDd.class);
        add(DashHevc.class);
        add(HlsAes.class);
        add(Hls.class);
        add(DashWidevineAdaptive.class);
        add(Widevine.class);
        add(DashPlayready.class);
        add(DashSingle.class);
        add(Dash.class);
    }};

    /**
     * DashAdaptive comes before Mp4 here, and DashWidevineSingle and DashWidevine move down behind
     * DashWidevineAdaptive; DashSingle and Dash stay last as in the download lists.
     */
    public static final BaseContentFormatPriority ADVANCED_PRIORITY = new BaseContentFormatPriority() {{
        add(DashAdaptive.class);
        add(Mp4.class);
        add(DashHevcDd.class);
        add(DashHevc.class);
        add(HlsAes.class);
        add(Hls.class);
        add(DashWidevineAdaptive.class);
        add(DashWidevineSingle.class);
        add(DashWidevine.class);
        add(Widevine.class);
        add(DashPlayready.class);
        add(DashSingle.class);
        add(Dash.class);
    }};

}
