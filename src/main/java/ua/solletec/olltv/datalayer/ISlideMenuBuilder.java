/*
 * Contract for producing the slide menu's entries: an implementation builds a list of
 * NavDrawerItem values from a Context.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;

import java.util.ArrayList;

import ua.solletec.olltv.entities.model.NavDrawerItem;

public interface ISlideMenuBuilder {
    ArrayList<NavDrawerItem> getSlideMenuItems(Context context);
}
