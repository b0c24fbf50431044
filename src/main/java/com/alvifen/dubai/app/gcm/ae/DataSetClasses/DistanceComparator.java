/*
 * Sorts DataObject entries nearest first; a null distance on either side throws
 * NullPointerException.
 */
package com.alvifen.dubai.app.gcm.ae.DataSetClasses;

import java.util.Comparator;

public class DistanceComparator implements Comparator<DataObject>{
	@Override
	public int compare(DataObject left, DataObject right) {
		return left.getmDistance().compareTo(right.getmDistance());

	}

}
