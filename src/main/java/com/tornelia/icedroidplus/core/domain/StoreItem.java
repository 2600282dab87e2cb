/*
 * Carries a menu item's data and writes it to and reads it from a Parcel field by field. The
 * Parcel constructor must read in exactly the order writeToParcel writes, or fields get each
 * other's values. Money, the option-set list and the DateTime go through Java serialization.
 * getItemTotalPrice adds the selected modifiers recursively to the base price, then multiplies by
 * quantity.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * An item of a store's menu, and in the cart a line of the guest's order.
 */
public class StoreItem implements Parcelable {
    public String name;
    public Money price;
    public String description;
    public String imageMedium;
    /**
     * Defaults to 1; getItemTotalPrice multiplies by it, so 0 gives a zero total.
     */
    public int quantity = 1;
    public String specialInstructions;
    public ArrayList<OptionSet> optionSets = new ArrayList<>();
    public DateTime itemDateTime;

    public StoreItem(String name, Money price) {
        this.name = name;
        this.price = price;
    }

    @SuppressWarnings("unchecked")
    protected StoreItem(Parcel in) {
        name = in.readString();
        price = (Money) in.readSerializable();
        description = in.readString();
        imageMedium = in.readString();
        quantity = in.readInt();
        specialInstructions = in.readString();
        // Unchecked cast: the object read back is the ArrayList that writeToParcel serialized.
        optionSets = (ArrayList<OptionSet>) in.readSerializable();
        itemDateTime = (DateTime) in.readSerializable();
    }

    /**
     * The guest's instructions for the item, trimmed; null when there are none.
     */
    public String buildFullInstructions() {
        // Whitespace-only instructions become an empty string, not null.
        return specialInstructions == null ? null : specialInstructions.trim();
    }

    /**
     * (price + the prices of every selected modifier, nested ones included) x quantity.
     */
    public Money getItemTotalPrice() {
        // Price 10.00 with a selected 1.50 modifier that holds a selected 0.50 one, quantity 2:
        // (10.00 + 2.00) × 2 = 24.00.
        return new Money(price.value.add(selectedModifiersPrice(optionSets)).multiply(new BigDecimal(quantity)));
    }

    private static BigDecimal selectedModifiersPrice(List<OptionSet> sets) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OptionSet set : sets) {
            for (OptionSetModifier modifier : set.modifiers) {
                // Nested sets count only under a selected modifier; an unselected one leaves out
                // its children's prices too.
                if (modifier.selected) sum = sum.add(modifier.price.value).add(selectedModifiersPrice(modifier.modifierOptionSets));
            }
        }
        return sum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(price);
        dest.writeString(description);
        dest.writeString(imageMedium);
        dest.writeInt(quantity);
        dest.writeString(specialInstructions);
        dest.writeSerializable(optionSets);
        // A null itemDateTime is written as null and read back as null.
        dest.writeSerializable(itemDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
}
