/*
 * Holds one previous-selection index, fixed at construction.
 */
package ua.solletec.olltv.event;

public class SetGenreItemEvent {

    private int prevItemSelected;

    public SetGenreItemEvent(int prevItemSelected) {
        this.prevItemSelected = prevItemSelected;
    }

    public int getPrevItemSelected() {
        return prevItemSelected;
    }


    /**
     * For index 3 this prints SetGenreItemEvent{prevItemSelected=3}.
     */
    @Override
    public String toString() {
        return "SetGenreItemEvent{" +
                "prevItemSelected=" + prevItemSelected +
                '}';
    }
}
