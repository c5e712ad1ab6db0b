/*
 * Holds one shared on/off flag in the single constant: acquire sets it, release clears it, and
 * isLocked reads it.
 */
package ua.solletec.olltv.player;

public enum  PlayerLock {

    INSTANCE;

    private boolean mIsLocked;

    PlayerLock(){
        mIsLocked = false;
    }


    public boolean isLocked(){
        return mIsLocked;
    }

    public void acquire(){
        mIsLocked = true;
    }

    public void release(){
        mIsLocked = false;
    }

}
