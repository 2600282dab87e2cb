/*
 * Holds one flight as public fields. All six dates stay unparsed strings, and the airline and both
 * airports are nested objects that may be null.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * One departing or arriving flight. Dates are "M/d/yyyy h:mm:ss a" strings in hotel time; a date at
 * or before the epoch (e.g. "1/1/0001 12:00:00 AM") means the time is not known.
 */
public class FlightHistoryInfo {

    public FlightHistoryAirlineInfo airlineinfo;
    /** True for the airline header rows that FlightHistoryInfoAdapter inserts. */
    public boolean isDummy;
    public String flightNumber;
    public AirportInfo origininfo;
    public AirportInfo destinationinfo;
    /** "Landed", "Cancelled" or any other text of the feed; never null. */
    public String status;

    /**
     * Published, scheduled-runway and estimated-runway times exist for both departure and arrival.
     */
    public String publishedDepartureDate;
    public String scheduledRunwayDepartureDate;
    public String estimatedRunwayDepartureDate;
    public String publishedArrivalDate;
    public String scheduledRunwayArrivalDate;
    public String estimatedRunwayArrivalDate;
}
