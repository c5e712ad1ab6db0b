/*
 * Holds one football match and, on request, produces a MediaEntity created with its no-argument
 * constructor.
 */
package ua.solletec.olltv.entities.adapter;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.football.FootballMatch;

public class FootballToMediaEntityAdapter {
    private FootballMatch mFootballMatch;
    public FootballToMediaEntityAdapter(FootballMatch footballMatch){
        mFootballMatch = footballMatch;
    }

    public MediaEntity getEntity(){
        return new MediaEntity();
    }
}
