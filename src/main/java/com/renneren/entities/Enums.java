/*
 * Shared constants: a map from reason ids to Spanish labels, and enums for user, service, device
 * and account types, permissions, media file types, health, risk and pension affiliations, taxi,
 * client and service states, advertising slots, and order states and kinds. BloodType stands apart
 * because each constant carries its own printable label.
 */
package com.renneren.entities;

import java.util.HashMap;
import java.util.Map;

public class Enums {

	/**
	 * Keys 1 to 8, filled once by the static block when the class loads. The map is public and
	 * mutable, so other code can add or replace entries. Lookups of other ids return null.
	 */
	public static transient Map<Integer,String> ReasonQualification = new HashMap<Integer,String>();


	
	static{
		// Ids 1 to 7 name specific reasons; id 8 is the catch-all.
		ReasonQualification.put(1, "Servicio y comportamiento");
		ReasonQualification.put(2, "Forma de conducir");
		ReasonQualification.put(3, "Uso de celular");
		ReasonQualification.put(4, "Inconsistencia en la tarifa");
		ReasonQualification.put(5, "Estado del vehículo");
		ReasonQualification.put(6, "Comportamiento");
		ReasonQualification.put(7, "Desacuerdo con la tarifa");

		ReasonQualification.put(8, "Otro");
	}
	
	public enum UserType{
		superUser, regularUser
	}
	
	public enum ServiceType{
		app,central
	}
	
	public enum RenneRenType{
		NORMAL,PREMIUM,PREMIUM_PLUS,PLUS
	}
	
	public enum DeviceType{
		taxi, client, entertainment
	}
	
	public enum PermissionName {
		companyManagerAccess, entertainmentManagerAccess,
		userManagerAccess, serviceManagerAccess,
		packageManagerAccess, editLogo, editPassword,
		fileManagerAccess, companyAssignment
	}
	
	public enum ImageType{
		jpg, jpeg, bmp, gif, png, tiff
	}
	
	public enum VideoType{
		mp4, avi, mpg, mpeg, mov
	}
	
	public enum AudioType{
		mp3, wav, mid, midi
	}
	
	public enum MultimediaType{
		image, audio, video
	}
	
	public enum EPS{
		N_A, ALIANSALUD, CAFESALUD, COMFENALCO, COMPENSAR,
		COOMEVA, CRUZ_BLANCA, FAMISANAR, FOSYGA, GOLDEN_GROUP, 
		HUMANA_VIVIR, NUEVA_EPS, SALUD_VIDA, SALUD_COLPATRIA, 
		SALUD_TOTAL, SALUD_COLOMBIA, SANITAS, OTRO
	}
	
	public enum ARL{
		N_A, COLPATRIA, EQUIDAD_SEGUROS, LIBERTY_SEGUROS, 
		MAPFRE, POSITIVA, SEGUROS_BOLIVAR, SURA, OTRO
	}
	
	public enum AFP{
		N_A, ASOFONDOS, FNA, HORIZONTE, ING, PORVENIR, 
		OLD_MUTUAL, PROTECCION, OTRO
	}
	
	public enum TaxiStatus{
		free, busy, onTheWay, onService, onInquiry
	}
	
	public enum ClientStatus{
		free, lookingForTaxi, waitingTaxi, onService, onInquiry
	}

	public enum ServiceStatus{
		requested, confirmed, taken, started, canceledByClient, 
		canceledByDriver, canceledByServer, completed
	}
	
	public enum AdvertisingType{
		home, news, maps, entertainment,
		homeHeader1, homeHeader2,
		mapsHeader1, mapsHeader2,
		newsHeader1, newsHeader2,
		entertainmentHeader1, entertainmentHeader2
	}
	
	public enum OrderStatus{
		staging,active,paused,inactive,completed
	}
	
	public enum OrderType{
		image, video, map
	}

	/**
	 * Constant names cannot contain + or -, so each constant keeps its display label separately;
	 * N_A uses its own name as its label.
	 */
	public enum BloodType{
		N_A("N_A"),
		AB_P("AB+"), AB_N("AB-"), A_P("A+"), A_N("A-"),
		B_P("B+"), B_N("B-"), O_P("O+"), O_N("O-");

		private final String name;

		private BloodType(String s) {
			name = s;
		}

		/**
		 * Exact, case-sensitive match on the label. A null argument gives false instead of
		 * throwing.
		 */
		public boolean equalsName(String otherName) {
			return (otherName == null) ? false : name.equals(otherName);
		}

		/**
		 * Returns the label, not the constant name. AB_P prints "AB+", so Enum.valueOf on this
		 * text fails; use valueOfString to parse it back.
		 */
		public String toString() {
			return this.name;
		}

		/**
		 * Matches labels ignoring case, so "ab+" returns AB_P and "n_a" returns N_A. It returns
		 * null for null or unknown input, whereas valueOf would throw.
		 */
		public static BloodType valueOfString(String value){
			if(value != null)
				for(BloodType bloodType : BloodType.values()){
					if(value.equalsIgnoreCase(bloodType.name)){
						return bloodType;
					}
				}
			return null;
		}
	}
}
