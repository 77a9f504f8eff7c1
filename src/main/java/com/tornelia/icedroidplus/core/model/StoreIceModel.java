package com.tornelia.icedroidplus.core.model;

/**
 * A store screen's model; the amenities screen holds one.
 */
public class StoreIceModel {
}
