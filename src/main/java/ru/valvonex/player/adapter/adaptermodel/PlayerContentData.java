/*
 * An immutable holder that bundles a media file, its video URL, a token, the content id, and the
 * title, poster and thumbnail strings an adapter needs.
 */
package ru.valvonex.player.adapter.adaptermodel;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;

/** What an adapter needs to play one file: the file, its URL, ids and display data. */
public class PlayerContentData {
    public final MediaFile MFile;
    public final VideoUrl VUrl;
    /**
     * Token and ContentId are separate ints; nothing here relates them to each other or checks any
     * field for null.
     */
    public final int Token;
    public final int ContentId;
    public final String Title;
    public final String PosterUrl;
    public final String ThumbUrl;

    public PlayerContentData(final MediaFile mediaFile, final VideoUrl videoUrl, final int token, final int contentId,
                             final String title, final String posterUrl, final String thumbUrl) {
        MFile = mediaFile;
        VUrl = videoUrl;
        Token = token;
        ContentId = contentId;
        Title = title;
        PosterUrl = posterUrl;
        ThumbUrl = thumbUrl;
    }
}
