package com.renneren.entities.publicity;

import com.renneren.entities.Entity;

/**
 * Marker shown on the entertainment map; groups and metrics refer to it by id.
 */
public class MapMarker extends Entity {
}
