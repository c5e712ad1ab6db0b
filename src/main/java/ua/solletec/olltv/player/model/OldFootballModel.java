/*
 * Player model for programs whose time jumps are allowed only while the base model reports the
 * current item's content type as OldFootballLive.
 */
package ua.solletec.olltv.player.model;

import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.player.ContentType;

public class OldFootballModel extends PlayerModel<TvProgram> {

    public OldFootballModel(TvProgram video, ContentType contentType) {
        super(video, contentType);
    }

    @Override
    public boolean timeJumpsAvailable() {
        return getCurrentItemContentType() == ContentType.OldFootballLive;
    }
}
