/*
 * Flattens a list of additional charges into a Parcel and rebuilds it: a leading count, then for
 * each charge its name, amount and a 0/1 tax flag.
 */
package com.quaretia.empower.shared.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the list of {@link AdditionalCharge}s of a parcelled {@link AdditionalCharges}.
 */
public class AdditionalChargeHelper {

    public static void writeCharges(Parcel dest, List<AdditionalCharge> charges) {
        dest.writeInt(charges.size());
        for (AdditionalCharge charge : charges) {
            dest.writeString(charge.getName());
            dest.writeDouble(charge.getAmount());
            dest.writeInt(charge.isTax() ? 1 : 0);
        }
    }

    public static List<AdditionalCharge> readCharges(Parcel parcel) {
        int size = parcel.readInt();
        List<AdditionalCharge> charges = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the reads follow the write order name,
            // amount, flag, and reordering them would misread the parcel.
            charges.add(new AdditionalCharge(parcel.readString(), parcel.readDouble(), parcel.readInt() == 1));
        }
        return charges;
    }
}
