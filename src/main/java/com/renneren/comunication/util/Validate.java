/*
 * Throws IllegalArgumentException with the given message when an argument is null.
 */
package com.renneren.comunication.util;

public class Validate {
	public static void notNull(final Object objeto, final String mensaje){
		if(objeto == null){
			throw new IllegalArgumentException(mensaje);
		}
	}
}
