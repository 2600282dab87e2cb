/*
 * Shows section item details as a plain list of names, each row themed with the section text and
 * background selectors. Rows are inflated once and reused through a holder kept in the view's tag.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.SectionItemDetail;

import java.util.ArrayList;

public class SubSectionAdapter extends BaseIceAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SectionItemDetail> items;

    public SubSectionAdapter(Context context, ArrayList<SectionItemDetail> items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public SectionItemDetail getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InfoItemHolder holder = null;

        // The text colour and the background are set only on first inflation, and recycled rows
        // keep them.
        if (convertView == null)
        {
            holder = new InfoItemHolder();
            convertView = inflater.inflate(R.layout.section_list_item, null);
            holder.sectionTextView = convertView.findViewById(R.id.sectionlistitem_item);
            holder.sectionTextView.setTextColor(mTheme.sectionItemTextSelector(context));
            convertView.setBackground(mTheme.infoListBgSelector(context));
            convertView.setTag(holder);
        }
        else
        {
            holder = (InfoItemHolder)convertView.getTag();
        }

        // Only itemName is bound, and every other field of SectionItemDetail is ignored here.
        holder.sectionTextView.setText(items.get(position).itemName);

        return convertView;
    }

    private class InfoItemHolder
    {
        TextViewPlus sectionTextView;
    }

}
