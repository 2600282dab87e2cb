/*
 * All fields are public strings, null until set; nothing here parses or checks the time parts.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * One of today's events. Times come in parts, e.g. startHour "9", startMinute "30", startAMPM "AM".
 */
public class EventInfo {

    public String company;
    public String eventFunction;
    public String eventLocation;

    public String startHour;
    public String startMinute;
    public String startAMPM;
    public String endHour;
    public String endMinute;
    public String endAMPM;
}
