/*
 * Base for list rows of differing kinds: each subclass keeps its context, inflater and item from
 * the constructor and builds its view in getView, where convertView is a recycled view the row may
 * reuse or ignore.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list whose rows differ in kind: it holds its item and builds its own view, so the
 * adapter's getView only delegates to it.
 */
public abstract class Row<T> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected T mItem;

    public Row(Context context, LayoutInflater inflater, T item) {
        mContext = context;
        mInflater = inflater;
        mItem = item;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
