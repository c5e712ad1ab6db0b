/*
 * An event that carries one final Type value naming a show, hide, restart-timer or cancel-timer
 * action. The static factories cover only RestartTimer and CancelTimer, so Show and Hide need the
 * public constructor.
 */
package ua.solletec.olltv.player.bus.events;

public class PlayerBarsControlEvent {
    private final Type mType;

    public PlayerBarsControlEvent(Type type){
        mType = type;
    }

    public static PlayerBarsControlEvent RestartTimer() {
        return new PlayerBarsControlEvent(Type.RestartTimer);
    }

    public static PlayerBarsControlEvent CancelTimer(){
        return new PlayerBarsControlEvent(Type.CancelTimer);
    }


    public Type getType(){
        return mType;
    }

    public enum Type{
        Show,
        Hide,
        RestartTimer,
        CancelTimer
    }
}
