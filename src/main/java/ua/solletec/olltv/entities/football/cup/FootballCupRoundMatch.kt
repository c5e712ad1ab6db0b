/*
 * Holds one pairing in a cup round, read from JSON: both teams with logos, the first match, its
 * score, penalties and the winner.
 */
package ua.solletec.olltv.entities.football.cup

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves null; first-match scores are kept as
 * strings, while penalty counts are typed Any and keep whatever JSON type arrives.
 */
data class FootballCupRoundMatch(
    @SerializedName("first_match_id")
    val firstMatchId: String? = null,

    @SerializedName("first_match_kick_off_at")
    val firstMatchKickOffAt: String? = null,

    @SerializedName("home_team")
    val homeTeam: String? = null,

    @SerializedName("home_team_logo")
    val homeTeamLogo: String? = null,

    @SerializedName("away_team")
    val awayTeam: String? = null,

    @SerializedName("away_team_logo")
    val awayTeamLogo: String? = null,

    @SerializedName("first_match_home_team_scored")
    val firstMatchHomeTeamScored: String? = null,

    @SerializedName("first_match_away_team_scored")
    val firstMatchAwayTeamScored: String? = null,

    @SerializedName("home_team_penalties_scored")
    val homeTeamPenaltiesScored: Any? = null,

    @SerializedName("away_team_penalties_scored")
    val awayTeamPenaltiesScored: Any? = null,

    @SerializedName("winner")
    val winner: Int? = null,
)
