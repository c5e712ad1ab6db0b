/*
 * Maps each phase of a football match to a fixed integer id, from 120 for NotStarted to 130 for
 * Ended, which id() reads back.
 */
package ua.solletec.olltv.entities.football.status;

public enum FootballStatus {

    NotStarted(120),
    FirstHalf(121),
    SecondHalf(122),
    /**
     * Declaration order is not play order: Halftime (123) is declared after SecondHalf (122).
     */
    Halftime(123),
    AwaitingExtraTime(124),
    ExtraTimeHalftime(125),
    AwaitingPenalties(126),
    FirstExtraTime(127),
    SecondExtraTime(128),
    Penalties(129),
    Ended(130);

    int id;

    FootballStatus(int id) {
        this.id = id;
    }

    public int id() {
        return this.id;
    }

}
