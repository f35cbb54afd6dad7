package com.quaretia.empower.shared.model;

/**
 * Declares no members, so equals and hashCode fall back to Object identity.
 */
public class Fare {
}
