/*
 * Serializable contract for entities that supply a menu title string, which may be null.
 */
package ua.solletec.olltv.entities;

import java.io.Serializable;

public interface EntityWithMenuTitle extends Serializable {

    String getMenuTitle();

}
