/*
 * Backs a ListView of RequestInfo entries. Each row shows the type, the localized status, the due
 * date and time, and the description. getView inflates and themes a row only when no recycled view
 * is given. It keeps the looked-up text views in an ItemHolder stored as the view's tag, then
 * refills the texts for the position on every call.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RequestInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.List;

public class RequestsAdapter extends BaseIceAdapter {

    public static final String TAG = "RequestsAdapter";
    private Context context;
    /**
     * The adapter's own list, filled in the constructor and never changed by this class
     * afterwards.
     */
    private List<RequestInfo> requests = new ArrayList<>();

    public RequestsAdapter(Context context, List<RequestInfo> requests) {
        this.context = context;
        // Copies the entries, so later changes to the caller's list are not shown; a null argument
        // makes addAll throw.
        this.requests.addAll(requests);
    }
    
    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public RequestInfo getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View v = convertView;
        // Text colours are set only when a row is first inflated. A recycled row keeps them and
        // gets its holder back from the tag.
        if(v == null){
            holder = new ItemHolder();
            v = LayoutInflater.from(context).inflate(R.layout.request_item_layout, null);
            holder.tvpTitle = v.findViewById(R.id.requestitemlayout_title);
            holder.tvpStatus = v.findViewById(R.id.requestitemlayout_status);
            holder.tvpDateTime = v.findViewById(R.id.requestitemlayout_date);
            holder.tvpContent = v.findViewById(R.id.requestitemlayout_content);
            holder.tvpTitle.setTextColor(mTheme.listItemActiveTextSelector(context));
            holder.tvpStatus.setTextColor(mTheme.listItemActiveTextSelector(context));
            // The date line uses the inverted selector, so it contrasts with the other three
            // texts.
            holder.tvpDateTime.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
            holder.tvpContent.setTextColor(mTheme.listItemActiveTextSelector(context));
            v.setTag(holder);
        }else
            holder = (ItemHolder) v.getTag();

        // The due date is printed as two-digit month, day and year separated by dots, then a
        // space, then the due time in locale format.
        String requestDateTimeString = IceCalendarManager.printDateWithLocale(requests.get(position).dueDate, "MM.dd.yy")
                + " " + IceCalendarManager.printTimeWithLocale(requests.get(position).dueTime);

        holder.tvpTitle.setText(requests.get(position).type);
        holder.tvpStatus.setText(requests.get(position).getLocalizedStatus(context));
        holder.tvpDateTime.setText(requestDateTimeString);
        holder.tvpContent.setText(requests.get(position).description);

        return v;
    }

    /**
     * Caches the four text views of one row for reuse.
     */
    private class ItemHolder {
        TextViewPlus tvpTitle;
        TextViewPlus tvpStatus;
        TextViewPlus tvpDateTime;
        TextViewPlus tvpContent;
    }
}
