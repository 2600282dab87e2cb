/*
 * Holds only the list field, which is null until assigned.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.List;

/**
 * The airports the flight stats can show.
 */
public class AirportList {

    public List<AirportInfo> airportInfoList;
}
