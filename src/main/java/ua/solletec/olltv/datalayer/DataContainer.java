/*
 * Lazily created singleton that keeps objects keyed by an integer component id in a SparseArray,
 * so one part of the app can store data that another part later reads or removes with the same id.
 */
package ua.solletec.olltv.datalayer;

import android.util.SparseArray;

public class DataContainer {

	private static DataContainer sInstance;
	private SparseArray<Object> mDataMap;

	private DataContainer() {
		mDataMap = new SparseArray<>();
	}

	public static DataContainer getInstance() {
		if (sInstance==null)
			sInstance = new DataContainer();
		return sInstance;
	}

	/**
	 * SparseArray.append replaces the value when the id is already present, so the last put for an
	 * id wins.
	 */
	public void putData(int componentId, Object data) {
		mDataMap.append(componentId,data);
	}

	public Object getData(int componentId) {
		return mDataMap.get(componentId);
	}

	public void deleteData(int componentId) {
		mDataMap.delete(componentId);
	}

	@Override
	public String toString() {
		return "DataContainer{" +
				"mDataMap=" + mDataMap +
				'}';
	}
}
