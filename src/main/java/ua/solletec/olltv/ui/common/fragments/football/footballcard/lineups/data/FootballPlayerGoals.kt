/*
 * Holds one player's goals, split by whether each goal reports isAutoGoal.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data

import ua.solletec.olltv.entities.football.lineup.event.FootballGoal

data class FootballPlayerGoals(val goals: Set<FootballGoal>, val autoGoals: Set<FootballGoal>)
