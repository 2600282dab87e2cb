/*
 * Builds a read-only, sectioned list of flights for one direction, departures or arrivals. The
 * constructor groups the flights into airline sections, each led by a placeholder header row, and
 * getView binds either a header or a flight row. For each flight row, the status text, the
 * coloured indicator and the red delay note are each worked out on their own from the same pair of
 * estimated and scheduled runway times, chosen by isDeparture. The shown time and the sort order
 * both come from retreiveDisplayTime, so rows are ordered by the time they display. Every stored
 * date string is parsed with the pattern "M/d/yyyy h:mm:ss a".
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FlightHistoryAirlineInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormatter;

public class FlightHistoryInfoAdapter extends BaseIceAdapter {
	
	public static final String TAG = "FlightHistoryInfoAdapter";
	
	/**
	 * Holds the sectioned rows, with headers and flights mixed, so every adapter position indexes
	 * straight into this list. The caller's list is only read, never reordered.
	 */
	private List<FlightHistoryInfo> data = new ArrayList<FlightHistoryInfo>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Either the localized "allLabel" text, which shows every airline, or one exact airline name.
	 * It must be non-null because equals is called on it.
	 */
	private String selectedAirline;
	/**
	 * Chooses the destination or origin for the location, the departure or arrival timestamps, and
	 * the arrow icon.
	 */
	private boolean isDeparture;
	
	/**
	 * Caches the child views of a flight row so a recycled row skips findViewById on later binds.
	 */
	private class ItemHolder {
		TextViewPlus location;
		ImageView typeIndicator;
		TextViewPlus flightNumber;
		TextViewPlus time;
		TextViewPlus delayedTime;
		ImageView statusIndicator;
		TextViewPlus status;
	}
	
	private class HeaderHolder {
		TextViewPlus header;
	}
	
	/**
	 * The inflater comes from the context's system service. Sorting and sectioning run once here,
	 * so getView only indexes the prepared list.
	 */
	public FlightHistoryInfoAdapter(Context context, List<FlightHistoryInfo> data, String selectedAirline, boolean isDeparture){
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedAirline = selectedAirline;
		this.isDeparture = isDeparture;
		
		//Sort the data here, so we don't do it again on the adapter.
		this.data.addAll(sortAndSectionData(data));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	/**
	 * Returns false for every position, so neither headers nor flights can be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position){
		
		return false;
		
	}
	
	/**
	 * Placeholder rows built by sortAndSectionData are type 0 (header) and flights are type 1.
	 * Together with the count of 2, the list recycles each type separately, so any convertView
	 * passed to getView already carries the matching holder tag and the casts there hold.
	 */
	@Override
	public int getItemViewType(int position){
		
		if(data.get(position).isDummy){
			return 0;
		} else{
			return 1;
		}
		
	}
	
	@Override
	public int getViewTypeCount(){
		
		return 2;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		
		if(this.getItemViewType(position) == 0){
		
			//Header.
			
			if(convertView == null){
				v = inflater.inflate(R.layout.flight_stats_section_header_item, null);
				
				HeaderHolder holder = new HeaderHolder();
				holder.header = v.findViewById(R.id.flightstatdetail_header);
				// The themed background is applied only when the header is inflated; recycled
				// headers keep it.
				holder.header.setBackground(this.mTheme.colorActiveBgGradient(this.context));
				
				v.setTag(holder);
			} else {
				
				v = convertView;
				
			}
			
			((HeaderHolder)v.getTag()).header.setText(data.get(position).airlineinfo.name);
			
		} else {
			
			//Item
			
			if(convertView == null){
				v = inflater.inflate(R.layout.flight_stat_detail_item, null);
				
				ItemHolder holder = new ItemHolder();
				holder.location = v.findViewById(R.id.flightstatdetail_location);
				holder.typeIndicator = v.findViewById(R.id.flightstatdetail_typeindicator);
				holder.flightNumber = v.findViewById(R.id.flightstatdetail_flightnumber);
				holder.time = v.findViewById(R.id.flightstatdetail_time);
				holder.delayedTime = v.findViewById(R.id.flightstatdetail_timedelay);
				holder.statusIndicator = v.findViewById(R.id.flightstatdetail_statusindicator);
				// This starting colour is always replaced during binding by
				// calculateStatusIndicator.
				holder.statusIndicator.setBackground(this.mTheme.statusGreen(this.context));
				holder.status = v.findViewById(R.id.flightstatdetail_status);
				
				v.setTag(holder);
			} else {
				
				v = convertView;
				
			}
			
			ItemHolder holder = (ItemHolder)v.getTag();
			
			SimpleDateFormat simpledf = IceCalendarManager.getSimpleDateFormat("h:mm a");
			// df parses the stored timestamp strings, and simpledf turns the chosen time into the
			// shown "h:mm a" text.
			DateTimeFormatter df = IceCalendarManager.getDateTimeFormat("M/d/yyyy h:mm:ss a");
			
			// Joins the airline code and number with one space, for example code "XX" and number
			// "123" give "XX 123".
			holder.flightNumber.setText(data.get(position).airlineinfo.airlineCode + " " + data.get(position).flightNumber);
			
			holder.statusIndicator.setBackground(calculateStatusIndicator(data.get(position), df));
			
			String delayedtime;
			
			holder.status.setText(calculateStatus(data.get(position), df));
			
			delayedtime = calculateStatusDelayedTime(data.get(position), df);
			
			// A null or empty result hides the note with GONE, so a recycled row never keeps a
			// previous flight's delay.
			if(!Utility.isStringNullOrEmpty(delayedtime)){
				holder.delayedTime.setVisibility(View.VISIBLE);
				holder.delayedTime.setText(IceHtmlRenderer.fromHtml(delayedtime));
			} else{
				holder.delayedTime.setVisibility(View.GONE);
			}
			
			Boolean istablet = Utility.isTabletDevice(this.context);
			FlightHistoryInfo fi = data.get(position);
			
			// Departures show where the flight goes and arrivals show where it came from.
			if(this.isDeparture){
				
				String flightinfo = flightInfo(fi.destinationinfo.state, fi.destinationinfo.city, fi.destinationinfo.name, fi.destinationinfo.airportCode, istablet);
				
				holder.location.setText(flightinfo);
				
				Drawable d = context.getResources().getDrawable(R.drawable.departures);
				
				//We're Departuring.
				holder.typeIndicator.setBackground(d);
				
				// The display time string is parsed, converted to a Date and reformatted, so
				// "3/4/2020 2:05:00 PM" shows as "2:05 PM".
				holder.time.setText(IceHtmlRenderer.fromHtml(simpledf.format(df.parseDateTime(retreiveDisplayTime(fi, df)).toDate())));
				
			} else{
				
				String flightinfo = flightInfo(fi.origininfo.state, fi.origininfo.city, fi.origininfo.name, fi.origininfo.airportCode, istablet);
				
				holder.location.setText(flightinfo);
				
				Drawable d = context.getResources().getDrawable(R.drawable.arrivals);
				
				//We're Arriving.
				holder.typeIndicator.setBackground(d);
				
				holder.time.setText(IceHtmlRenderer.fromHtml(simpledf.format(df.parseDateTime(retreiveDisplayTime(fi, df)).toDate())));
			}
			
		}
		
		return v;
		
	}
	
	/**
	 * Builds "City, ST - CODE" on phones and "City, ST - Airport Name (CODE)" on tablets. For
	 * example, Austin, TX, AUS on a phone gives "Austin, TX - AUS".
	 */
	private String flightInfo(String state, String city, String airportname, String code, Boolean isTablet){
		
		String response = "";
		
		response += city;
		
		// When the state is null or empty, the comma part is dropped, giving "Austin - AUS".
		if(!Utility.isStringNullOrEmpty(state))
			response += ", " + state;
		
		response += " - ";
		
		if(isTablet){
			
			response += airportname;
			response += " (";
			
		}
		
		response += code;
		
		if(isTablet){
			
			response += ")";
			
		}
		
		return response;
		
	}
	
	/**
	 * Sections are keyed by airline name. Names are de-duplicated and
	 * sorted case-insensitively. Each header is followed by that airline's flights in time order.
	 * Flights match their section by exact, case-sensitive name.
	 */
	private List<FlightHistoryInfo> sortAndSectionData(List<FlightHistoryInfo> data){
		
		List<FlightHistoryInfo> response = new ArrayList<FlightHistoryInfo>();
		List<String> airlineNamesInData = new ArrayList<String>();
		
		for(FlightHistoryInfo d : data){
			// contains uses exact equals, so "Delta" and "DELTA" become two separate sections.
			if(!airlineNamesInData.contains(d.airlineinfo.name))
				airlineNamesInData.add(d.airlineinfo.name);
		}
		
		// The case-insensitive sort puts "alaska" before "Delta".
		Collections.sort(airlineNamesInData, String::compareToIgnoreCase);
		
		for(String c : airlineNamesInData){
			
			// Airlines that fail this test get no header and none of their flights, so getCount
			// covers only the sections shown.
			if(this.selectedAirline.equals(IceDescriptions.get("flightstats", "allLabel")) || this.selectedAirline.equals(c)){
				// The placeholder carries only the airline name and isDummy, which is all that the
				// header binding and getItemViewType read.
				FlightHistoryInfo dummy = new FlightHistoryInfo();
				dummy.airlineinfo = new FlightHistoryAirlineInfo();
				dummy.airlineinfo.name = c;
				dummy.isDummy = true;
				response.add(dummy);
				
				List<FlightHistoryInfo> source = new ArrayList<FlightHistoryInfo>();
				
				for(FlightHistoryInfo d : data){
					
					if(d.airlineinfo.name.equals(c))
						source.add(d);
					
				}
				
				// Each section's subset is a new list, so sorting it leaves the caller's list
				// untouched.
				response.addAll(sortByDateAscending(source));
			}
			
		}
		
		return response;
		
	}
	
	/**
	 * Sorts the given list in place and returns that same list. Lists with zero or one item are
	 * returned as they are.
	 */
	private List<FlightHistoryInfo> sortByDateAscending(List<FlightHistoryInfo> info){
		
		if(info.size() > 1){
		
			Collections.sort(info, (FlightHistoryInfo flightInfo1, FlightHistoryInfo flightInfo2) -> {
				
				DateTimeFormatter df = IceCalendarManager.getDateTimeFormat("M/d/yyyy h:mm:ss a");
				
				// Each flight is keyed by the time it shows: its estimated time, or its published one
				// when the estimate is at or before the epoch.
				long millis1 = df.parseDateTime(retreiveDisplayTime(flightInfo1, df)).getMillis();
				long millis2 = df.parseDateTime(retreiveDisplayTime(flightInfo2, df)).getMillis();
				
				// Compares the long millisecond values directly rather than subtracting them,
				// since the difference of two epoch times does not fit the int a comparator
				// returns.
				if (millis1 < millis2) {
					return -1;
				} else if (millis1 > millis2) {
					return 1;
				} else {
					return 0;
				}
				
			});
		
		}
		
		return info;
		
	}
	
	/**
	 * Landed and Cancelled take priority. Otherwise a flight is delayed when it is 15 or more
	 * whole minutes behind schedule, on time when less (including early), and unknown when either
	 * time parses to or before the epoch.
	 */
	private String calculateStatus(FlightHistoryInfo info, DateTimeFormatter df){
		
		if(info.status.equals("Landed")){
			
			return IceDescriptions.get("flightstats", "landedStatusLabel");
			
		} else if(info.status.equals("Cancelled")){
			
			return IceDescriptions.get("flightstats", "canceledStatusLabel");
			
		}
		
		DateTime scheduledDate, estimatedDate;
		
		if(this.isDeparture){
			estimatedDate = df.parseDateTime(info.estimatedRunwayDepartureDate);
			scheduledDate = df.parseDateTime(info.scheduledRunwayDepartureDate);
		} else {
			estimatedDate = df.parseDateTime(info.estimatedRunwayArrivalDate);
			scheduledDate = df.parseDateTime(info.scheduledRunwayArrivalDate);
		}
		
		if(estimatedDate.getMillis() > 0 && scheduledDate.getMillis() > 0){
			
			// The difference is cut down to whole seconds and then to whole minutes by integer
			// division. For example, scheduled 10:00:00 and estimated 10:14:59 give 899 s and 14
			// minutes, which is on time; estimated 10:15:00 gives 15 minutes, which is delayed.
			Long diff = (estimatedDate.getMillis() - scheduledDate.getMillis()) / DateTimeConstants.MILLIS_PER_SECOND;
			
			Integer minutes = diff.intValue() / DateTimeConstants.SECONDS_PER_MINUTE;
			
			if(minutes >= 15){
			
				return IceDescriptions.get("flightstats", "delayedStatusLabel");
				
			} else{
				
				return IceDescriptions.get("flightstats", "onTimeStatusLabel");
				
			}
			
		}
		
		return IceDescriptions.get("flightstats", "unknownStatusLabel");
		
	}
	
	/**
	 * Returns null unless the flight is not cancelled, both times are after the epoch, and the
	 * delay is at least 15 minutes. Landed flights are not excluded, so a landed flight that ran
	 * late still shows its delay.
	 */
	private String calculateStatusDelayedTime(FlightHistoryInfo info, DateTimeFormatter df){
		
		if(!info.status.equals("Cancelled")){
		
			DateTime scheduledDate, estimatedDate;
			
			if(this.isDeparture){
				estimatedDate = df.parseDateTime(info.estimatedRunwayDepartureDate);
				scheduledDate = df.parseDateTime(info.scheduledRunwayDepartureDate);
			} else {
				estimatedDate = df.parseDateTime(info.estimatedRunwayArrivalDate);
				scheduledDate = df.parseDateTime(info.scheduledRunwayArrivalDate);
			}
			
			if(estimatedDate.getMillis() > 0 && scheduledDate.getMillis() > 0){
				
				Long diff = (estimatedDate.getMillis() - scheduledDate.getMillis()) / DateTimeConstants.MILLIS_PER_SECOND;
				
				Integer minutes = diff.intValue() / DateTimeConstants.SECONDS_PER_MINUTE;
				
				if(minutes >= 15){
			
					// For a 20-minute delay this yields a red "(20 …)" fragment built from the
					// formatted number and the localized minutes-late label. getView renders it as
					// HTML.
					return "<font color=#F00000> (" + IceNumberManager.formatNumber(minutes) + " " + IceDescriptions.get("flightstats", "minutesLateLabel") + ")</font>";
					
				}
				
			}
		
		}
		
		return null;
		
	}
	
	/**
	 * Maps status to colour: Landed is blue and Cancelled is red. Otherwise, 15 or more minutes
	 * late is red, anything less (early or on time) is green, and gray is used when either time
	 * parses to or before the epoch.
	 */
	private Drawable calculateStatusIndicator(FlightHistoryInfo info, DateTimeFormatter df){
		
		if(info.status.equals("Landed")){
			
			return this.mTheme.statusBlue(this.context);
			
		} else if(info.status.equals("Cancelled")){
			
			return this.mTheme.statusRed(this.context);
			
		}
		
		DateTime scheduledDate, estimatedDate;
		
		if(this.isDeparture){
			estimatedDate = df.parseDateTime(info.estimatedRunwayDepartureDate);
			scheduledDate = df.parseDateTime(info.scheduledRunwayDepartureDate);
		} else {
			estimatedDate = df.parseDateTime(info.estimatedRunwayArrivalDate);
			scheduledDate = df.parseDateTime(info.scheduledRunwayArrivalDate);
		}
		
		if(estimatedDate.getMillis() > 0 && scheduledDate.getMillis() > 0){
			
			Long diff = (estimatedDate.getMillis() - scheduledDate.getMillis()) / DateTimeConstants.MILLIS_PER_SECOND;
			
			Integer minutes = diff.intValue() / DateTimeConstants.SECONDS_PER_MINUTE;
			
			// Both branches give green for fewer than 15 minutes, so only a delay of 15 minutes or
			// more turns red.
			if(minutes > 0){
			
				if(minutes >= 15){
				
					return this.mTheme.statusRed(this.context);
				
				} else{
					
					return this.mTheme.statusGreen(this.context);
					
				}
				
			} else{
				
				return this.mTheme.statusGreen(this.context);
				
			}
			
		}
		
		return this.mTheme.statusGray(this.context);
		
	}
	
	/**
	 * Returns the raw string rather than a parsed date, so callers parse it again with the same
	 * formatter. This keeps the displayed time and the sort key identical.
	 */
	private String retreiveDisplayTime(FlightHistoryInfo info, DateTimeFormatter df){
		
		if(this.isDeparture){
			
			DateTime date = df.parseDateTime(info.estimatedRunwayDepartureDate);
			
			if(date.getMillis() > 0){
				
				return info.estimatedRunwayDepartureDate;
				
			} else{
				
				return info.publishedDepartureDate;
				
			}
			
		} else{
			
			DateTime date = df.parseDateTime(info.estimatedRunwayArrivalDate);
			
			if(date.getMillis() > 0){
				
				return info.estimatedRunwayArrivalDate;
				
			} else{
				
				return info.publishedArrivalDate;
				
			}
			
		}
		
	}

}
