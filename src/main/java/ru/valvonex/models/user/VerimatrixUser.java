/*
 * User variant whose isIviUser returns false and whose toString shows only the session.
 */
package ru.valvonex.models.user;

public final class VerimatrixUser extends User {
    @Override
    public boolean isIviUser() {
        return false;
    }

    @Override
    public String toString() {
        return "VerimatrixUser{" + session + "}";
    }
}
