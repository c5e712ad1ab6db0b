/*
 * Holds the channel map, channel list and radio list that several activities read and change.
 * Getters hand out the live collections, so changes made through them are seen by every holder of
 * this object. The lists can be swapped through setters, while the map has no setter and stays the
 * same instance. All three start empty, so getters return null only if a setter was given null.
 */
package ua.solletec.olltv.application;

import java.util.ArrayList;
import java.util.HashMap;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;

/**
 * Class to manage universal data shared between different activities (for example: main activity , video player activity)
 */
public class DataHolder
{
    private HashMap<String, Integer> mChannelsMap;
    private ArrayList<ChannelVideoItemEntity> mChannelsList;
    private ArrayList<ChannelVideoItemEntity> mRadioList;

    public DataHolder()
    {
        mChannelsMap = new HashMap<String, Integer>();
        mChannelsList = new ArrayList<ChannelVideoItemEntity>();
        mRadioList = new ArrayList<ChannelVideoItemEntity>();
    }

    public HashMap<String, Integer> getChannelsMap()
    {
        return mChannelsMap;
    }

    public ArrayList<ChannelVideoItemEntity> getChannelsList()
    {
        return mChannelsList;
    }

    public void setChannelsList(ArrayList<ChannelVideoItemEntity> mChannelsList)
    {
        this.mChannelsList = mChannelsList;
    }

    public ArrayList<ChannelVideoItemEntity> getRadioList()
    {
        return mRadioList;
    }

    public void setRadioList(ArrayList<ChannelVideoItemEntity> mRadioList)
    {
        this.mRadioList = mRadioList;
    }
}
