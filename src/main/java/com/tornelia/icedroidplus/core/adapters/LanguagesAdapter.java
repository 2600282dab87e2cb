/*
 * Lists languages with a flag image and a display name, and marks the persisted language through
 * the activated state of a check view. The two constructors pick between the default layout, which
 * styles its checkmark, and a caller-supplied dashboard layout, which colours the name text
 * instead. Flags load through the IceImageManager singleton on each bind.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import java.util.ArrayList;
import java.util.List;

public class LanguagesAdapter extends BaseIceAdapter {
	
	public static final String TAG = "MessagesAdapter";
	/**
	 * Filled from a copy of the caller's list, so later changes to that list do not reach the
	 * adapter.
	 */
	private List<PropertyLanguage> languages = new ArrayList<>();
	private Context context;
	private String persistedLanguageId;
	private int itemLayoutId;
	private boolean dashboardItem;
	
	/**
	 * Uses the built-in language layout and leaves dashboardItem false, so rows get the themed
	 * checkmark.
	 */
	public LanguagesAdapter(Context context, List<PropertyLanguage> languages, String persistedLanguageId){
		
		this.context = context;
		this.persistedLanguageId = persistedLanguageId;
		this.itemLayoutId = R.layout.language_item_layout;
		this.languages.addAll(languages);
		
	}
	
	/**
	 * The supplied layout must still contain the flagprogress, flag and item IDs, because getView
	 * looks them up unconditionally.
	 */
	public LanguagesAdapter(Context context, List<PropertyLanguage> languages, String persistedLanguageId, int layoutId){
		
		this.context = context;
		this.persistedLanguageId = persistedLanguageId;
		this.itemLayoutId = layoutId;
		this.dashboardItem = true;
		this.languages.addAll(languages);
		
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public PropertyLanguage getItem(int position) {
		return languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		LanguageItemHolder holder;
		
		if(convertView == null){
			
			holder = new LanguageItemHolder();
			
			view = LayoutInflater.from(context).inflate(this.itemLayoutId, null);
			
			holder.pbFlagProgress = view.findViewById(R.id.flagprogress);
			holder.ivFlag = view.findViewById(R.id.flag);
			holder.tvpName = view.findViewById(R.id.item);
			
			// Dashboard layouts tint the name text; other layouts must have a check ImageView,
			// since it is used without a null test.
			if(this.dashboardItem){
				
				holder.tvpName.setTextColor(this.mTheme.listItemActiveTextSelector(this.context));
				
			} else{
			
				ImageView check = view.findViewById(R.id.check);
				check.setImageDrawable(this.mTheme.checkmarkSelector(this.context));
				
			}
			
			view.setTag(holder);
			
		} else{
			
			view = convertView;
			holder = (LanguageItemHolder)view.getTag();
			
		}
		
		IceImageManager.getInstance().loadImage(context, languages.get(position).mFlag, holder.ivFlag);
		holder.tvpName.setText(languages.get(position).mDisplayName);
		
		// The progress bar is hidden and the flag shown on every bind, right after the load
		// request.
		holder.pbFlagProgress.setVisibility(View.GONE);
		holder.ivFlag.setVisibility(View.VISIBLE);
		
		// This null test lets dashboard layouts that have no check view skip the selection mark.
		if(view.findViewById(R.id.check) != null){
			
			// mId must be non-null here. Only the language whose ID equals persistedLanguageId is
			// activated, and every other row is reset, since recycled views may still be
			// activated.
			if(languages.get(position).mId.equals(this.persistedLanguageId)){
				
				view.findViewById(R.id.check).setActivated(true);
				
			} else{
				
				view.findViewById(R.id.check).setActivated(false);
				
			}
			
		}
		
		return view;
		
	}
	
	private class LanguageItemHolder{
		
		ProgressBar pbFlagProgress;
		ImageView ivFlag;
		TextViewPlus tvpName;
		
	}

}
