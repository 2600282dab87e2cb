/*
 * Serializable, like its Money price and nested OptionSet lists, so a whole modifier tree is
 * written in one writeSerializable call; selected starts false.
 */
package com.tornelia.icedroidplus.core.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One choice of an option set, with its price, its weight against the set's budget and its own
 * nested option sets.
 */
public class OptionSetModifier implements Serializable {
    public String name;
    public Money price;
    public int weight;
    public boolean selected;
    public List<OptionSet> modifierOptionSets = new ArrayList<>();
}
