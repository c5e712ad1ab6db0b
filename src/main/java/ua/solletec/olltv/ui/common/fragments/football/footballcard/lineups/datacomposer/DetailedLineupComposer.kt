/*
 * Builds one team's detailed lineup from its raw players, substitutions and match events.
 * createDetailedTeam drives everything: it sorts the shared card list by minute, turns each player
 * with an id into a DetailedFootballPlayer carrying its own goals and cards, and splits players
 * into starters and bench by isSubstitutePlayer. It then replays substitutions so each lineup slot
 * ends up holding the player who came on, and finally sorts starters by position and the bench by
 * number. The card sort must run before getPlayerCards, which relies on cards arriving in minute
 * order.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer

import java.util.Collections

import ua.solletec.olltv.entities.football.lineup.FootballTeamPlayer
import ua.solletec.olltv.entities.football.lineup.event.FootballCard
import ua.solletec.olltv.entities.football.lineup.event.FootballGoal
import ua.solletec.olltv.entities.football.lineup.event.FootballMatchEvents
import ua.solletec.olltv.entities.football.lineup.substitution.FootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballPlayer
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballSubstitution
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballTeam
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerCards
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.FootballPlayerGoals

class DetailedLineupComposer {

    fun createDetailedTeam(teamFormation: String,
                           teamPlayers: List<FootballTeamPlayer>?,
                           substitutions: List<FootballSubstitution>?,
                           matchEvents: FootballMatchEvents?): DetailedFootballTeam {
        // A null player list yields a team with only its formation; an empty list yields empty
        // starters and bench.
        teamPlayers?.let {
            // Sorts the caller's card list in place, so the shared match events are reordered for
            // every later reader too.
            sortMatchEventsByMinute(matchEvents)
            val teamLineup = mutableListOf<DetailedFootballPlayer>()
            val teamSubsPlayers = mutableListOf<DetailedFootballPlayer>()

            for (player in teamPlayers) {
                // Players without an id are dropped entirely, since goals, cards and substitutions
                // are all matched by id.
                if (player.player?.id != null) {

                    val playerGoals = mutableSetOf<FootballGoal>()
                    val playerAutoGoals = mutableSetOf<FootballGoal>()
                    var playerCards = FootballPlayerCards()

                    matchEvents?.run {
                        goals?.run {
                            getPlayerGoals(player.player?.id ?: "", this).forEach { goal ->
                                when {
                                    goal.isAutoGoal() -> playerAutoGoals.add(goal)
                                    else -> playerGoals.add(goal)
                                }
                            }
                        }

                        cards?.run {
                            playerCards = getPlayerCards(player.player?.id ?: "", this)
                        }
                    }

                    val detailedFootballPlayer = DetailedFootballPlayer(player.position, player.number, player.player,
                        FootballPlayerGoals(playerGoals, playerAutoGoals), playerCards)

                    when {
                        // Starters and bench must be separated before substitutions, which look up
                        // outgoing players only among starters and incoming ones only on the
                        // bench.
                        detailedFootballPlayer.isSubstitutePlayer() -> teamSubsPlayers.add(detailedFootballPlayer)
                        else -> teamLineup.add(detailedFootballPlayer)
                    }
                }
            }

            // Substitutions for the other team find no players in these lists and are skipped by
            // applySubstitution.
            substitutions?.run {
                applySubstitutions(teamLineup, teamSubsPlayers, this)
            }

            // Players without a position (or number) are treated as equal to any other player
            teamLineup.sortWith(Comparator { player, otherPlayer ->
                player.position?.compareTo(otherPlayer.position ?: 0) ?: 0
            })
            // Bench order uses the shirt number, for example numbers 23, 12, 17 become 12, 17, 23.
            teamSubsPlayers.sortWith(Comparator { player, otherPlayer ->
                player.number?.compareTo(otherPlayer.number ?: 0) ?: 0
            })


            return DetailedFootballTeam(teamFormation, teamLineup, teamSubsPlayers)
        } ?: return DetailedFootballTeam(teamFormation)
    }

    private fun sortMatchEventsByMinute(matchEvents: FootballMatchEvents?) {
        matchEvents?.run {
            cards?.run {
                Collections.sort(this, Comparator<FootballCard> { t, t2 ->
                    return@Comparator t.minute.compareTo(t2.minute)
                })
            }
        }
    }

    /**
     * Applies substitutions in list order, so a player brought on can later be found in the lineup
     * and substituted again.
     */
    private fun applySubstitutions(teamLineup: MutableList<DetailedFootballPlayer>, teamSubsPlayers: MutableList<DetailedFootballPlayer>,
                                   substitutions: List<FootballSubstitution>) {
        substitutions.forEach { sub: FootballSubstitution ->
            applySubstitution(teamLineup, teamSubsPlayers, sub)
        }
    }

    private fun applySubstitution(teamLineup: MutableList<DetailedFootballPlayer>, teamSubsPlayers: MutableList<DetailedFootballPlayer>,
                                  sub: FootballSubstitution) {
        // Both players must be found, else the substitution is ignored.
        val outPlayer = findPlayerById(teamLineup, sub.outPlayerId ?: "")
        val inPlayer = findPlayerById(teamSubsPlayers, sub.inPlayerId ?: "")
        if (inPlayer != null && outPlayer != null) {
            // The slot is located before the outgoing player's position is cleared.
            val outPlayerIndex = teamLineup.indexOf(outPlayer)
            // The position is set before the copy so the new slot inherits it; the outgoing player
            // keeps no position, and the bench entry of the incoming player keeps the assigned
            // position as well.
            inPlayer.position = outPlayer.position
            outPlayer.position = null
            teamLineup[outPlayerIndex] = inPlayer.copy()
            // Records who left this slot, so the slot shows the incoming player together with the
            // replaced one.
            teamLineup[outPlayerIndex].substitution = DetailedFootballSubstitution(sub, outPlayer)
        }
    }

    /**
     * Returns the first player whose id equals playerId, or null when none matches; players with a
     * null id never match.
     */
    private fun findPlayerById(players: Iterable<DetailedFootballPlayer>, playerId: String): DetailedFootballPlayer? {
        for (player in players) {
            if (player.player?.id != null && player.player?.id == playerId) {
                return player
            }
        }
        return null
    }

    /**
     * mutableSetOf keeps insertion order, so with cards pre-sorted by minute the first two are
     * this player's earliest cards; any later cards are dropped and cards equal by equals count
     * once. For example cards at minutes 30 and 75 give firstCard 30 and secondCard 75.
     */
    private fun getPlayerCards(playerId: String, cards: List<FootballCard>): FootballPlayerCards {
        val pair: FootballPlayerCards
        val allPlayerCards: MutableSet<FootballCard> = mutableSetOf()
        cards.forEach {
            if (it.playerId == playerId) {
                allPlayerCards.add(it)
            }
        }
        when {
            allPlayerCards.isEmpty() -> pair = FootballPlayerCards()
            allPlayerCards.size == 1 -> pair = FootballPlayerCards(allPlayerCards.first())
            else -> {
                pair = FootballPlayerCards(allPlayerCards.first())
                // Removing the first card makes the next earliest one first.
                allPlayerCards.remove(allPlayerCards.first())
                pair.secondCard = allPlayerCards.first()
            }
        }
        return pair
    }

    /**
     * Collects this player's goals into a hash set, so order is not kept and equal goals collapse
     * into one.
     */
    private fun getPlayerGoals(playerId: String, goals: List<FootballGoal>): Set<FootballGoal> {
        val playerGoals = hashSetOf<FootballGoal>()
        goals.forEach {
            if (it.playerId != null && it.playerId == playerId) {
                playerGoals.add(it)
            }
        }
        return playerGoals
    }

    companion object {
        private val TAG = DetailedLineupComposer::class.java.simpleName
    }

}
