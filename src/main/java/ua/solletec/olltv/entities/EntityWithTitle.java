/*
 * Contract for any entity that exposes a display title through getTitle.
 */
package ua.solletec.olltv.entities;

public interface EntityWithTitle {

	public String getTitle();
	
}
