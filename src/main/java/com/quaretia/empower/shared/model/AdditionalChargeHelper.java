package com.quaretia.empower.shared.model;

/**
 * Declares no fields or methods; instances get only Java's implicit public no-argument
 * constructor.
 */
public class AdditionalChargeHelper {

}
