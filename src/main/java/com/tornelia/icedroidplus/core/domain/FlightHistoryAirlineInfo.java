/*
 * Two public string fields, both null until set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * The airline of a flight. Flights are grouped by name.
 */
public class FlightHistoryAirlineInfo {

    public String name;
    public String airlineCode;
}
