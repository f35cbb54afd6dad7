package com.quaretia.empower.shared.model;

/**
 * Has no state or behavior; Java supplies only the implicit public no-argument constructor.
 */
public class LastKnownLocationHelper {

}
