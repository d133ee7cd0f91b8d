/*
 * Stand-in for the LitePal library's ClusterQuery: a query on one model table built from a where
 * clause with ? arguments, a limit and an offset, run by find or count.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] mConditions;
	private int mLimit = -1;
	private int mOffset = 0;

	ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	public ClusterQuery limit(int value) {
		mLimit = value;
		return this;
	}

	public ClusterQuery offset(int value) {
		mOffset = value;
		return this;
	}

	/** Rows of the model class's table that match, as new objects of that class. */
	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, mConditions, mLimit, mOffset);
	}

	/** How many rows of the model class's table match. */
	public int count(Class<?> modelClass) {
		return DataSupport.count(modelClass, mConditions);
	}
}
