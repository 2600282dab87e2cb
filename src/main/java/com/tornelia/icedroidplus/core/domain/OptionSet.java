/*
 * modifiers starts as an empty list, name null and maximumModifiers 0. It is Serializable so it
 * travels inside StoreItem's parcel.
 */
package com.tornelia.icedroidplus.core.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of modifiers of a store item, e.g. "Size". maximumModifiers is the weight the selected
 * modifiers may use up together.
 */
public class OptionSet implements Serializable {
    public String name;
    public int maximumModifiers;
    public List<OptionSetModifier> modifiers = new ArrayList<>();
}
