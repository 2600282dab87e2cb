/*
 * Plain holder with public fields and no checks; any field may be null.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * An airport: an item of the airport picker, and a flight's origin or destination.
 */
public class AirportInfo {

    public String airportCode;
    public String name;
    public String city;
    /** Empty or null outside countries with states. */
    public String state;
}
