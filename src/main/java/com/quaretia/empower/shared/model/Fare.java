package com.quaretia.empower.shared.model;

import androidx.annotation.Nullable;

/**
 * A ride's fare as the server sends it: the amount in cents, the credits applied to it (cents) and
 * the rate card it was priced with. Gson fills the fields.
 */
public class Fare {
    private double amount;
    @Nullable
    private Double credits;
    @Nullable
    private Rate rateCard;

    public double getAmount() {
        return amount;
    }

    /** Credits applied to this fare; none counts as 0. */
    public double credits() {
        return credits == null ? 0.0 : credits;
    }

    @Nullable
    public Rate getRateCard() {
        return rateCard;
    }
}
