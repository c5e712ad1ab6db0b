/*
 * Contract for any entity that exposes a string identifier through getId.
 */
package ua.solletec.olltv.entities;

public interface EntityWithId {

	public String getId();
	
}
