/*
 * Names a group of map markers and keeps the ids of its markers. Adding refuses null, id 0 and ids
 * already listed, so the list stays distinct when changed only that way.
 */
package com.renneren.entities.publicity;

import com.renneren.entities.Entity;

import java.util.ArrayList;
import java.util.List;

public class MapMarkersGroup extends Entity {
	private final transient String relatedMapMarkersTable = MapMarker.class.getSimpleName();

	private String name;

	private List<Integer> relatedMapMarkers = new ArrayList<>();

	@Override
	public boolean equals(Object object){
		// Equality is by id alone; a null or non-group argument fails the instanceof test and
		// gives false.
		return (object instanceof MapMarkersGroup) && (object!=null && this.id == ((MapMarkersGroup)object).getId());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Integer> getRelatedMapMarkers() {
		return relatedMapMarkers;
	}

	public void setRelatedMapMarkers(List<Integer> relatedMapMarkers) {
		this.relatedMapMarkers = relatedMapMarkers;
	}

	public boolean addRelatedMapMarker(MapMarker relatedMapMarker) {
		if(relatedMapMarker==null || relatedMapMarker.getId()==0 || relatedMapMarkers.contains(relatedMapMarker.getId())){
			return false;
		}

		return relatedMapMarkers.add(relatedMapMarker.getId());
	}

	public boolean removeRelatedMapMarker(MapMarker relatedMapMarker) {
		// The boxed Integer makes this a removal by value, not by index.
		return relatedMapMarkers.remove(new Integer(relatedMapMarker.getId()));
	}
}
