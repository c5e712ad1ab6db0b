/*
 * Contract combining an id, a favourite flag, and a parental-protection flag that can be both read
 * and written.
 */
package ua.solletec.olltv.entities;

public interface FavorableControllableEntity {

	public boolean isFavourite();
	
	public String getId();
	
	public boolean isUnderParentalProtect();
	
	public void setIsUnderParentalProtect(boolean isUnderProtect);
	
}
