/*
 * Holds two permission name strings as constants in nested classes.
 */
package com.renneren.user;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taxi.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "in.wptrafficanalyzer.locationingooglemapv2.permission.MAPS_RECEIVE";
    }
}
