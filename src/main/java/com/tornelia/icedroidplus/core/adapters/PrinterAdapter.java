/*
 * Lists PrinterOnInfo entries with organization name, printer model and address. The constructor
 * copies the given list. getView inflates printer_item_layout only when no view is recycled,
 * themes the three text views and stores them in a PrinterItemHolder tag. It then reads the holder
 * back from the tag in both cases and fills in the entry's fields.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;

import java.util.ArrayList;
import java.util.List;

public class PrinterAdapter extends BaseIceAdapter {

	public static final String TAG = PrinterAdapter.class.getSimpleName();
	
	// - member fields
	private List<PrinterOnInfo> printers = new ArrayList<PrinterOnInfo>();
	
	private Context context;
	
	public PrinterAdapter(Context context, List<PrinterOnInfo> printers) {
		// - cache the context
		this.context = context;
		
		// - load data
		this.printers.addAll(printers);
	}

	@Override
	public int getCount() {
		return this.printers.size();
	}

	@Override
	public PrinterOnInfo getItem(int index) {
		return this.printers.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View cell;

		// - load the cell
		if(convertView == null){
			
			PrinterItemHolder holder = new PrinterItemHolder();
			cell = LayoutInflater.from(this.context).inflate(R.layout.printer_item_layout, null);
			holder.orgName = cell.findViewById(R.id.printeritemlayout_orgname);
			holder.model = cell.findViewById(R.id.printeritemlayout_model);
			holder.address = cell.findViewById(R.id.printeritemlayout_address);
			
			// Name and address use the normal active-text selector, and the model uses the
			// inverted one.
			holder.orgName.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.model.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
			holder.address.setTextColor(mTheme.listItemActiveTextSelector(context));
			
			cell.setTag(holder);			
		}
		else{
			
			cell = convertView;
		}
		
		// - populate
		PrinterItemHolder holder = (PrinterItemHolder) cell.getTag();
		// The holder comes from the tag even for a fresh cell, so every cell must have been tagged
		// by the inflation branch above.
		holder.orgName.setText(this.printers.get(position).organizationName);
		holder.model.setText(this.printers.get(position).printerModel);
		holder.address.setText(this.printers.get(position).address);
		
		return cell;
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	// - a class to hold the printer views
	static class PrinterItemHolder {
		/**
		 * The holder is a static nested class, so it holds no reference to the adapter.
		 */
		TextViewPlus orgName;
		TextViewPlus model;
		TextViewPlus address;
	}
}
