/*
 * Declares an empty class with no fields, methods or state.
 */
package com.vellelin.modal;

public class HomeModal {
	
}
