/*
 * Shows messages as rows with a subject, a send date, HTML-rendered content and a read-status
 * indicator. The constructor copies the messages and opens the private SharedPreferences file
 * named by R.string.messages_read_cache. getView looks up each message's id in that file, and a
 * missing entry counts as unread. Row views are inflated once, themed and kept in a
 * MessageItemHolder tag, while text and status are rebound on every call.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseIceAdapter {

	public static final String TAG = MessagesAdapter.class.getSimpleName();

	// View Holder Class for the Message Items
	private class MessageItemHolder {

		TextViewPlus tvpSubject;
		TextViewPlus tvpSendDate;
		TextViewPlus tvpContent;
	}

	// - member fields
	private List<Message> messages = new ArrayList<Message>();

	private Context context;
	/**
	 * Keys are message ids. Only whether a key has a value is checked, never the value itself.
	 */
	private SharedPreferences messageReadCache;

	public MessagesAdapter(Context context, List<Message> messages) {

		// - cache the context
		this.context = context;
		
		// - cache a reference to the messageReadCache
		this.messageReadCache = context.getSharedPreferences(context.getString(R.string.messages_read_cache), Context.MODE_PRIVATE);

		// - load the pulled messages
		this.messages.addAll(messages);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// + Adapter Overrides
	// //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getCount() {
		
		return messages.size();
	}
	
	@Override
	public Message getItem(int index) {
		
		return messages.get(index);
	}

	@Override
	public long getItemId(int index) {
		
		return index;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View cell;
		MessageItemHolder holder;

		if (convertView == null) {

			holder = new MessageItemHolder();

			cell = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
			holder.tvpSubject = cell.findViewById(R.id.MessageItemLayout_Title);
			holder.tvpSendDate = cell.findViewById(R.id.MessageItemLayout_Date);
			holder.tvpContent = cell.findViewById(R.id.MessageItemLayout_Content);
			
			holder.tvpSubject.setTextColor(mTheme.listItemActiveTextSelector(context));
			holder.tvpSendDate.setTextColor(mTheme.listItemActiveTextSelectorInverted(context));
			holder.tvpContent.setTextColor(mTheme.listItemActiveTextSelector(context));
			
			((ImageView)cell.findViewById(R.id.MessageItemLayout_StatusIndicator)).setImageDrawable(mTheme.listItemStatusSelector(context));
			
			cell.setTag(holder);

		} else {
			
			cell = convertView;
			holder = (MessageItemHolder) cell.getTag();
		}

		holder.tvpSubject.setText(messages.get(position).messageSubject);
		// The M/d/yyyy pattern leaves month and day unpadded, so month 3, day 5 prints as 3/5/
		// followed by the four-digit year.
		holder.tvpSendDate.setText(IceCalendarManager.printDateWithLocale(messages.get(position).sendDateTime, "M/d/yyyy"));
		// Newlines become <br> before rendering, because HTML treats a plain newline as whitespace
		// and would run the lines together.
		holder.tvpContent.setText(IceHtmlRenderer.fromHtml(messages.get(position).messageContent.replace("\n", "<br>")));
		
		// - unread messages get an active status indicator
		if(this.messageReadCache.getString(messages.get(position).messageId, null) == null){
			
			// There is no stored value for this message id, so the indicator is activated to mark
			// the message unread.
			cell.findViewById(R.id.MessageItemLayout_StatusIndicator).setActivated(true);
		}else{
			
			// Both branches set the state, because a recycled cell may still carry the previous
			// message's indicator state.
			cell.findViewById(R.id.MessageItemLayout_StatusIndicator).setActivated(false);
		}

		return cell;
	}
}
