/*
 * Fills a month grid with day cells from the given list of dates, marking the selected date,
 * today, days of neighbouring months and days outside the bookable range. getView rebuilds each
 * cell's look from scratch, since cells are recycled. The bounds firstAvailableDay and
 * lastAvailableDay are public and read at every getView, so changing them affects the next cells
 * drawn.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;

import java.util.List;

import org.joda.time.DateTime;

public class DatePickerAdapter extends BaseIceAdapter {

    public static final String TAG = "DatePickerAdapter";
    private Context context;
    private LayoutInflater inflater;

    private List<DateTime> dates;
    /**
     * Read once when the adapter is created; getView trims it to midnight.
     */
    private DateTime dateTimeToday = IceCalendarManager.getInstance();
    private DateTime selectedDate;

    public DateTime firstAvailableDay = IceCalendarManager.getInstance();
    /**
     * Taken from the guest's check-out date at construction; it only limits cells on in-room
     * devices.
     */
    public DateTime lastAvailableDay = GuestUserInfo.getInstance().checkOutDate;



    public DatePickerAdapter(Context context, List<DateTime> dates, DateTime selectedDate) {

        this.context = context;
        this.dates = dates;
        this.selectedDate = selectedDate;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dates.size();
    }

    public Object getItem(int i) {
        return dates.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        DateItemViewHolder holder;
        if (convertView == null) {
            holder = new DateItemViewHolder();
            convertView = inflater.inflate(R.layout.calendar_date_item, null);
            holder.dateValue = convertView.findViewById(R.id.calendarDateItem_Value);
            convertView.setTag(holder);
        } else {
            holder = (DateItemViewHolder) convertView.getTag();
        }
        // Every cell starts unmarked, so a recycled one drops the marking of the date it showed
        // before.
        convertView.setActivated(false);
        convertView.setBackground(mTheme.dateItemBgSelector(context));
        holder.dateValue.setTextColor(mTheme.dateItemTextSelector(context));

        // Today and the first day are cut to midnight and the last day pushed to 23:59:59, so a
        // date anywhere on the check-out day still counts as available.
        dateTimeToday = dateTimeToday.withTime(0,0,0,0);
        firstAvailableDay = firstAvailableDay.withTime(0,0,0,0);
        lastAvailableDay = lastAvailableDay.withTime(23,59,59,0);

        DateTime date = dates.get(position);

        holder.dateValue.setText(IceNumberManager.formatNumber(date.getDayOfMonth()));

        //Date marking
        boolean isSameYear = date.getYear() == selectedDate.getYear();
        boolean isSameMonth = date.getMonthOfYear() == selectedDate.getMonthOfYear();
        boolean isSelectedDay = date.getDayOfMonth() == selectedDate.getDayOfMonth();

        // Cells from a neighbouring month are dimmed: a day below 23 after position 27 must be
        // from the next month, a day above 23 before position 22 from the previous one. Example: a
        // grid opening with the 29th at position 0 dims that cell. Dimmed cells are not activated,
        // even when they equal selectedDate.
        if (position > 27 && date.getDayOfMonth() < 23) {
            holder.dateValue.setTextColor(context.getResources().getColor(R.color.black_35_percent));
        }
        else if (position < 22 && date.getDayOfMonth() > 23) {
            holder.dateValue.setTextColor(context.getResources().getColor(R.color.black_35_percent));
        }
        else if (isSameYear && isSameMonth && isSelectedDay) {
            convertView.setActivated(true);
        }

        //Unavailable date marking
        if (date.isBefore(firstAvailableDay) || (GlobalSettings.getInstance().isInRoomDevice && date.isAfter(lastAvailableDay))) {
            holder.dateValue.setTextColor(context.getResources().getColor(R.color.trans));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_35_percent));
        }
        else {
            //Mark current date
            if (!convertView.isActivated() && date.isEqual(dateTimeToday)) {
                convertView.setBackground(mTheme.dateItemPressedBgSelector(context));
            }
        }

        return convertView;
    }

    private class DateItemViewHolder {
        TextViewPlus dateValue;
    }
}
